/*
 * Address screen started for a result. The user types province, city, district and street. The OK
 * button returns them together with the latitude and longitude that staService stores in the
 * preferences, then closes the screen.
 */
package com.milatec.dink5.mywater.ui.lar;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import cn.zero.android.common.util.PreferencesUtils;

import com.milatec.dink5.mywater.R;
import com.milatec.dink5.mywater.ui.BaseAty;
import com.milatec.frame.tool.Commonly;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 选择地址: the address typed, with the stored location.
 */
public class LocaAty extends BaseAty {
    @ViewInject(R.id.loca_etxt_province)
    private EditText etxt_province;
    @ViewInject(R.id.loca_etxt_city)
    private EditText etxt_city;
    @ViewInject(R.id.loca_etxt_district)
    private EditText etxt_district;
    @ViewInject(R.id.loca_etxt_address)
    private EditText etxt_address;

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_loca;
    }

    @Override
    protected void initialized() {
        mActionBar.setTitle("选择地址");
    }

    @Override
    protected void requestData() {

    }

    @Event(R.id.loca_btn_ok)
    private void onClick(View view) {
        Intent intent = new Intent();
        intent.putExtra("address", Commonly.getViewText(etxt_address));
        intent.putExtra("province", Commonly.getViewText(etxt_province));
        intent.putExtra("city", Commonly.getViewText(etxt_city));
        intent.putExtra("district", Commonly.getViewText(etxt_district));
        // The coordinates are not read from the fields; they come from the last fix staService
        // saved, so they can belong to a place other than the typed address.
        intent.putExtra("latitude", PreferencesUtils.getString(this, "latitude"));
        intent.putExtra("longitude", PreferencesUtils.getString(this, "longitude"));
        // The caller gets RESULT_OK and these six extras; leaving by back gives no data.
        setResult(RESULT_OK, intent);
        finish();
    }
}
