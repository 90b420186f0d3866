/*
 * Profile editing screen that shows the cached avatar, health-certificate image, nickname and
 * address, and lets the user change each one. Each row starts a picker activity for a result under
 * its own request code. onActivityResult keeps the chosen value in a field and sends it through
 * courier with this as the callback. onComplete then matches the finished request by a URI
 * substring, shows the kept value and writes it into the application's user-info map. For this to
 * work, fields such as path, path2, nickname and name must stay the same between sending and
 * completion.
 */
package com.milatec.dink5.mywater.ui.mine.set;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.squareup.picasso.Picasso;
import com.milatec.dink5.mywater.R;
import com.milatec.dink5.mywater.ui.BaseAty;
import com.milatec.dink5.mywater.ui.interfaces.Courier;
import com.milatec.dink5.mywater.ui.lar.LocaAty;
import com.milatec.dink5.mywater.ui.mine.ClientbeiAty;
import com.milatec.dink5.mywater.ui.myselectorimg.Myselectorimg;

import java.io.File;
import java.util.ArrayList;

import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/*
 * 个人信息设置
 */
public class SetnewsAty extends BaseAty {
	@ViewInject(R.id.setnews_imgv_desc)
	private ImageView imgv_head;// 头像
	@ViewInject(R.id.setnews_tv_name)
	private TextView tv_name; // 昵称
	@ViewInject(R.id.setnews_tv_address)
	private TextView tv_address; // 地址
	@ViewInject(R.id.setnews_relay_address)
	private RelativeLayout relay_address;
	@ViewInject(R.id.setnews_imgv_jian)
	private ImageView imgv_jian;

