/*
 * Creates or edits one address. With a non-empty address_id extra it loads addressInfo and
 * prefills the form. Saving sends editAddress whenever mAddress_id is non-null, and otherwise
 * sends addAddress with the account and m_id extras. An addAddress reply returns the new id as
 * dataId, with result code 20 when m_id was given and 8 when it was not. An editAddress reply just
 * finishes. The address tag travels as one of three labels, mapped to the radio buttons in both
 * directions.
 */
package com.milatec.dink5.mywater.ui.phoningedt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import cn.zero.android.common.util.JSONUtils;

import com.milatec.dink5.mywater.R;
import com.milatec.dink5.mywater.ui.BaseAty;
import com.milatec.dink5.mywater.ui.interfaces.PhoneOrder;
import com.zero.autolayout.widget.AutoRadioGroup;

import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * <pre>
 *     desc   :新建/编辑地址
 * </pre>
 */

public class CreateAddressAty extends BaseAty {
    PhoneOrder phoneOrder;
    @ViewInject(R.id.addaddress_name)
    private EditText addaddressNameEdt;
    @ViewInject(R.id.addaddress_number)
    private EditText addressNumberEdt;
    @ViewInject(R.id.addaddress_rg)
    private AutoRadioGroup addaddressRg;
    @ViewInject(R.id.addaddress_rb1)
    private RadioButton addaddressRb1;
    @ViewInject(R.id.addaddress_rb2)
    private RadioButton addaddressRb2;
    @ViewInject(R.id.addaddress_rb3)
    private RadioButton addaddressRb3;
    @ViewInject(R.id.addaddress_detail)
    private EditText addaddressDetailEdt;
    @ViewInject(R.id.addaddress_default)
    private CheckBox addaddressDefaultCb;
    private String mAccount;
    private String mM_id;
    private String mAddress_id;
    private String address_id;
    private Map<String, String> mDataMap;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so any use of it during base setup already sees 1.
        isBlue=1;
        super.onCreate(savedInstanceState);
        mAccount = getIntent().getStringExtra("account");
        mM_id = getIntent().getStringExtra("m_id");
        mAddress_id = getIntent().getStringExtra("address_id");
        // The account prefills the phone field only when it is exactly 11 characters long. Any
        // other length leaves the field as the layout set it.
        if (mAccount != null && mAccount.length() == 11) {
            addressNumberEdt.setText(mAccount);
        }
        // Prefill requires a non-empty id. The reply reaches onComplete, which calls updateUI.
        if (mAddress_id != null && !mAddress_id.equals("")) {
            showProgressDialog();
            phoneOrder.addressInfo(this, mAddress_id);
        }
    }

    @Event(R.id.addaddress_btn)
    private void onClick(View view) {
        if (view.getId() == R.id.addaddress_btn) {
            // Any non-null id takes the edit path, even an empty string, which onCreate does not
            // load.
            if (mAddress_id != null) {
                showProgressDialog();
                // Name and detail are trimmed but the phone number is sent as typed. The checkbox
                // is sent as "1" or "0".
                phoneOrder.editAddress(this, mAddress_id, addaddressNameEdt.getText().toString().trim(), addressNumberEdt.getText().toString(), autoRadioGroupStr(),
                        addaddressDetailEdt.getText().toString().trim(), addaddressDefaultCb.isChecked() ? "1" : "0");
            } else {
                showProgressDialog();
                phoneOrder.addAddress(this, mAccount, mM_id, addaddressNameEdt.getText().toString().trim(), addressNumberEdt.getText().toString(), autoRadioGroupStr(),
                        addaddressDetailEdt.getText().toString().trim(), addaddressDefaultCb.isChecked() ? "1" : "0");
            }
        }
    }

    private String autoRadioGroupStr() {
        // Falls back to the third label when neither of the first two buttons is checked,
        // including when none is checked.
        return addaddressRb1.isChecked() ? "家庭" : addaddressRb2.isChecked() ? "公司" : "其他";
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        if (params.getUri().contains("PhoneOrder/addressInfo")) {
            mDataMap = JSONUtils.parseDataToMap(result);
            updateUI();
        }
        if (params.getUri().contains("PhoneOrder/addAddress")) {
            showToast("添加地址成功");
            // The result code tells the caller whether an m_id was supplied: 8 without one, 20
            // with one.
            if (mM_id == null) {
                Intent intent = new Intent();
                // The new id is read from the "data" key of the raw reply.
                intent.putExtra("dataId", JSONUtils.parseKeyAndValueToMap(result).get("data"));
                setResult(8, intent);
            } else {
                Intent intent = new Intent();
                intent.putExtra("dataId", JSONUtils.parseKeyAndValueToMap(result).get("data"));
                setResult(20, intent);
            }
            finish();
        }
        if (params.getUri().contains("PhoneOrder/editAddress")) {
            showToast("编辑地址成功");
            finish();
        }
        super.onComplete(params, result);
    }

    private void updateUI() {
        addaddressNameEdt.setText(mDataMap.get("name"));
        addressNumberEdt.setText(mDataMap.get("mobile"));
        // Reverses autoRadioGroupStr. Any tag other than the first two labels checks the third
        // button.
        if (mDataMap.get("tag").equals("家庭")) {
            addaddressRb1.setChecked(true);
        } else if (mDataMap.get("tag").equals("公司")) {
            addaddressRb2.setChecked(true);
        } else {
            addaddressRb3.setChecked(true);
        }
        addaddressDetailEdt.setText(mDataMap.get("address"));
        // Only an is_default of "1" checks the box. Any other value clears it.
        if (mDataMap.get("is_default").equals("1")) {
            addaddressDefaultCb.setChecked(true);
        } else {
            addaddressDefaultCb.setChecked(false);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_create_address_c;
    }

    @Override
    protected void initialized() {
        phoneOrder = new PhoneOrder();
    }

    @Override
    protected void requestData() {

    }
}
