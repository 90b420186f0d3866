/*
 * Requests SMS codes for registration and for password reset. Each posts the account and an
 * optional verify value, then reports to the listener.
 */
package com.milatec.dink5.mywater.ui.interfaces;

import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

import org.xutils.http.RequestParams;

public class Sms {
    private String module = getClass().getSimpleName();

    /**
     * 注册短信
     *
     * @param account
     * @param verify
     * @param apiListener
     */
    public void registerVerify(String account, String verify, ApiListener apiListener) {
        String url = "https://staff-service.example/index.php/" + module + "/registerVerify";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("account", account);
        // verify must be non-null, since equals is called on it. The value "0" means no verify
        // field is sent; any other value, even an empty one, is sent.
        if (!verify.equals("0")) {
            params.addBodyParameter("verify", verify);
        }
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(params, apiListener);
    }

    /**
     * 忘记密码短信
     *
     * @param account
     * @param verify
     * @param apiListener
     */
    public void editPwdVerify(String account, String verify, ApiListener apiListener) {
        String url = "https://staff-service.example/index.php/" + module + "/editPwdVerify";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("account", account);
        // Same rule as registration: "0" omits the verify field, and any other value is posted.
        if (!verify.equals("0")) {
            params.addBodyParameter("verify", verify);
        }
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(params, apiListener);
    }

}
