/*
 * Requests the about-us page with a POST that has no parameters, and reports the result to the
 * given listener.
 */
package com.milatec.dink5.mywater.ui.interfaces;

import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

import org.xutils.http.RequestParams;

public class About {
    /**
     * Runtime simple class name, used as the path segment, e.g. .../index.php/About/index. A
     * subclass would yield its own name instead.
     */
    private String module = getClass().getSimpleName();

    /**
     * 关于我们页面
     *
     * @param apiListener
     */
    public void index(ApiListener apiListener) {
        String url = "http://admin-service.example/index.php/" + module + "/index";
        RequestParams params = new RequestParams(url);
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(params, apiListener);
    }

}
