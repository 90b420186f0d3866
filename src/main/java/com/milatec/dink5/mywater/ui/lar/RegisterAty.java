/*
 * First step of sign-up or password reset: takes a phone number, asks for an SMS code, then
 * submits the code. Both buttons call the same Sms method for the current mode: the code button
 * passes "0", the submit button passes the typed code. type_res records which of the two calls was
 * sent, so onComplete either starts the resend countdown or opens Register2Aty with the type and
 * account. A TextWatcher reveals the clear icon once the account text changes.
 */
package com.milatec.dink5.mywater.ui.lar;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;

import com.milatec.dink5.mywater.R;
import com.milatec.dink5.mywater.ui.BaseAty;
import com.milatec.dink5.mywater.ui.config.AppCountdown;
import com.milatec.dink5.mywater.ui.interfaces.Sms;
import com.milatec.frame.tool.Commonly;

import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Implements TextWatcher only so that afterTextChanged can reveal the clear icon.
 */
public class RegisterAty extends BaseAty implements TextWatcher {
    @ViewInject(R.id.register_etxt_pass)
    private EditText etxt_code;
    @ViewInject(R.id.register_etxt_account)
    private EditText etxt_account;
    @ViewInject(R.id.register_tv_yzm)
    private TextView tv_code;
    @ViewInject(R.id.num_imgv_cancel)
    private ImageView imgv_cancel;
    /**
     * Shared instance from AppCountdown.getInstance(), bound to tv_code in onCreate and started
     * only after a code request succeeds.
     */
    private AppCountdown appCountdown;
    private Sms sms;
    // 1: requesting a verification code, 2: submitting the code
    private int type_res = 0;
    /**
     * Stays empty when the intent has no "type" extra, so no title is set and neither button sends
     * a request.
     */
    private String type = "";

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_register;
    }

    @Override
    protected void initialized() {
        if (getIntent().hasExtra("type")) {
            type = getIntent().getStringExtra("type");
        }
        sms = new Sms();
    }

    @Override
    protected void requestData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (type.equals("findPass")) {
            mActionBar.setTitle("忘记密码");
        } else if (type.equals("resPass")) {
            mActionBar.setTitle("注册");
        }

        etxt_account.addTextChangedListener(this);

        appCountdown = AppCountdown.getInstance();
        appCountdown.play(tv_code);
    }

    @Event({R.id.register_tv_yzm, R.id.fb_register_ok, R.id.num_imgv_cancel})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.num_imgv_cancel:
                // setText fires afterTextChanged, which makes the icon visible, so hiding it has
                // to come after clearing the text.
                etxt_account.setText("");
                imgv_cancel.setVisibility(View.GONE);
                break;
            case R.id.register_tv_yzm:
                if (TextUtils.isEmpty(Commonly.getViewText(etxt_account))) {
                    showToast("请先输入手机号");
                    break;
                }
                // Only a minimum is enforced: "1380013800" (10 digits) stops here, while longer
                // input goes through.
                if (Commonly.getViewText(etxt_account).length() < 11) {
                    showToast("请核对手机号位数");
                    break;
                }
                type_res = 1;
                showProgressDialog();
                if (type.equals("resPass")) {
                    // Passes "0" where submit passes the typed code; the response is told apart
                    // locally by type_res, not by the endpoint.
                    sms.registerVerify(Commonly.getViewText(etxt_account), "0", this);
                } else if (type.equals("findPass")) {
                    sms.editPwdVerify(Commonly.getViewText(etxt_account), "0", this);
                }
                break;
            case R.id.fb_register_ok:
                if (TextUtils.isEmpty(Commonly.getViewText(etxt_account))) {
                    showToast("请先输入手机号");
                    break;
                }
                if (Commonly.getViewText(etxt_account).length() < 11) {
                    showToast("请核对手机号位数");
                    break;
                }
                if (TextUtils.isEmpty(Commonly.getViewText(etxt_code))) {
                    showToast("请输入验证码");
                    break;
                }
                // Marks the pending call as the code submission so onComplete moves on to
                // Register2Aty rather than restarting the countdown.
                type_res = 2;
                showProgressDialog();

                if (type.equals("resPass")) {
                    sms.registerVerify(Commonly.getViewText(etxt_account), Commonly.getViewText(etxt_code), this);
                } else if (type.equals("findPass")) {
                    sms.editPwdVerify(Commonly.getViewText(etxt_account), Commonly.getViewText(etxt_code), this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        if (params.getUri().contains("registerVerify")) {
            // type_res chooses the reaction: 1 shows the server message, starts the countdown and
            // disables the code button; 2 opens the password screen.
            if (type_res == 1) {
                Map<String, String> map = JSONUtils.parseKeyAndValueToMap(result);
                showToast(map.get("message"));
                appCountdown.start();
                tv_code.setEnabled(false);
            } else if (type_res == 2) {
                Bundle bundle = new Bundle();
                bundle.putString("type", type);
                // The account is read from the field when the response arrives, so an edit made
                // while the request was pending is what gets forwarded.
                bundle.putString("account", Commonly.getViewText(etxt_account));
                startActivity(Register2Aty.class, bundle);
            }
        }

        if (params.getUri().contains("editPwdVerify")) {
            if (type_res == 1) {
                // Unlike the register branch, this response is parsed with parseDataToMap and the
                // toast shows its "success" entry instead of "message".
                Map<String, String> map = JSONUtils.parseDataToMap(result);
                showToast(map.get("success"));
                appCountdown.start();
                tv_code.setEnabled(false);
            } else if (type_res == 2) {
                Bundle bundle = new Bundle();
                bundle.putString("type", type);
                bundle.putString("account", Commonly.getViewText(etxt_account));
                startActivity(Register2Aty.class, bundle);
            }
        }
        super.onComplete(params, result);
    }

    @Override
    public void onError(Map<String, String> error) {
        super.onError(error);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After a successful submission type_res stays at 2 until this point, since nothing else
        // resets it.
        type_res = 0;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Shows the clear icon on any change, including when the text becomes empty by typing.
        imgv_cancel.setVisibility(View.VISIBLE);
    }
}
