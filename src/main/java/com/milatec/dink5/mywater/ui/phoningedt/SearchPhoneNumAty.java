/*
 * Searches orders by phone number as the user types. Each edit of the box stores the trimmed text
 * and sends a PhoneOrder request with the user's c_id, lon and lat. onComplete keeps only a
 * response whose account parameter still equals that text, swaps in the parsed rows and calls
 * updateUI, and the adapter reads the list field, so replacing it is enough to change the rows.
 * Tapping a row, or the new button once a number is entered, opens CommitOrderAty with the account
 * and a site id, while refresh and load-more only move the page counter p and stop the indicators.
 */
package com.milatec.dink5.mywater.ui.phoningedt;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.view.swipetoloadlayout.OnLoadMoreListener;
import cn.zero.android.common.view.swipetoloadlayout.OnRefreshListener;
import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;
import cn.zero.android.common.view.swipetoloadlayout.view.listener.OnItemClickListener;

import com.milatec.dink5.mywater.R;
import com.milatec.dink5.mywater.ui.BaseAty;
import com.milatec.dink5.mywater.ui.interfaces.PhoneOrder;
import com.milatec.frame.image.ImageLoader;
import com.zero.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 这是找单界面
 */
public class SearchPhoneNumAty extends BaseAty implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener {

    @ViewInject(R.id.edt_search_spn)
    private EditText edtSearchSpn;//输入框

    @ViewInject(R.id.slv_list)
    SwipeToLoadRecyclerView swipeToLoadRecyclerView;//列表
    /**
     * Page counter: starts at 1, onLoadMore adds one, onRefresh resets it to 1, and onError steps
     * it back unless it is already 1 (for example 3 becomes 2). The request sent from the text
     * watcher does not take it.
     */
    private int p = 1;
    private MyAdapter myAdapter;
    /**
     * Rows parsed from the search response, one string map per order. The adapter and the row
     * click index into this field and onComplete replaces the object, so code must read the field
     * each time rather than keep a reference to it.
     */
    List<Map<String, String>> list = new ArrayList<Map<String, String>>();

    /**
     * Trimmed text of the search box, refreshed on every edit and null until the first edit. It is
     * compared with each response's account parameter and passed on to CommitOrderAty.
     */
    private String mAccountNum;//手机号


