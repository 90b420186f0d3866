/*
 * Holds two queries. One is a GET that asks whether a given c_id is a QR code; the other is a POST
 * that fetches the home-page button background images. Both report to the listener.
 */
package com.milatec.dink5.mywater.ui.interfaces;

import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

import org.xutils.http.RequestParams;

public class Extra {
    private String module = getClass().getSimpleName();

    /**
     * 查询是否为二维码
     *
     * @param apiListener
     * @param c_id
     */
    public void isQR(ApiListener apiListener, String c_id) {
        RequestParams params = new RequestParams("http://staff-service.example/index.php/" + module + "/isQR");
        // Uses GET with query-string fields, unlike the other request methods here, and type is
        // always sent as "1".
        params.addQueryStringParameter("type", "1");
        params.addQueryStringParameter("c_id", c_id);
        ApiTool apiTool = new ApiTool();
        apiTool.getApi(params, apiListener);
    }


    /**
     * 获取首页按钮背景图片
     *
     * @param apiListener
     */
    public void logoImg(ApiListener apiListener) {
        // Sends no parameters; the endpoint alone selects the data.
        String url = "http://staff-service.example/index.php/" + module + "/logoImg";
        RequestParams params = new RequestParams(url);
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(params, apiListener);
    }

}
