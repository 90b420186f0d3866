/*
 * One-field edit screen: OK returns the typed text to the caller and closes.
 */
package com.milatec.dink5.mywater.ui.mine;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.milatec.dink5.mywater.R;
import com.milatec.dink5.mywater.ui.BaseAty;
import com.milatec.frame.tool.Commonly;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Edits one text; it goes back under the extra that the extra type names.
 */
public class ClientbeiAty extends BaseAty {
    @ViewInject(R.id.clientbei_etxt)
    private EditText etxt;

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_clientbei;
    }

    @Override
    protected void initialized() {
        // The title is the same whichever field is edited.
        mActionBar.setTitle("修改");
    }

    @Override
    protected void requestData() {

    }

    @Event(R.id.clientbei_btn_ok)
    private void onClick(View view) {
        Intent intent = new Intent();
        // The result key is the caller's type extra; for example, a caller passing type nickname
        // reads the text back under nickname.
        intent.putExtra(getIntent().getStringExtra("type"), Commonly.getViewText(etxt));
        setResult(RESULT_OK, intent);
        finish();
    }
}
