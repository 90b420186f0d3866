/*
 * Launch screen whose three buttons open sign-in, sign-up or the new-user page; it makes no
 * requests of its own.
 */
package com.milatec.dink5.mywater.ui.lar;

import android.os.Bundle;
import android.view.View;

import com.milatec.dink5.mywater.R;
import com.milatec.dink5.mywater.ui.BaseAty;
import com.milatec.dink5.mywater.ui.NewTryAty;

import org.xutils.view.annotation.Event;

/**
 * Launcher: sign in, sign up or try the app.
 */
public class LarAty extends BaseAty {

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_lar;
    }

    /**
     * Nothing to set up: the launcher sets no title and loads no data.
     */
    @Override
    protected void initialized() {

    }

    @Override
    protected void requestData() {

    }

    /**
     * Bound by the injection in BaseAty.onCreate.
     */
    @Event({R.id.lar_btn_login, R.id.lar_btn_register, R.id.lar_btn_try})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.lar_btn_login:
                startActivity(LoginAty.class, null);
                break;
            case R.id.lar_btn_register:
                Bundle bundle = new Bundle();
                // Only sign-up carries an extra: type set to resPass.
                bundle.putString("type", "resPass");
                startActivity(RegisterAty.class, bundle);
                break;
            case R.id.lar_btn_try:
                startActivity(NewTryAty.class, null);
                break;
            default:
                break;
        }
    }
}