	private String nickname; // 昵称内容
	private Courier courier;
	private String path; // 图片路径
	private String path2;
	private String province = "";// 定位
	private String city = "";
	private String district = "";
	private String name = "";
	private String latitude;
	private String longitude;

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_setnews;
	}

	@Override
	protected void initialized() {
		courier = new Courier();

	}

	@Override
	protected void requestData() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// isBlue is set before super.onCreate so the base class sees it during its own setup.
		isBlue = 1;
		super.onCreate(savedInstanceState);
		mActionBar.setTitle("个人信息设置");
		// A stored value containing "http" is loaded as a URL; anything else is loaded as a local
		// file path. onComplete stores a local path after an upload, so the else branch handles
		// that case.
		if (application.getUserInfo().get("head").contains("http")) {
			Picasso.with(this).load(application.getUserInfo().get("head"))
					.into(imgv_head);
		} else {
			Picasso.with(this).load(new File(application.getUserInfo()
					.get("head"))).into(imgv_head);
		}
		if (application.getUserInfo().get("cer_healthy").contains("http")) {
			Picasso.with(this).load(application.getUserInfo().get("cer_healthy"))
					.into(imgv_jian);
		} else {
			Picasso.with(this).load(new File(application.getUserInfo()
					.get("cer_healthy"))).into(imgv_jian);
		}
		tv_name.setText(application.getUserInfo().get("nickname"));
		tv_address.setText(application.getUserInfo().get("address"));
		LogUtil.e("address" + application.getUserInfo().get("address"));

	}

	@Event(value = { R.id.mynews_relay_head, R.id.setnews_relay_name,
			R.id.setnews_relay_address,R.id.setnews_relay_jian })
	private void onClick(View v) {
		switch (v.getId()) {
		// 头像
		case R.id.mynews_relay_head:
			// Opens the image picker in single-select mode with a 1:1 aspect ratio. Request code
			// 2083 routes the result to the avatar upload.
			Bundle mbundle = new Bundle();
			mbundle.putInt("select_count_mode", 0);// 单选 , 2MULTI_MODE
			mbundle.putFloat("com.milatec.frame.ui.AspectRatioX", 1);
			mbundle.putFloat("com.milatec.frame.ui.AspectRatioY", 1);
			Intent intent = new Intent(SetnewsAty.this, Myselectorimg.class);
			intent.putExtras(mbundle);
			startActivityForResult(intent, 2083);
			break;
		// 昵称
		case R.id.setnews_relay_name:
			// ClientbeiAty is asked to edit the nickname. Its reply comes back under request code
			// 123 with the text in the "nickname" extra.
			Bundle bundle = new Bundle();
			bundle.putString("type", "nickname");
			Intent intent_name = new Intent(SetnewsAty.this, ClientbeiAty.class);
			intent_name.putExtras(bundle);
			startActivityForResult(intent_name, 123);
			break;
		// 地址
		case R.id.setnews_relay_address:
			// LocaAty's reply comes back under request code 26 and is handled in the location
			// branch of onActivityResult.
			startActivityForResult(LocaAty.class, null, 26);
			break;
		// 健康证
		case R.id.setnews_relay_jian:
			// Uses the same picker setup as the avatar, but request code 2084 routes the image to
			// the health-certificate upload.
			Bundle mbundle2 = new Bundle();
			mbundle2.putInt("select_count_mode", 0);// 单选 , 2MULTI_MODE
			mbundle2.putFloat("com.milatec.frame.ui.AspectRatioX", 1);
			mbundle2.putFloat("com.milatec.frame.ui.AspectRatioY", 1);
			Intent intent2 = new Intent(SetnewsAty.this, Myselectorimg.class);
			intent2.putExtras(mbundle2);
			startActivityForResult(intent2, 2084);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers are ignored; only RESULT_OK leads to a request.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			// 头像
			case 2083:
				if (data != null) {
					ArrayList<String> list = data
							.getStringArrayListExtra("select_result");
					// Only the first selected path is used. It stays in path so onComplete can
					// show and cache the same file.
					path = list.get(0);
					showProgressDialog();
					courier.onHead(
							application.getUserInfo().get("c_id"), path,
							this);
				}
				break;
			// 昵称
			case 123:
				// The nickname is held in the field until the onNickname request completes, and
				// only then written to the map and the view.
				nickname = data.getStringExtra("nickname");
				showProgressDialog();
				courier.onNickname(
						application.getUserInfo().get("c_id"),
						nickname, this);
				break;
			// 位置
			case 26:
				if (data != null) {
					// The result can come in two shapes. A PoiInfo extra supplies the address and
					// coordinates itself; otherwise plain string extras carry them. Province, city
					// and district always come from string extras.
					PoiInfo poiInfo = data.getParcelableExtra("poiInfo");
					if (poiInfo != null) {
						name = poiInfo.address;
						latitude = String.valueOf(poiInfo.location.latitude);// 获取详细信息的纬度
						longitude = String.valueOf(poiInfo.location.longitude);// 获取详细信息的经度
						province = data.getStringExtra("province");
						city = data.getStringExtra("city");
						district = data.getStringExtra("district");
					} else {
						name = data.getStringExtra("address");
						latitude = data.getStringExtra("latitude");// 获取详细信息的纬度
						longitude = data.getStringExtra("longitude");// 获取详细信息的经度
						province = data.getStringExtra("province");
						city = data.getStringExtra("city");
						district = data.getStringExtra("district");
					}
					LogUtil.e(province + city + district
							+ "888888888888888888888888888888888");
					// onRess receives the region names and the address name. onComplete later
					// displays and caches name.
					showProgressDialog();
					courier.onRess(application.getUserInfo().get("c_id"),
							province, city, district, name,this);
				}

				break;
				// 健康证
			case 2084:
				if (data != null) {
					ArrayList<String> list2 = data
							.getStringArrayListExtra("select_result");
					// As with the avatar, path2 is kept for onComplete.
					path2 = list2.get(0);
					showProgressDialog();
					courier.onHealthy(
							application.getUserInfo().get("c_id"), path2,
							this);
				}
				break;

			default:
				break;
			}

		}
	}

	@Override
	public void onComplete(RequestParams params, String result) {
		// Each branch shows and caches the field captured in onActivityResult, not data parsed
		// from result. This is why the cached head and cer_healthy become local file paths, which
		// onCreate then loads as File objects.
		if (params.getUri().contains("onHead")) {
			Picasso.with(this).load(new File(path)).into(imgv_head);
			application.setUserInfoItem("head", path);
		}
		if (params.getUri().contains("onHealthy")) {
			Picasso.with(this).load(new File(path2)).into(imgv_jian);
			application.setUserInfoItem("cer_healthy", path2);

		}
		if (params.getUri().contains("onNickname")) {
			application.setUserInfoItem("nickname", nickname);
			tv_name.setText(nickname);
		}
		if (params.getUri().contains("onRess")) {
			tv_address.setText(name);
			application.setUserInfoItem("address", name);
		}

		// The base class handler runs after the local views and the cached map have been updated.
		super.onComplete(params, result);
	}
}
