/*
 * Fetches the verification-code rules with a GET that has no parameters, and reports the result to
 * the listener.
 */
package com.milatec.dink5.mywater.ui.interfaces;

import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

import org.xutils.http.RequestParams;

public class Rules {
    private String module = getClass().getSimpleName();

    /**
     * 获取验证码规则
     *
     * @param apiListener
     */
    public void codeRules(ApiListener apiListener) {
        // Uses a different host from the other request classes; the path ends in /Rules/codeRules.
        RequestParams params = new RequestParams("http://main-service.example/index.php/" + module + "/codeRules");
        ApiTool apiTool = new ApiTool();
        apiTool.getApi(params, apiListener);
    }
}
