package com.milatec.frame.web;

import cn.zero.android.common.util.JSONUtils;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.Map;

/**
 * Stand-in for the frame library's request tool: sends RequestParams with x.http() and sorts the
 * answer into the listener's three callbacks. When the system property mywater.server is set
 * (e.g. http://127.0.0.1:8080), it takes the place of every URI's scheme and host.
 */
public class ApiTool {

    public void postApi(RequestParams params, ApiListener listener) {
        request(HttpMethod.POST, params, listener);
    }

    public void getApi(RequestParams params, ApiListener listener) {
        request(HttpMethod.GET, params, listener);
    }

    private void request(HttpMethod method, final RequestParams params, final ApiListener listener) {
        String server = System.getProperty("mywater.server");
        if (server != null) {
            params.setUri(params.getUri().replaceFirst("^[a-z]+://[^/]+", server));
        }
        x.http().request(method, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Map<String, String> map = JSONUtils.parseKeyAndValueToMap(result);
                if ("1".equals(map.get("status"))) {
                    listener.onComplete(params, result);
                } else {
                    listener.onError(map);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                listener.onException(ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
