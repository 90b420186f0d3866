/*
 * Lists a phone-order customer's addresses, identified by the account and m_id extras, and lets
 * the user pick, edit, delete or create one. Each onResume shows a progress dialog and requests
 * addressList, so coming back from CreateAddressAty reloads the list. onComplete replaces
 * mDataList, which MyAdapter reads directly, and updateUI redraws. A delete reply triggers a fresh
 * addressList request. Picking a row returns its address_id with result code 2 and finishes. p
 * holds a page number that onRefresh, onLoadMore and onError adjust.
 */
package com.milatec.dink5.mywater.ui.phoningedt;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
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
import com.zero.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * <pre>
 *     desc   :地址列表
 * </pre>
 */
public class AddressListAty extends BaseAty implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener {
    @ViewInject(R.id.srv_list)
    SwipeToLoadRecyclerView swipeToLoadRecyclerView;
    PhoneOrder phoneOrder;
    private String mAccount;
    private String mM_id;
    private MyAdapter myAdapter;
    private ArrayList<Map<String, String>> mDataList;
    /**
     * Starts at 1. onRefresh resets it, onLoadMore adds one, and onError takes one back unless it
     * is already 1. For example, a failure while at 3 leaves it at 2.
     */
    private int p = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so any use of it during base setup already sees 1.
        isBlue=1;
        super.onCreate(savedInstanceState);

        swipeToLoadRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        swipeToLoadRecyclerView.setOnRefreshListener(this);
        swipeToLoadRecyclerView.setOnLoadMoreListener(this);
        // A click on the recycler view itself opens CreateAddressAty with an empty bundle. That
        // screen then has null account and m_id, so its save takes the addAddress path.
        swipeToLoadRecyclerView.getRecyclerView().setOnClickListener(this);
        swipeToLoadRecyclerView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                // The position indexes mDataList, the same list the adapter binds, so the row and
                // the returned id match.
                intent.putExtra("address_id", mDataList.get(position).get("address_id"));
                setResult(2, intent);
                finish();
            }
        });

        // These are read in onCreate, which runs before onResume sends the first request with
        // them.
        mAccount = getIntent().getStringExtra("account");
        mM_id = getIntent().getStringExtra("m_id");

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Loading happens here rather than in the empty requestData, so every return to this
        // screen fetches the list again.
        showProgressDialog();
        phoneOrder.addressList(this, mAccount, mM_id);
    }

    private void updateUI() {
        // The adapter is created on the first update and reused afterwards. Later calls only
        // notify it.
        if (myAdapter == null) {
            myAdapter = new MyAdapter();
            swipeToLoadRecyclerView.setAdapter(myAdapter);
        }
        // An empty list hides the view. onComplete makes it visible again on the next addressList
        // response.
        if (myAdapter.getItemCount() == 0) {
            swipeToLoadRecyclerView.setVisibility(View.GONE);
        }
        myAdapter.notifyDataSetChanged();
        swipeToLoadRecyclerView.stopRefreshing();
        swipeToLoadRecyclerView.stopLoadingMore();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_address_list;
    }

    @Override
    protected void initialized() {
        this.phoneOrder = new PhoneOrder();
    }

    @Override
    protected void requestData() {

    }

    @Event(R.id.fbtn_create_address)
    private void onTabClick(View v) {
        switch (v.getId()) {
            case R.id.fbtn_create_address:
                // Unlike onClick, this passes account and m_id, so the new address belongs to the
                // same customer.
                Bundle bundle = new Bundle();
                bundle.putString("account", mAccount);
                bundle.putString("m_id", mM_id);
                startActivity(CreateAddressAty.class, bundle);
                break;
        }
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        if (params.getUri().contains("PhoneOrder/addressList")) {
            // The view is made visible again here because updateUI or onError may have hidden it.
            // The parsed rows replace mDataList whole.
            swipeToLoadRecyclerView.setVisibility(View.VISIBLE);
            mDataList = JSONUtils.parseDataToMapList(result);
        }
        if (params.getUri().contains("PhoneOrder/deleteAddress")) {
            // The delete reply only starts a reload. updateUI below redraws the old rows until the
            // new addressList reply arrives.
            showProgressDialog();
            phoneOrder.addressList(this, mAccount, mM_id);
        }
        // Runs for every reply, whatever its URI.
        updateUI();
        super.onComplete(params, result);
    }


    @Override
    public void onError(Map<String, String> error) {
        super.onError(error);
        // A failure on the first page hides the list. On a later page it undoes the increment made
        // by onLoadMore.
        if (p == 1) {
            swipeToLoadRecyclerView.setVisibility(View.GONE);
        } else {
            p--;
        }
        swipeToLoadRecyclerView.stopRefreshing();
        swipeToLoadRecyclerView.stopLoadingMore();
    }

    @Override
    public void onException(Throwable ex) {
        super.onException(ex);
        swipeToLoadRecyclerView.stopRefreshing();
        swipeToLoadRecyclerView.stopLoadingMore();
    }

    @Override
    public void onRefresh() {
        // Only resets the page and stops the indicators. No request is sent from here.
        p = 1;
        swipeToLoadRecyclerView.stopRefreshing();
        swipeToLoadRecyclerView.stopLoadingMore();
    }

    @Override
    public void onLoadMore() {
        p++;
        swipeToLoadRecyclerView.stopRefreshing();
        swipeToLoadRecyclerView.stopLoadingMore();
    }

    @Override
    public void onClick(View v) {
        startActivity(CreateAddressAty.class, new Bundle());
    }

    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitems_address, parent, false);
            return new ViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // Name and mobile are joined by five spaces after the label prefix.
            holder.tv_name.setText("收货人：" + mDataList.get(position).get("name") + "     " + mDataList.get(position).get("mobile"));
            if (mDataList.get(position).get("is_default").equals("1")) {
                holder.tv_default.setVisibility(View.VISIBLE);
            } else {
                holder.tv_default.setVisibility(View.GONE);
            }
            holder.tv_address.setText(mDataList.get(position).get("address"));
            // The listeners are replaced on each bind and capture that bind's position.
            holder.image_reset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // Sending address_id along with account and m_id makes CreateAddressAty load
                    // this address and save it through editAddress.
                    bundle.putString("address_id", mDataList.get(position).get("address_id"));
                    Log.e("***", "account:" + mAccount + ", m_id:" + mM_id);
                    bundle.putString("account", mAccount);
                    bundle.putString("m_id", mM_id);
                    startActivity(CreateAddressAty.class, bundle);
                }
            });
            holder.image_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showProgressDialog();
                    // The reply goes to onComplete, whose deleteAddress branch reloads the list.
                    phoneOrder.deleteAddress(AddressListAty.this, mDataList.get(position).get("address_id"));
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count follows mDataList, so it changes whenever onComplete replaces the list.
            return ListUtils.getSize(mDataList);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            @ViewInject(R.id.myaddress_name)
            private TextView tv_name;
            @ViewInject(R.id.myaddress_imgbtn_reset)
            private ImageButton image_reset;
            @ViewInject(R.id.myaddress_imgbtn_delete)
            private ImageButton image_delete;
            @ViewInject(R.id.myaddress_default)
            private TextView tv_default;
            @ViewInject(R.id.myaddress_address)
            private TextView tv_address;

            public ViewHolder(View itemView) {
                super(itemView);
                // Binds the annotated fields to views inside itemView and then scales the row
                // layout.
                x.view().inject(this, itemView);
                AutoUtils.autoSize(itemView);

            }
        }
    }
}
