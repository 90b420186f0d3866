/*
 * Lets the user pick a courier. onCreate requests seekCourier for the current user's c_id.
 * onComplete stores the rows in mDataList and updateUI shows each courier's head image and
 * nickname. Tapping a row returns that courier's c_id with result code 1 and finishes.
 */
package com.milatec.dink5.mywater.ui.phoningedt;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;
import cn.zero.android.common.view.swipetoloadlayout.view.listener.OnItemClickListener;

import com.milatec.dink5.mywater.R;
import com.milatec.dink5.mywater.ui.BaseAty;
import com.milatec.dink5.mywater.ui.interfaces.PhoneOrder;
import com.milatec.frame.image.ImageLoader;
import com.zero.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * <pre>
 *     desc   :分配任务
 * </pre>
 */
public class AssignmentAty extends BaseAty {

    @ViewInject(R.id.swipe)
    private SwipeToLoadRecyclerView swipeToLoadRecyclerView;
    private PhoneOrder phoneOrder;
    private String site_id;
    private ArrayList<Map<String, String>> mDataList;
    private MyAdapter mMyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so any use of it during base setup already sees 1.
        isBlue=1;
        super.onCreate(savedInstanceState);
        setTitle("分配任务");
        this.site_id = getIntent().getStringExtra("site_id");
        swipeToLoadRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        swipeToLoadRecyclerView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                // The position indexes mDataList, the list the adapter binds, so the returned c_id
                // belongs to the tapped row.
                intent.putExtra("c_id", mDataList.get(position).get("c_id"));
                setResult(1, intent);
                finish();
            }
        });
        // The request is sent once, from onCreate. requestData is empty, so the list is not
        // fetched again when the screen resumes.
        phoneOrder.seekCourier(this, application.getUserInfo().get("c_id"));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_assignment;
    }

    @Override
    protected void initialized() {

        phoneOrder = new PhoneOrder();
    }

    @Override
    protected void requestData() {

    }

    @Override
    public void onComplete(RequestParams params, String result) {
        // The parsed rows replace mDataList whole.
        if (params.getUri().contains("PhoneOrder/seekCourier")) {
            mDataList = JSONUtils.parseDataToMapList(result);
            updateUI();

        }
        super.onComplete(params, result);
        // The indicators are stopped after every reply, whatever its URI.
        swipeToLoadRecyclerView.stopRefreshing();
        swipeToLoadRecyclerView.stopLoadingMore();
    }

    private void updateUI() {
        // The adapter is created on the first reply and only notified after that.
        if (mMyAdapter == null) {
            mMyAdapter = new MyAdapter();
            swipeToLoadRecyclerView.setAdapter(mMyAdapter);
        }
        mMyAdapter.notifyDataSetChanged();
    }

    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        /**
         * One loader is shared by all rows, using its default options because no image options are
         * set on it.
         */
        ImageLoader mImageLoader = new ImageLoader();

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(AssignmentAty.this).inflate(R.layout.item_distask_lv, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The head value is loaded as the avatar image for the row.
            mImageLoader.disPlay(holder.itemDistaskImg, mDataList.get(position).get("head"));
            holder.itemDistaskTv.setText(mDataList.get(position).get("nickname"));
        }


        @Override
        public int getItemCount() {
            // The count follows mDataList, so it changes whenever onComplete replaces the list.
            return ListUtils.getSize(mDataList);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            @ViewInject(R.id.item_distasklv_tv)
            private TextView itemDistaskTv;
            @ViewInject(R.id.item_distasklv_imgv_head)
            private ImageView itemDistaskImg;

            public ViewHolder(View itemView) {
                super(itemView);
                x.view().inject(this, itemView);
                AutoUtils.auto(itemView);
            }
        }
    }
}
