/*
 * Each screen's onCreate runs in a fixed order: it registers the screen with AppManager, sets the
 * layout and tints the title bar when asked. It then injects views and click handlers through
 * xUtils and calls the subclass's initialized and requestData, in that order. Subclasses pass
 * themselves as the ApiListener of their requests. The three callbacks here take down whichever
 * spinner the request put up, so an override of onComplete should call super once it has used the
 * answer. The toast, dialog, spinner, dialing and screen-starting helpers are shared by every
 * subclass.
 */
package com.milatec.dink5.mywater.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.milatec.dink5.mywater.R;
import com.milatec.frame.config.WeApplication;
import com.milatec.frame.tool.AppManager;
import com.milatec.frame.web.ApiListener;

import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Base of every screen: lays out, injects and starts the screen, and takes the answers of its
 * requests.
 */
public abstract class BaseAty extends Activity implements ApiListener {
    protected ActionBar mActionBar;
    protected WeApplication application;
    // 1: the title bar is blue
    protected int isBlue = 0;
    private ProgressDialog progressDialog;
    private ProgressBar progressContent;

    protected abstract int getLayoutResId();

    protected abstract void initialized();

    protected abstract void requestData();

    /**
     * Id of the layout's own title bar, or 0 when the screen uses the action bar.
     */
    protected int getTitlebarResId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        application = (WeApplication) getApplication();
        // The layout must be set before getActionBar, findViewById and the injection below, since
        // they all look at the window's views.
        setContentView(getLayoutResId());
        mActionBar = getActionBar();
        // isBlue is read only here, so a subclass must set it in a field initializer or
        // constructor; setting it after onCreate has no effect.
        if (isBlue == 1) {
            int color = getResources().getColor(R.color.action_bg);
            // With a title bar id the color goes on that view; with 0 it goes on the action bar
            // instead.
            if (getTitlebarResId() != 0) {
                findViewById(getTitlebarResId()).setBackgroundColor(color);
            } else {
                mActionBar.setBackgroundDrawable(new ColorDrawable(color));
            }
        }
        // Injection fills the @ViewInject fields and binds the @Event handlers, so it must come
        // before initialized, which uses them.
        x.view().inject(this);
        initialized();
        // requestData runs last, once the views and title are ready for the answers.
        requestData();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog from outliving its window when the screen closes with a
        // request still running.
        removeProgressDialog();
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showProgressDialog() {
        // One dialog per screen, built on first use; later calls show the same one again.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("加载中…");
        }
        progressDialog.show();
    }

    public void removeProgressDialog() {
        if (progressDialog != null) {
            // The dialog is kept, not cleared, so the next showProgressDialog reuses it.
            progressDialog.dismiss();
        }
    }

    /** A spinner over the content while it loads. */
    public void showProgressContent() {
        // A second call while the spinner is up adds nothing.
        if (progressContent == null) {
            progressContent = new ProgressBar(this);
            ((ViewGroup) findViewById(android.R.id.content)).addView(progressContent,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }

    public void removeProgressContent() {
        if (progressContent != null) {
            ((ViewGroup) progressContent.getParent()).removeView(progressContent);
            // Cleared so that the next showProgressContent builds and attaches a fresh spinner.
            progressContent = null;
        }
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void startActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    public void showDialog(String title, String message) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton("确定", null).show();
    }

    public void showItemsDialog(String title, String[] items, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this).setTitle(title).setItems(items, listener).show();
    }

    public void callPhone(String number) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        // All three callbacks take down both kinds of spinner, because nothing records which one a
        // request used.
        removeProgressDialog();
        removeProgressContent();
    }

    @Override
    public void onError(Map<String, String> error) {
        removeProgressDialog();
        removeProgressContent();
        // The toast shows the message entry of the refusal.
        showToast(error.get("message"));
    }

    @Override
    public void onException(Throwable ex) {
        removeProgressDialog();
        removeProgressContent();
    }
}
