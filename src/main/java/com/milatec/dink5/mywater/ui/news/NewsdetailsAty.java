/*
 * Shows one message fetched by its message_id. For messages of type "3" it also shows the sending
 * site's card with an agree button that binds the user to that site. initialized builds the
 * Contact client and the image loader, and requestData asks for messageDetail with the user's
 * c_id. onComplete fills the views and keeps sender_info in senderInfo for the click handler set
 * up in onCreate. The agreeRecruitMessage reply comes back through the same onComplete and updates
 * the stored site_id and status.
 */
package com.milatec.dink5.mywater.ui.news;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;

import com.milatec.dink5.mywater.R;
import com.milatec.dink5.mywater.ui.BaseAty;
import com.milatec.dink5.mywater.ui.interfaces.Contact;
import com.milatec.frame.image.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;

/**
 * <pre>
 *     desc   :消息详情
 * </pre>
 */
public class NewsdetailsAty extends BaseAty {

    private Contact contact;
    private ImageLoader imageLoader;
    /**
     * Message type from the detail reply. Only "3" selects the site-card layout.
     */
    private String type;
    /**
     * The keys read from it are address, distance, site_name, brand, cover, ensure and site_id.
     */
    private Map<String, String> senderInfo;
    private String message_id;
    private ImageView[] imgv;

    @ViewInject(R.id.newsdetails_imgv_head)  private ImageView imgv_head;
    @ViewInject(R.id.newsdetails_imgv_bao)  private ImageView imgv_bao;
    @ViewInject(R.id.id_newsde_agree)  private TextView tv_agree;
    @ViewInject(R.id.newsdetails_imgv_name)  private TextView tv_name;
    @ViewInject(R.id.newsdetails__banglv_imgv_name2)  private TextView tv_name2;
    @ViewInject(R.id.newsde_tv_time)  private TextView tv_time;
    @ViewInject(R.id.newsde_tv_title)  private TextView tv_title;
    @ViewInject(R.id.newsde_tv_content)  private TextView tv_content;
    @ViewInject(R.id.newsdetails_banglv_tv_address)  private TextView tv_address;
    @ViewInject(R.id.newsdetails_banglv_tv_distance)  private TextView tv_distance;
    @ViewInject(R.id.newsde_relay_01)  private RelativeLayout relay_01;
    @ViewInject(R.id.newsde_linlay_02)  private LinearLayout linlay_bang;

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_newsdetails;
    }

    @Override
    protected void initialized() {
        contact = new Contact();
        // Passed unchanged to messageDetail in requestData.
        message_id = getIntent().getStringExtra("message_id");
        // FIT_XY stretches the cover image to fill the head view without keeping its aspect ratio.
        // The memory cache lets a repeated URL reuse the decoded bitmap.
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setUseMemCache(true)
                .build();
        imageLoader =new ImageLoader();
        imageLoader.setImageOptions(imageOptions);
        // Starts as an empty map so senderInfo is non-null before messageDetail replaces it in
        // onComplete.
        senderInfo = new HashMap<>();

    }

    @Override
    protected void requestData() {
        showProgressContent();
        // Passing this as the callback routes the reply to onComplete below.
        contact.messageDetail(application.getUserInfo().get("c_id"), message_id, this);
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        // Each reply is matched by a substring of its URI, so one handler serves both requests. A
        // URI containing both names would run both branches.
        if (params.getUri().contains("agreeRecruitMessage")) {
            Map<String, String> map= JSONUtils.parseDataToMap(result);
            // Stores the newly bound site locally and sets status to "0". The agree button's check
            // then compares against this site.
            application.setUserInfoItem("site_id",map.get("site_id"));
            application.setUserInfoItem("status","0");
            showToast("绑定成功");
        }
        if (params.getUri().contains("messageDetail")) {

            Map<String, String> map = JSONUtils.parseDataToMap(result);

            // The site fields come from the nested sender_info object, not from the top-level map.
            senderInfo = JSONUtils.parseKeyAndValueToMap(map.get("sender_info"));

            type = map.get("type");

            tv_time.setText(map.get("create_time"));

            tv_title.setText(map.get("title"));

            // Any type other than "3" hides relay_01 and linlay_bang, leaving only the time, title
            // and content.
            if (type.equals("3")) {
                tv_content.setVisibility(View.VISIBLE);
                tv_address.setText(senderInfo.get("address"));
                // The distance is shown raw with "m" appended, so "350" becomes "350m".
                tv_distance.setText(senderInfo.get("distance") + "m");
                tv_name.setText(senderInfo.get("site_name"));
                tv_name2.setText(senderInfo.get("brand"));
                imageLoader.disPlay(imgv_head, senderInfo.get("cover"));

                // Only an ensure value of "1" shows imgv_bao. Any other value hides it.
                if (senderInfo.get("ensure").equals("1")) {
                    imgv_bao.setVisibility(View.VISIBLE);
                } else {
                    imgv_bao.setVisibility(View.GONE);
                }
                tv_content.setText(map.get("content"));
            } else {
                relay_01.setVisibility(View.GONE);
                linlay_bang.setVisibility(View.GONE);
                tv_content.setText(map.get("content"));
            }
        }

        super.onComplete(params, result);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mActionBar.setTitle("消息详情");

        tv_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the detail has arrived there is no site to bind.
                if (senderInfo.get("site_id") == null) {
                    return;
                }
                // Compares against the site_id held in user info, which the agreeRecruitMessage
                // branch overwrites. A second tap after a successful bind therefore shows the
                // already-bound toast instead of sending again.
                if (senderInfo.get("site_id").equals(application.getUserInfo().get("site_id"))) {

                    showToast("您已经绑定该水站了！");
                } else {
                    showProgressDialog();
                   // The reply arrives in onComplete's agreeRecruitMessage branch, which stores
                   // the new site.
                   contact.agreeRecruitMessage(application.getUserInfo().get("c_id"), senderInfo.get("site_id"), NewsdetailsAty.this);
               }
            }
        });
    }
}
