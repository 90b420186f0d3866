/*
 * Second step of sign-up or password reset, reached from RegisterAty with "type" and "account"
 * extras. For "findPass" it hides the username field, its divider and the agreement row and
 * relabels the button; for "resPass" it shows the agreement row. On submit it checks the agreement
 * and the password rules, then calls either toRegister or savePwd on CourierSign. Either response
 * sends the user back to LoginAty and closes this screen, RegisterAty and LarAty.
 */
package com.milatec.dink5.mywater.ui.lar;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milatec.dink5.mywater.R;
import com.milatec.dink5.mywater.ui.BaseAty;
import com.milatec.dink5.mywater.ui.interfaces.CourierSign;
import com.milatec.frame.tool.AppManager;
import com.milatec.frame.tool.Commonly;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class Register2Aty extends BaseAty {
    @ViewInject(R.id.fb_register2_ok)
    private Button fb_ok;
    @ViewInject(R.id.register2_etxt_pass)
    private EditText etxt_pass;
    @ViewInject(R.id.register2_etxt_pass2)
    private EditText etxt_pass2;
    @ViewInject(R.id.register2_etxt_yhm)
    private EditText etxt_yhm;
    @ViewInject(R.id.ll)
    private LinearLayout ll;
    @ViewInject(R.id.cb)
    private CheckBox cb;
    @ViewInject(R.id.tv)
    private TextView tv;
    @ViewInject(R.id.view_line)
    private View v_line;
    /**
     * Replaced in initialized() by the intent's "type" extra; with a value other than "findPass"
     * or "resPass", the layout stays as inflated and submit sends no request.
     */
    private String type = "";
    /**
     * Phone number that passed verification on RegisterAty; sent as the account for both register
     * and password save.
     */
    private String account;
    private CourierSign courierSign;

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_register2;
    }

    @Override
    protected void initialized() {
        type = getIntent().getStringExtra("type");
        account = getIntent().getStringExtra("account");
        courierSign = new CourierSign();
    }

    @Override
    protected void requestData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (type.equals("findPass")) {
            mActionBar.setTitle("忘记密码");
            etxt_yhm.setVisibility(View.GONE);
            v_line.setVisibility(View.GONE);
            fb_ok.setText("修改");
            ll.setVisibility(View.GONE);
        } else if (type.equals("resPass")) {
            mActionBar.setTitle("注册");
            fb_ok.setText("注册");
            ll.setVisibility(View.VISIBLE);
        }

        // Tapping the agreement text opens UserAgreementAty with no extras.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(UserAgreementAty.class,null);
            }
        });
    }

    @Event({R.id.fb_register2_ok})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.fb_register2_ok:
                // Sign-up checks the agreement box before any password rule; a reset hides it.
                if (type.equals("resPass") && !cb.isChecked()){
                    showToast("请仔细阅读《合同协议》");
                    break;
                }
                // Emptiness is checked before length so each case gets its own message; "abc"
                // passes this check but fails the 6-character minimum below.
                if (TextUtils.isEmpty(Commonly.getViewText(etxt_pass))) {
                    showToast("请填写密码");
                    break;
                }
                if (Commonly.getViewText(etxt_pass).length() < 6) {
                    showToast("请填写至少6位以上的密码");
                    break;
                }
                // Only the first field is length-checked; the confirmation must equal it exactly,
                // so it is held to the same rules.
                if (!Commonly.getViewText(etxt_pass).equals(Commonly.getViewText(etxt_pass2))) {
                    showToast("两次密码输入不一致");
                    break;
                }
                showProgressDialog();
                if (type.equals("resPass")) {
                    // The username is sent exactly as entered; no check is applied to it, so it
                    // may be empty.
                    courierSign.toRegister(account, Commonly.getViewText(etxt_pass), Commonly.getViewText(etxt_yhm), this);
                } else if (type.equals("findPass")) {
                    // The reset request passes the literal "2" ahead of the new password and the
                    // account.
                    courierSign.savePwd("2",Commonly.getViewText(etxt_pass), account, this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        // Both branches run the same steps, matched by URI substring, so a register or reset
        // response alike returns to LoginAty with the earlier sign-up screens closed.
        if (params.getUri().contains("toRegister")) {
            startActivity(LoginAty.class, null);
            finish();
            AppManager.getInstance().killActivity(RegisterAty.class);
            AppManager.getInstance().killActivity(LarAty.class);
        }
        if (params.getUri().contains("savePwd")) {
            startActivity(LoginAty.class, null);
            finish();
            AppManager.getInstance().killActivity(RegisterAty.class);
            AppManager.getInstance().killActivity(LarAty.class);
        }
        super.onComplete(params, result);
    }

}
