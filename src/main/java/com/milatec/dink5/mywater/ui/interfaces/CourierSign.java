/*
 * Sends the courier account requests: login, registration, password reset and fetching the
 * registration agreement. Each method builds the endpoint from a fixed base plus the module name
 * and the action, and adds the arguments as POST body fields. It then hands the request to a new
 * ApiTool, which reports to the listener. In this class the listener comes last in every
 * signature, unlike PhoneOrder, where it comes first.
 */
package com.milatec.dink5.mywater.ui.interfaces;

import android.text.TextUtils;

import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

import org.xutils.http.RequestParams;

public class CourierSign {
    /**
     * Runtime simple class name, used as the URL path segment, e.g.
     * .../index.php/CourierSign/toLogin.
     */
    private String module = getClass().getSimpleName();

    /**
     * 登录
     *
     * @param account
     * @param pwd
     * @param apiListener
     */
    public void toLogin(String account, String pwd, ApiListener apiListener) {
        String url = "https://staff-service.example/index.php/" + module + "/toLogin";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("account", account);
        params.addBodyParameter("pwd", pwd);
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(params, apiListener);
    }

    /**
     * 注册
     *
     * @param account
     * @param pwd
     * @param code
     * @param apiListener
     */
    public void toRegister(String account, String pwd, String code, ApiListener apiListener) {
        String url = "https://staff-service.example/index.php/" + module + "/toRegister";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("account", account);
        params.addBodyParameter("pwd", pwd);
        // re_pwd is always a copy of pwd, so the two fields sent from here can never differ.
        params.addBodyParameter("re_pwd", pwd);
        // The code field is left out when code is null or empty, since TextUtils.isEmpty covers
        // both cases.
        if (!TextUtils.isEmpty(code)) {
            params.addBodyParameter("code", code);
        }
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(params,apiListener);
    }

    /**
     * 设置新密码
     *
     * @param type
     * @param pwd
     * @param basis
     * @param apiListener
     */
    public void savePwd(String type, String pwd, String basis, ApiListener apiListener) {
        String url = "https://staff-service.example/index.php/" + module + "/savePwd";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("type", type);
        params.addBodyParameter("pwd", pwd);
        // As in registration, re_pwd repeats pwd. type and basis are sent exactly as given, with
        // no check here.
        params.addBodyParameter("re_pwd", pwd);
        params.addBodyParameter("basis", basis);
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(params, apiListener);
    }


    /**
     * 用户注册协议
     *
     * @param listener
     */
    public void registerAgreement(ApiListener listener) {
        String url = "http://staff-service.example/index.php/" + module + "/registerAgreement";
        RequestParams params = new RequestParams(url);
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(params, listener);
    }
}
