/*
 * Builds POST requests for the Contact actions. Each method puts its form fields in a
 * RequestParams aimed at a path made of the class's simple name and the action name. It hands them
 * to a new ApiTool together with the caller's listener, which gets the answer.
 */
package com.milatec.dink5.mywater.ui.interfaces;

import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

import org.xutils.http.RequestParams;

public class Contact {
    /**
     * Taken from the class name, so renaming the class or subclassing it changes every request
     * path.
     */
    private String module = getClass().getSimpleName();

    /**
     * 是否绑定水站
     *
     * @param c_id
     * @param lon
     * @param lat
     * @param apiListener
     */
    public void isSite(String c_id, String lon, String lat, ApiListener apiListener) {
        String url = "http://staff-service.example/index.php/" + module + "/isSite";
        RequestParams params = new RequestParams(url);
        // lon and lat go out as the caller's strings, with no check here.
        params.addBodyParameter("c_id", c_id);
        params.addBodyParameter("lon", lon);
        params.addBodyParameter("lat", lat);
        // A new ApiTool per call; nothing is kept between requests.
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(params, apiListener);
    }

    /**
     * 消息详情
     *
     * @param c_id
     * @param message_id
     * @param apiListener
     */
    public void messageDetail(String c_id, String message_id, ApiListener apiListener) {
        String url = "http://staff-service.example/index.php/" + module + "/messageDetail";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("c_id", c_id);
        params.addBodyParameter("message_id", message_id);
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(params, apiListener);
    }

    /**
     * 同意水站招募
     *
     * @param c_id
     * @param site_id
     * @param apiListener
     */
    public void agreeRecruitMessage(String c_id, String site_id, ApiListener apiListener) {
        String url = "http://staff-service.example/index.php/" + module + "/agreeRecruitMessage";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("c_id", c_id);
        params.addBodyParameter("site_id", site_id);
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(params, apiListener);
    }
}
