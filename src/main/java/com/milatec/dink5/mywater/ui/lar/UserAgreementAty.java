/*
 * Fetches the user agreement through CourierSign and renders the "content" entry of the parsed
 * response as HTML in a WebView. The progress dialog is shown once in onCreate, while the request
 * is sent on every onResume.
 */
package com.milatec.dink5.mywater.ui.lar;

import android.os.Bundle;
import android.webkit.WebView;

import cn.zero.android.common.util.JSONUtils;

import com.milatec.dink5.mywater.R;
import com.milatec.dink5.mywater.ui.BaseAty;
import com.milatec.dink5.mywater.ui.interfaces.CourierSign;

import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

public class UserAgreementAty extends BaseAty {

    @ViewInject(R.id.webview)
    private WebView mWebView;
    CourierSign mCourierSign;

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_user_agreement;
    }

    @Override
    protected void initialized() {
        mCourierSign = new CourierSign();
    }

    @Override
    protected void requestData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("用户协议");
        showProgressDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, so the agreement is requested again whenever the screen returns to
        // the foreground.
        mCourierSign.registerAgreement(this);
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        // The charset is also given to loadDataWithBaseURL.
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        Map<String,String> map = JSONUtils.parseDataToMap(result);
        // Base URL and history URL are both null; the HTML is taken from the response's "content"
        // entry.
        mWebView.loadDataWithBaseURL(null, map.get("content"), "text/html", "UTF-8", null);
        super.onComplete(params, result);
    }
}
