/*
 * Screen that fetches one HTML article from a fixed list endpoint and shows it in a WebView.
 * onCreate fires the POST with this activity as the listener. onComplete takes the first record's
 * content field, renders it, and then passes the result on to the base class.
 */
package com.milatec.dink5.mywater.ui;

import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import cn.zero.android.common.util.JSONUtils;

import com.milatec.dink5.mywater.R;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

/**
 * 新手体验
 */
public class NewTryAty extends BaseAty {
    @ViewInject(R.id.webveiw)
    WebView webveiw;

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_new_try;
    }

    @Override
    protected void initialized() {

    }

    @Override
    protected void requestData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity itself is the listener, so the response comes back to onComplete below.
        index(this);
    }

    public void index(ApiListener apiListener) {
        String url = "http://203.0.113.10/dj/djxc/list.do?id=402881845e5ef5b3015e6e9c3aaf0960";
        RequestParams params = new RequestParams(url);
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(params, apiListener);
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        // Only responses whose request URI contains "http" are rendered, and the URL built in
        // index always matches.
        if (params.getUri().contains("http")) {
            Log.e("***", result);
            webveiw.getSettings().setDefaultTextEncodingName("UTF-8");
            Log.e("***", JSONUtils.parseDataToMapList(result).get(0).get("content"));
            // The result is parsed a second time here, and the first map's content value is loaded
            // as UTF-8 HTML with no base URL given.
            webveiw.loadDataWithBaseURL(null, JSONUtils.parseDataToMapList(result).get(0).get("content"), "text/html", "UTF-8", null);
        }

        // Base handling still runs for every response, whether or not it was rendered.
        super.onComplete(params, result);
    }
}
