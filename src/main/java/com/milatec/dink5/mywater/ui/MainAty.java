/*
 * Home screen, whose two buttons open the phone-number search that starts orders and the settings
 * screen.
 */
package com.milatec.dink5.mywater.ui;

import android.view.View;

import com.milatec.dink5.mywater.R;
import com.milatec.dink5.mywater.ui.mine.set.SetAty;
import com.milatec.dink5.mywater.ui.phoningedt.SearchPhoneNumAty;

import org.xutils.view.annotation.Event;

/**
 * 首页: phone orders and settings.
 */
public class MainAty extends BaseAty {

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_main;
    }

    @Override
    protected void initialized() {
        mActionBar.setTitle("首页");
    }

    /**
     * Nothing to load: the screen has only the two buttons.
     */
    @Override
    protected void requestData() {

    }

    /**
     * Bound by the injection in BaseAty.onCreate; neither target screen gets extras.
     */
    @Event({R.id.main_btn_phone, R.id.main_btn_set})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_btn_phone:
                startActivity(SearchPhoneNumAty.class, null);
                break;
            case R.id.main_btn_set:
                startActivity(SetAty.class, null);
                break;
            default:
                break;
        }
    }
}
