/*
 * Collects a phone number and password, checks only their minimum lengths, and sends the login
 * through CourierSign with this activity as the callback. A response whose URI contains "toLogin"
 * marks the app as logged in, stores the parsed user data, opens MainAty, closes this screen and
 * LarAty, then starts staService. The find-password link opens RegisterAty in "findPass" mode.
 */
package com.milatec.dink5.mywater.ui.lar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.zero.android.common.util.JSONUtils;

import com.milatec.dink5.mywater.R;
import com.milatec.dink5.mywater.ui.BaseAty;
import com.milatec.dink5.mywater.ui.MainAty;
import com.milatec.dink5.mywater.ui.interfaces.CourierSign;
import com.milatec.frame.config.Config;
import com.milatec.frame.tool.AppManager;
import com.milatec.frame.tool.Commonly;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class LoginAty extends BaseAty {
    @ViewInject(R.id.login_etxt_account)
    private EditText etxt_account;
    @ViewInject(R.id.login_etxt_pass)
    private EditText etxt_pass;

    /**
     * Created in initialized() and used by onClick, which passes this activity so that the login
     * response comes back through onComplete.
     */
    private CourierSign courierSign;


    @Override
    protected int getLayoutResId() {
        return R.layout.aty_login;
    }

    @Override
    protected void initialized() {
        courierSign = new CourierSign();
    }

    @Override
    protected void requestData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("登录");
    }

    @Event({R.id.login_tv_findpass, R.id.fb_login_ok})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_tv_findpass:
                // The "findPass" extra tells RegisterAty and then Register2Aty to run the
                // password-reset flow instead of sign-up.
                Bundle bundle = new Bundle();
                bundle.putString("type", "findPass");
                startActivity(RegisterAty.class, bundle);
                break;
            case R.id.fb_login_ok:
                // Only lengths are checked: a 10-character entry stops here, but 12 characters or
                // non-digits pass on to the request.
                if (Commonly.getViewText(etxt_account).length() < 11) {
                    showToast("请输入11位手机号");
                    break;
                }
                if (Commonly.getViewText(etxt_pass).length() < 6) {
                    showToast("请输入最少6位以上的密码");
                    break;
                }
                // The progress dialog opens only after both checks pass, so a rejected entry shows
                // just a toast.
                showProgressDialog();
                courierSign.toLogin(Commonly.getViewText(etxt_account), Commonly.getViewText(etxt_pass), this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        // Matched by substring of the request URI, so any other response skips the login steps and
        // goes straight to the superclass handler.
        if (params.getUri().contains("toLogin")) {
            Config.setLoginState(true);
            application.setUserInfo(JSONUtils.parseDataToMap(result));
            startActivity(MainAty.class, null);
            finish();
            // LarAty is closed through AppManager as well as this screen, so neither entry screen
            // is left open after a login.
            AppManager.getInstance().killActivity(LarAty.class);
            Intent intent = new Intent(LoginAty.this, staService.class);
            startService(intent);
        }
        super.onComplete(params, result);
    }
}
