/*
 * Base for confirm dialogs: the subclass supplies the body view and may override onSubmit. show
 * wraps them in an AlertDialog whose cancel button just closes it.
 */
package com.milatec.dink5.mywater.ui.mine.date.popup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * A dialog around a view of the subclass's, with cancel and confirm.
 */
public abstract class ConfirmPopup<V extends View> {
    private final Activity activity;

    public ConfirmPopup(Activity activity) {
        this.activity = activity;
    }

    protected abstract V makeCenterView();

    /** Called on confirm, before the dialog closes. */
    protected void onSubmit() {
    }

    public void show() {
        // makeCenterView runs on every show, so a subclass that builds its view there starts each
        // dialog afresh.
        new AlertDialog.Builder(activity)
                .setView(makeCenterView())
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onSubmit();
                    }
                })
                .show();
    }
}
