/*
 * 关于我们 screen: requestData shows the progress dialog and asks About.index, with the screen as
 * listener. onComplete then loads the content entry of the answer's data into the web view as
 * HTML.
 */
package com.milatec.dink5.mywater.ui.mine.set;

import android.webkit.WebView;

import cn.zero.android.common.util.JSONUtils;

import com.milatec.dink5.mywater.R;
import com.milatec.dink5.mywater.ui.BaseAty;
import com.milatec.dink5.mywater.ui.interfaces.About;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

/**
 * 关于我们: the page the server serves.
 */
public class AboutAty extends BaseAty {
    @ViewInject(R.id.webview)
    private WebView mWebView;

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_user_agreement;
    }

    @Override
    protected void initialized() {
        mActionBar.setTitle("关于我们");
    }

    @Override
    protected void requestData() {
        showProgressDialog();
        new About().index(this);
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        mWebView.loadDataWithBaseURL(null, JSONUtils.parseDataToMap(result).get("content"), "text/html", "UTF-8", null);
        // super is called after loading, so the progress dialog stays up until the page is handed
        // to the web view.
        super.onComplete(params, result);
    }
}
