/*
 * Builds POST requests for the Courier actions the same way: form fields on a path made of the
 * class's simple name plus the action, sent through a new ApiTool to the caller's listener. The
 * two uploads share upload, which differs only in the action and in the form field that carries
 * the file.
 */
package com.milatec.dink5.mywater.ui.interfaces;

import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

import java.io.File;

import org.xutils.http.RequestParams;

public class Courier {
    private String module = getClass().getSimpleName();

    /**
     * 上下班切换
     *
     * @param c_id
     * @param apiListener
     */
    public void toWork(String c_id, ApiListener apiListener) {
        String url = "http://staff-service.example/index.php/" + module + "/toWork";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("c_id", c_id);
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(params, apiListener);
    }

    /**
     * 上传头像
     *
     * @param c_id
     * @param path
     * @param apiListener
     */
    public void onHead(String c_id, String path, ApiListener apiListener) {
        // The file goes under the field head.
        upload("onHead", "head", c_id, path, apiListener);
    }

    /**
     * 上传健康证
     *
     * @param c_id
     * @param path
     * @param apiListener
     */
    public void onHealthy(String c_id, String path, ApiListener apiListener) {
        // The file goes under the field cer_healthy.
        upload("onHealthy", "cer_healthy", c_id, path, apiListener);
    }

    /**
     * Builds a multipart body with c_id as a text field and the file at path under name. For
     * example, onHealthy posts to the onHealthy action with the field cer_healthy.
     */
    private void upload(String action, String name, String c_id, String path, ApiListener apiListener) {
        String url = "http://staff-service.example/index.php/" + module + "/" + action;
        RequestParams params = new RequestParams(url);
        // Multipart is needed for a File body part; the text field travels in the same body.
        params.setMultipart(true);
        params.addBodyParameter("c_id", c_id);
        // The path is not checked here.
        params.addBodyParameter(name, new File(path));
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(params, apiListener);
    }

    /**
     * 修改昵称
     *
     * @param c_id
     * @param nickname
     * @param apiListener
     */
    public void onNickname(String c_id, String nickname, ApiListener apiListener) {
        String url = "http://staff-service.example/index.php/" + module + "/onNickname";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("c_id", c_id);
        params.addBodyParameter("nickname", nickname);
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(params, apiListener);
    }

    /**
     * 修改地址
     *
     * @param c_id
     * @param province
     * @param city
     * @param district
     * @param address
     * @param apiListener
     */
    public void onRess(String c_id, String province, String city, String district, String address, ApiListener apiListener) {
        String url = "http://staff-service.example/index.php/" + module + "/onRess";
        RequestParams params = new RequestParams(url);
        // Province, city and district go as separate fields beside the street address, the same
        // parts LocaAty hands back.
        params.addBodyParameter("c_id", c_id);
        params.addBodyParameter("province", province);
        params.addBodyParameter("city", city);
        params.addBodyParameter("district", district);
        params.addBodyParameter("address", address);
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(params, apiListener);
    }
}