    /**
     * Created in initialized(). The text watcher calls it with no null check, so it must exist
     * before the first edit.
     */
    PhoneOrder phoneOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the value is already 1 while the base class runs its
        // setup.
        isBlue = 1;
        super.onCreate(savedInstanceState);
        swipeToLoadRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        swipeToLoadRecyclerView.setOnRefreshListener(this);
        swipeToLoadRecyclerView.setOnLoadMoreListener(this);
        // A click on the RecyclerView itself goes to onClick, which opens CommitOrderAty with an
        // empty bundle.
        swipeToLoadRecyclerView.getRecyclerView().setOnClickListener(this);
        swipeToLoadRecyclerView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                // The tapped index i selects the row in list: order_id and site_id come from that
                // row, and the account comes from the current box text.
                Bundle bundle = new Bundle();
                bundle.putString("account", mAccountNum);
                bundle.putString("order_id", list.get(i).get("order_id"));
                bundle.putString("site_id", list.get(i).get("site_id"));
                startActivity(CommitOrderAty.class, bundle);
            }
        });
        edtSearchSpn.addTextChangedListener(mTextWatcher);
    }

    /**
     * Only afterTextChanged acts, and the other two callbacks are left empty.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Read from the box rather than from s and then trimmed, so " 138 " is stored as "138"
            // and whitespace-only input becomes an empty string.
            mAccountNum = edtSearchSpn.getText().toString().trim();
            // A progress dialog and a request follow every edit, so several requests can be in
            // flight at once. The account check in onComplete drops answers for text that has
            // since changed.
            showProgressDialog();
            phoneOrder.phoneOrder(SearchPhoneNumAty.this, mAccountNum, application.getUserInfo().get("c_id"), application.getUserInfo().get("lon"), application.getUserInfo().get("lat"));
        }
    };


    /**
     * Hides the list when it is empty, and otherwise creates the adapter on the first non-empty
     * result and notifies it. It never makes the list visible itself, so a list hidden by an
     * earlier empty result stays hidden here until onComplete sets it visible.
     */
    private void updateUI() {
        //没有内容时隐藏列表
        if (ListUtils.getSize(list) == 0) {

            swipeToLoadRecyclerView.setVisibility(View.GONE);

        } else {

            if (myAdapter == null) {
                myAdapter = new MyAdapter();
                swipeToLoadRecyclerView.setAdapter(myAdapter);
            }
            myAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_search_phone_num;
    }

    @Override
    protected int getTitlebarResId() {
        return R.id.relay_title_spn;
    }

    /**
     * Hides the action bar and creates the PhoneOrder used by the text watcher.
     */
    @Override
    protected void initialized() {
        mActionBar.hide();
        phoneOrder = new PhoneOrder();
    }

    @Override
    protected void requestData() {

    }


    /**
     * Bound to the back and new buttons through the xUtils Event annotation, not through a
     * listener set in code.
     */
    @Event({R.id.imgbtn_back, R.id.fbn_spn})
    private void onClicks(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_back://返回按钮
                finish();
                break;
            case R.id.fbn_spn://点击新建
                // Needs a non-empty number. A null value before any edit, or an empty string after
                // a whitespace-only edit, shows the toast instead.
                if (mAccountNum!=null&&!mAccountNum.equals("")){
                    Bundle bundle = new Bundle();
                    bundle.putString("account", mAccountNum);
                    bundle.putString("flag","new");
                    // Unlike the row click, which takes site_id from the tapped row, a new order
                    // takes it from the logged-in user's info.
                    bundle.putString("site_id", application.getUserInfo().get("site_id"));
                    startActivity(CommitOrderAty.class, bundle);
                }else {
                    showToast("请输入手机号");
                }

                break;
        }
    }

    /**
     * 网络请求回来的数据
     * @param requestParams
     * @param result
     */
    @Override
    public void onComplete(RequestParams requestParams, String result) {
        // Only responses whose URI contains this path, and that answer the text still in the box,
        // replace the list. Every response still reaches the base handler and stops both indicators.
        if (requestParams.getUri().contains("PhoneOrder/phoneOrder") && mAccountNum.equals(requestParams.getParams("account").get(0).getValueStrOrEmpty())) {
            list.clear();
            // The list is made visible before parsing. updateUI hides it again if the parsed
            // result is empty.
            swipeToLoadRecyclerView.setVisibility(View.VISIBLE);
            // The field is reassigned to the parsed result. The clear() above only empties the old
            // list object. The adapter reads the field, so it sees the new rows once updateUI
            // notifies it.
            list = JSONUtils.parseDataToMapList(result);
            updateUI();
        }
        super.onComplete(requestParams, result);
        swipeToLoadRecyclerView.stopRefreshing();
        swipeToLoadRecyclerView.stopLoadingMore();

    }

    /**
     * 网络请求错误
     *
     * @param result
     */
    @Override
    public void onError(Map<String, String> result) {
        // The base handler runs first. Then on page 1 the list is hidden, and on a later page p
        // steps back so the failed page is not counted (4 becomes 3).
        super.onError(result);
        if (p == 1) {
            swipeToLoadRecyclerView.setVisibility(View.GONE);
        } else {
            p--;
        }
        // Both branches end with an empty list, and updateUI then hides the view, so no old rows
        // stay shown after an error.
        list.clear();
        updateUI();
        swipeToLoadRecyclerView.stopRefreshing();
        swipeToLoadRecyclerView.stopLoadingMore();

    }

    @Override
    public void onException(Throwable arg0) {
        // Only stops the indicators. The list, p and visibility stay as they were.
        super.onException(arg0);
        swipeToLoadRecyclerView.stopRefreshing();
        swipeToLoadRecyclerView.stopLoadingMore();
    }


    @Override
    public void onRefresh() {

        // Resets paging and redraws the current rows without sending a request, then stops the
        // indicators at once.
        p = 1;
        updateUI();
        swipeToLoadRecyclerView.stopRefreshing();
        swipeToLoadRecyclerView.stopLoadingMore();

    }

    @Override
    public void onLoadMore() {
        // Counts one more page and stops the indicators, and sends no request from here.
        p++;
        swipeToLoadRecyclerView.stopRefreshing();
        swipeToLoadRecyclerView.stopLoadingMore();

    }

    @Override
    public void onClick(View v) {
        // Reached through the listener set on the RecyclerView in onCreate.
        startActivity(CommitOrderAty.class, new Bundle());
    }


    /**
     * Reads the activity's list field on each call, so rows swapped in by onComplete show after
     * the next notifyDataSetChanged.
     */
    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {
        ImageLoader imageLoader = new ImageLoader();

        /**
         * 主要利用ViewHolder记录对象
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            @ViewInject(R.id.item_page_imgv_xin)
            public ImageView imgv_xin;//新
            @ViewInject(R.id.item_page_imgv_state)
            public ImageView imgv_state;//状态
            @ViewInject(R.id.item_page_tv_state)
            public TextView tvWorker;//状态
            @ViewInject(R.id.item_pagelv_fb_list)
            Button fb_ok;

            @ViewInject(R.id.item_pagelv_tv_distance)
            public TextView tv_distance;//距离

            @ViewInject(R.id.item_pagelv_tv_huodao)
            public TextView tv_huodao;//货到付款
            @ViewInject(R.id.item_pagelv_tv_toallprice)
            public TextView tv_toallprice;//总金额
            @ViewInject(R.id.item_pagelv_tv_pronum2)
            public TextView tv_num;//个数
            @ViewInject(R.id.item_pagelv_tv_pronum)
            public TextView tv_attr;//尺寸以及规格

            @ViewInject(R.id.item_pagelv_tv_proname)
            public TextView tv_proname;//产品名字
            @ViewInject(R.id.item_pagelv_imgv_pro)
            public ImageView imgv_pro;//产品图片
            @ViewInject(R.id.item_pagelv_imgv_phone)
            public ImageView imgv_phone;//电话图片
            @ViewInject(R.id.item_pagelv_tv_address)
            public TextView tv_address;//地址
            @ViewInject(R.id.item_pagelv_tv_tel)
            public TextView tv_tel;//电话
            @ViewInject(R.id.item_pagelv_tv_name)
            public TextView tv_name;//名字
            @ViewInject(R.id.item_page_tv_time)
            public TextView tv_time;//时间
            @ViewInject(R.id.item_pagelv_tv_list)
            TextView tv_ok;


            /**
             * Fills the annotated fields from the item view and then scales the view with
             * AutoUtils. The fields are usable only after inject.
             */
            public MyViewHolder(View itemView) {
                super(itemView);

                x.view().inject(this, itemView);
                AutoUtils.autoSize(itemView);


            }
        }


        // Create new views (invoked by the layout manager)
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
            // Inflated with the parent for layout parameters but not attached, since the
            // RecyclerView attaches the view itself.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_page_lv, parent, false);
            return new MyViewHolder(view);
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {

            Integer.parseInt(list.get(position).get("source"));


            // INVISIBLE hides the action button and label while keeping their space in the row.
            holder.fb_ok.setVisibility(View.INVISIBLE);
            holder.tv_ok.setVisibility(View.INVISIBLE);

            // The listener is replaced on each bind and dials the contact of the bound position.
            holder.imgv_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callPhone(list.get(position).get("contact"));
                }
            });

            // Only the exact string "1" shows the new badge, and any other value hides it.
            if (list.get(position).get("is_first").equals("1")) {
                holder.imgv_xin.setVisibility(View.VISIBLE);
            } else {
                holder.imgv_xin.setVisibility(View.INVISIBLE);
            }
            holder.tv_time.setText(list.get(position).get("create_time"));
            imageLoader.disPlay(holder.imgv_pro, list.get(position).get("goods_cover"));
            holder.tv_proname.setText(list.get(position).get("goods_name"));
            holder.tv_attr.setText("(" + list.get(position).get("goods_attr") + ")");
            holder.tv_num.setText("x" + list.get(position).get("buy_num"));
            holder.tv_name.setText(list.get(position).get("consignee"));
            holder.tv_tel.setText(list.get(position).get("contact"));
            holder.tv_address.setText(list.get(position).get("address"));
            // The distance is parsed as a float and printed by Java's float formatting, so "2.50"
            // shows as "2.5km" and "3" shows as "3.0km".
            holder.tv_distance.setText(Float.parseFloat(list.get(position).get("distance")) + "km");
            holder.tv_toallprice.setText("￥" + list.get(position).get("pay_fee"));
            holder.tv_huodao.setText("(" + list.get(position).get("pay_name") + ")");
            holder.tvWorker.setText(list.get(position).get("order_status"));
            holder.tvWorker.setTextColor(getResources().getColor(R.color.action_bg));
            // Made visible before the source check, so a recycled holder that was hidden for
            // source "0" shows again for other sources.
            holder.imgv_state.setVisibility(View.VISIBLE);
            // Source "2" shows the state3 icon, "0" hides the icon, and any other value, such as
            // "1", shows the state4 icon.
            if ("2".equals(list.get(position).get("source"))){
                holder.imgv_state.setImageResource(R.drawable.ic_page_lv_state3);
            }else if ("0".equals(list.get(position).get("source"))){
                holder.imgv_state.setVisibility(View.INVISIBLE);
            }else {
                holder.imgv_state.setImageResource(R.drawable.ic_page_lv_state4);
            }


        }

        @Override
        public int getItemCount() {
            return ListUtils.getSize(list);
        }


    }


}
