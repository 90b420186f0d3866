/*
 * Settings screen that shows the app version, the water-station binding state and a work on/off
 * checkbox, and opens sub-screens or confirmation dialogs. onResume sends a binding-status
 * request, and a click on the checkbox sends a work-toggle request. Both replies come back through
 * onComplete, which tells them apart by a substring of the request URI and writes the result into
 * the user-info map held by application. onError and onException redraw the widgets from that map,
 * so the map is the state the screen falls back to. Logout and cache clearing both pass through
 * the confirmation dialog built by showBuilder.
 */
package com.milatec.dink5.mywater.ui.mine.set;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.zero.android.common.util.FileManager;
import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.PreferencesUtils;

import com.milatec.dink5.mywater.R;
import com.milatec.dink5.mywater.ui.BaseAty;
import com.milatec.dink5.mywater.ui.MainAty;
import com.milatec.dink5.mywater.ui.interfaces.Contact;
import com.milatec.dink5.mywater.ui.interfaces.Courier;
import com.milatec.dink5.mywater.ui.lar.LarAty;
import com.milatec.frame.config.Config;
import com.milatec.frame.tool.AppManager;

import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class SetAty extends BaseAty {
	@ViewInject(R.id.set_tv_bbh)
	private TextView set_tv_bbh;// 版本号
	@ViewInject(R.id.set_cbox_work)
	private CheckBox cbox_work; // 工作切换
	@ViewInject(R.id.set_tv_state)
	private TextView tv_state;//绑定状态

	private Contact contact;
	private Courier courier;

	/**
	 * The handler is created during activity construction, so it handles messages on the main
	 * thread. The cache-clearing worker thread posts message 1 here so the toast is shown on the
	 * UI thread. Other what-values are ignored.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showToast("清理完毕！");
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_set;
	}

	@Override
	protected void initialized() {
		contact = new Contact();
		courier = new Courier();
	}

	@Override
	protected void requestData() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.setTitle("设置");
		set_tv_bbh.setText(getVersion());

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The overlay stays up while the isSite request is pending. onError removes it if the
		// request fails.
		showProgressContent();
		// 判断是否绑定水站
		contact.isSite(application.getUserInfo().get("c_id"),
				PreferencesUtils.getString(SetAty.this, "longitude"), PreferencesUtils.getString(SetAty.this, "latitude"), this);
		// This reads the cached map before the isSite reply arrives. A cached site_id of "0"
		// resets status to "0" right away.
		if (application.getUserInfo().get("site_id").equals("0")) {
			application.setUserInfoItem("status", "0");
		}
		// The checkbox starts from the cached is_work flag. Only "1" checks it; any other value
		// leaves it unchecked.
		if (application.getUserInfo().get("is_work").equals("1")) {
			cbox_work.setChecked(true);
		} else {
			cbox_work.setChecked(false);
		}

	}

	/**
	 * 获取版本号
	 * 
	 * @return 当前应用的版本号
	 */
	private String getVersion() {
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			return info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "不能获取到版本号";
		}
	}

	@Override
	public void onComplete(RequestParams params, String result) {
		// In the isSite reply, a site_id of "0" means no station and also resets status to "0".
		// Any other id is stored as the new site_id and leaves status as it was.
		if (params.getUri().contains("isSite")) {
			Map<String, String> map = JSONUtils.parseDataToMap(result);
			if (map.get("site_id").equals("0")) {
				tv_state.setText("未绑定");
				application.setUserInfoItem("status", "0");
				application.setUserInfoItem("site_id", "0");
			} else {
				tv_state.setText("已绑定");
				application.setUserInfoItem("site_id", map.get("site_id"));
			}
		}
		// This branch flips the cached is_work value instead of reading the server reply. For
		// example, a cached "1" becomes "0" and the box unchecks, so the cache must match the
		// server before toWork is sent.
		if (params.getUri().contains("toWork")) {
			if (application.getUserInfo().get("is_work").equals("1")) {
				application.setUserInfoItem("is_work", "0");
				cbox_work.setChecked(false);
			} else {
				application.setUserInfoItem("is_work", "1");
				cbox_work.setChecked(true);
			}
		}
		// The base class handler runs last, after the cached map and the views have been updated.
		super.onComplete(params, result);

	}

	@Event(value = { R.id.set_cbox_work, R.id.set_relay_setnews,
			R.id.set_relay_bang, R.id.set_relay_about, R.id.set_relay_idea,
			R.id.set_relay_qin,R.id.fb_set_ok, 2131558866 })
	private void onClick(View v) {
		switch (v.getId()) {
		// 工作切换
		case R.id.set_cbox_work:
			// The frozen check (status "3") comes before the binding check. The click has already
			// toggled the box, so both refusals force it back to unchecked and send no request.
			if (application.getUserInfo().get("status").equals("3")) {
				cbox_work.setChecked(false);
				showToast("您的账号已经被冻结");
			} else if (application.getUserInfo().get("site_id").equals("0")) {
				cbox_work.setChecked(false);
				showToast("您还未绑定水站");
			} else {
				// The toggled state is provisional. onComplete sets it from the flipped is_work,
				// and onError or onException restore it from the map.
				showProgressDialog();
				courier.toWork(application.getUserInfo().get("c_id"),
						this);
			}
			break;
		// Logout uses dialog index 2 and cache clearing uses index 3. The remaining rows open
		// sub-screens without extras.
		case R.id.fb_set_ok:
			showBuilder(2);
			break;
		case R.id.set_relay_setnews:
			startActivity(SetnewsAty.class, null);
			break;
		case R.id.set_relay_bang:
			startActivity(BangAty.class, null);
			break;
		case R.id.set_relay_about:
			startActivity(AboutAty.class, null);
			break;
		case R.id.set_relay_idea:
			startActivity(IdeaAty.class, null);
			break;
		case R.id.set_relay_qin:
			showBuilder(3);
			break;

		default:
			break;
		}
	}

	@Override
	public void onError(Map<String, String> map) {
		// Either request may have failed, so this removes both the overlay from onResume and the
		// dialog from the toggle. It then redraws both widgets from the cached map, which undoes a
		// rejected toggle.
		removeProgressContent();
		removeProgressDialog();
		cbox_work.setChecked(application.getUserInfo().get("is_work").equals("1"));
		if (application.getUserInfo().get("site_id").equals("0")) {
			tv_state.setText("未绑定");
		} else {
			tv_state.setText("已绑定");

		}
	}

	@Override
	public void onException(Throwable ex) {
		super.onException(ex);
		cbox_work.setChecked(application.getUserInfo().get("is_work").equals("1"));
	}

	/**
	 * Builds a one-off dialog from dlg_exit, and index chooses both the prompt and the confirm
	 * action. Index 1 and unknown values keep the layout's default text and do nothing on confirm.
	 */
	public void showBuilder(final int index) {
		View dlgView = View.inflate(this, R.layout.dlg_exit, null);
		TextView tv_content = dlgView
				.findViewById(R.id.buildeexti_tv_content);
		TextView tv_no = dlgView.findViewById(R.id.buildeexti_tv_no);
		TextView tv_ok = dlgView.findViewById(R.id.builderexit_tv_ok);
		final Dialog dialog = new Dialog(this,R.style.dialog);
		switch (index) {
		case 1:
			break;
		case 2:
			tv_content.setText("你确定要退出账号吗？");
			break;
		case 3:
			tv_content.setText("你确定要清除缓存吗？");
			break;
		default:
			break;
		}
		tv_no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();

			}
		});
		tv_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				switch (index) {
				case 1:
					break;
				case 2:
					// Logout clears the login flag, opens LarAty, finishes this screen and kills
					// MainAty, so neither screen stays on the back stack.
					Config.setLoginState(false);
					startActivity(LarAty.class, null);
					finish();
					AppManager.getInstance().killActivity(MainAty.class);
					break;
				case 3:
					// Cache files are deleted on a worker thread. The toast goes back through
					// myHandler because it touches the UI.
					new Thread(new Runnable() {

						@Override
						public void run() {
							FileManager.clearCacheFiles();
							myHandler.sendEmptyMessage(1);

						}
					}).start();

					break;
				default:
					break;
				}

			}
		});
		dialog.setContentView(dlgView);
		dialog.show();

	}
}
