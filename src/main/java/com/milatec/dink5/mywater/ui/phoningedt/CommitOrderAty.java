/*
 * Builds, prices and submits a water order placed by phone for a customer account. Each change the
 * user makes (goods, quantity, gift-ticket use, bought ticket, address) calls
 * PhoneOrder.beforeOrder with the current field values. onComplete stores that response in mMap,
 * and updateUI repaints the screen and copies goods id, quantity and delivery time back into the
 * fields, so the next request sends what the response showed. Submitting goes through a choice
 * dialog. The worker option opens AssignmentAty first and submits from onActivityResult. The
 * submit path reads mGoodsMap and mMyTicketMap, which only updateUI fills, so at least one quote
 * must have arrived before an order is sent.
 */
package com.milatec.dink5.mywater.ui.phoningedt;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.view.linearlistview.LinearListView;

import com.milatec.dink5.mywater.R;
import com.milatec.dink5.mywater.ui.BaseAty;
import com.milatec.dink5.mywater.ui.config.JsonArryToList;
import com.milatec.dink5.mywater.ui.interfaces.PhoneOrder;
import com.milatec.dink5.mywater.ui.phoningedt.utils.DataSendPicker;
import com.milatec.frame.image.ImageLoader;
import com.milatec.frame.tool.AppManager;
import com.zero.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CommitOrderAty extends BaseAty {
    @ViewInject(R.id.downorder_goods_plus)
    private ImageButton downOrderGoodsPlus;
    @ViewInject(R.id.downorder_goods_numbers)
    private TextView downOrderGoodsNumbers;
    @ViewInject(R.id.downorder_goods_reduce)
    private ImageButton downOrderGoodsReduce;
    @ViewInject(R.id.downorder_write_company_edt)
    private EditText downOrderWriteCompanyEdt;
    @ViewInject(R.id.tv_send_time)
    private TextView tvTime;
    @ViewInject(R.id.downorder_pay_write)
    private EditText downOrderPayWriteEdt;
    @ViewInject(R.id.cb_crb1)
    private CheckBox cbCrb1;
    @ViewInject(R.id.cb_crb2)
    private CheckBox cbCrb2;
    @ViewInject(R.id.downorder_write_company)
    private LinearLayout lilayWriteCompany;
    @ViewInject(R.id.checkbox_diplay)
    private CheckBox cbDisplay;
    @ViewInject(R.id.lv_list)
    private LinearListView linearListView;
    @ViewInject(R.id.relay_one_goods)
    private RelativeLayout relayOneGood;
    @ViewInject(R.id.buy_waterticktes_cb)
    private CheckBox buyWaterTicketsCb;
    @ViewInject(R.id.ticket_listview)
    private ListView ticketListView;
    @ViewInject(R.id.view_line)
    private View viewLine;
    @ViewInject(R.id.tv_address_empty)
    private TextView addressEmptyTv;
    @ViewInject(R.id.downorder_sname)
    private TextView downOrderSnameTv;
    @ViewInject(R.id.downorder_goods_image)
    private ImageView downOrderGoodsImg;

    @ViewInject(R.id.downorder_goods_name)
    private TextView downOrderGoodsName;
    @ViewInject(R.id.downorder_goods_attr)
    private TextView downOrderGoodsAttr;
    @ViewInject(R.id.downorder_goods_price)
    private TextView downOrderGoodsPrice;
    @ViewInject(R.id.downorder_goods_account_top)
    private TextView downOrderGoodsAccountTop;
    @ViewInject(R.id.downorder_goods_number)
    private TextView downOrderGoodsNumber;

    @ViewInject(R.id.downorder_worker_sendtime)
    private TextView downOrderWorkerSendTimeTv;
    @ViewInject(R.id.downorder_waterticktes_cb)
    private CheckBox downOrderWaterTicketsCb;
    @ViewInject(R.id.downorder_waterticktes_numbers)
    private TextView downOrderWaterticktesNumbersTv;
    @ViewInject(R.id.downorder_prb2)
    private CheckBox downOrderPrb2;
    /**
     * Created in initialized() and used by updateUI to load the main goods image.
     */
    ImageLoader mImageLoader;
    @ViewInject(R.id.downorder_account_number)
    private TextView downOrderAccountNumberTv;
    @ViewInject(R.id.downorder_account_down)
    private TextView downOrderAccountDownTv;
    @ViewInject(R.id.downorder_person_name)
    private TextView downOrderPersonNameTv;
    @ViewInject(R.id.downorder_person_phone)
    private TextView downOrderPersonPhoneTv;
    @ViewInject(R.id.downorder_person_location)
    private TextView downOrderPersonLocation;
    /**
     * Created on the first tap that opens the other-goods list and reused after that, so its item
     * listener is attached only once.
     */
    private MyAdapter mMyAdapter;
    /**
     * Replaced on every quote from the response's "goods_list"; MyAdapter reads it directly.
     */
    private ArrayList<Map<String, String>> mGoodsList;
    /**
     * Account, order id and site id come from the launching intent in onCreate and are passed
     * unchanged to every request; a null mOrder_id changes where address creation starts.
     */
    private String mAccount;
    private String mOrder_id;
    private String mSite_id;

    /**
     * Kept as a string and parsed on each plus or minus tap; updateUI overwrites it with the
     * response's buy_num.
     */
    private String buy_num = "1";//商品数量
    private String mTimeStr;//送货时间
    /**
     * Rebuilt by updateUI from the response's "order_time" list and handed to DataSendPicker when
     * the time row is tapped.
     */
    private String[] mytime;//送货时间 多个时间列表
    private DataSendPicker mDataSend;
    /**
     * Set from the dispatch dialog: "1" worker, "2" this station, "3" hall; sent with submitOrder.
     */
    private String distributionWho ;
    PhoneOrder phoneOrder;
    /**
     * Holds the last beforeOrder response; it starts as an empty map until the first quote
     * arrives.
     */
    Map<String, String> mMap = new HashMap<>();
    /**
     * Filled from the quote's address, from address-screen results and emptied when addressInfo
     * returns nothing; onResume uses it to decide whether to show an address.
     */
    private String mAddressId;
    private Map<String, String> mAddressMap;
    private Map<String, String> mGoodsMap;
    private String m_id;
    private Map<String,String> mMyTicketMap ;
    private String mGoods_id;
    private String flag="";
    private String mGoodsPrice;
    /**
     * An empty string means no bought ticket is selected; it is the last argument of every
     * beforeOrder and submitOrder call.
     */
    private String buyWaterTicketsId = "";
    private int ticketHolderpriceId ;
    private Map<String,String> ticketBrand;//选择的水票
    private ArrayList<Map<String, String>> mBuyticketlist;//购买水票列表

    private boolean isFirstByTicket=true;//加载水票列表默认一次不选择

    private WaterTicketLinearListViewAdapter mWaterTicketLinearListViewAdapter;//购买水票listview 适配器
    /**
     * Row index in the bought-ticket list whose radio is checked, or -1 for none; the ticket
     * adapter reads it when it draws rows.
     */
    private int selectPosition=-1;//点击购买水票listview选中的位置
    private String isGoodsChangeId="";//是否切换商品
    private boolean isEnableByBuyTicket=true;//是 能使用购买水票
    private boolean isEnableByUseTicket=true;//是能用赠送水票

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isBlue=1;
        super.onCreate(savedInstanceState);

        tvTime.setText("");
        mAccount = getIntent().getStringExtra("account");
        mOrder_id = getIntent().getStringExtra("order_id");
        mSite_id = getIntent().getStringExtra("site_id");
         flag = getIntent().getStringExtra("flag");
        showProgressDialog();
        // The first quote sends empty strings for goods, quantity, ticket use, time, address and
        // bought ticket; updateUI then takes those values from the response.
        phoneOrder.beforeOrder(this, application.getUserInfo().get("c_id"), mAccount, mOrder_id, "", "", "", "", "", "");
        // Only a change the user makes by touch asks for a new quote here (the click handler asks
        // too); the setChecked calls updateUI makes from each response are skipped, so a quote
        // does not ask for another.
        downOrderWaterTicketsCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // isPressed is true only while the user is touching the box, which is how a
            // programmatic setChecked is told apart from a tap.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()) {
                    phoneOrder.beforeOrder(CommitOrderAty.this, application.getUserInfo().get("c_id"), mAccount, mOrder_id, mGoods_id, buy_num, downOrderWaterTicketsCb.isChecked() ? "1" : "0", mTimeStr, mAddressId,buyWaterTicketsId);
                }
            }
        });
        // Only shows or hides the bought-ticket list and its divider line; it asks for no new
        // quote.
        buyWaterTicketsCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    viewLine.setVisibility(View.VISIBLE);
                    ticketListView.setVisibility(View.VISIBLE);
                }else{
                    viewLine.setVisibility(View.GONE);
                    ticketListView.setVisibility(View.GONE);
                }
            }
        });
        // A tap on the selected row deselects it, and a tap on another row selects that one. For
        // example, tapping row 2 sets selectPosition 2 and that row's ticket_id, and tapping row 2
        // again sets -1 and "". While a ticket is selected, the bought-ticket checkbox is
        // disabled, so the list cannot be hidden with a choice still active. Either way a fresh
        // quote is requested.
        ticketListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (selectPosition==position){
                    selectPosition=-1;
                    // Deselecting unchecks only the tapped row's radio directly; selecting instead
                    // redraws all rows through the adapter so the old row's radio is cleared.
                    RadioButton radioButtonView = view.findViewById(R.id.id_select);
                    radioButtonView.setChecked(false);
                    buyWaterTicketsId ="";
                }else{
                    selectPosition=position;
                    mWaterTicketLinearListViewAdapter.notifyDataSetChanged();
                    ticketBrand = mBuyticketlist.get(position);
                    buyWaterTicketsId = ticketBrand.get("ticket_id");
                }
                if (buyWaterTicketsId.equals("")){
                    buyWaterTicketsCb.setEnabled(true);
                }else{
                    buyWaterTicketsCb.setEnabled(false);
                }
                showProgressDialog();
                phoneOrder.beforeOrder(CommitOrderAty.this, application.getUserInfo().get("c_id"), mAccount, mOrder_id, mGoods_id, buy_num, downOrderWaterTicketsCb.isChecked() ? "1" : "0", mTimeStr, mAddressId,buyWaterTicketsId);
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_commit_order;
    }

    @Override
    protected void initialized() {
        mImageLoader = new ImageLoader();
        phoneOrder = new PhoneOrder();
    }

    @Override
    protected void requestData() {


    }

    @Event({R.id.tv_address_empty,R.id.checkbox_diplay, R.id.downorder_goods_plus, R.id.downorder_goods_reduce, R.id.downorder_waterticktes_cb, R.id.downorder_btn, R.id.downorder_prb2, R.id.relay_send_time, R.id.cb_crb1, R.id.cb_crb2, R.id.relay_address})
    private void onTabClick(View v) {
        switch (v.getId()) {
            // Opens address creation with request code 10 and the order's m_id; a result code of
            // 20 triggers a fresh quote in onActivityResult.
            case R.id.tv_address_empty:
                Log.e("***","看看地址id"+mAddressId);
                Bundle bundle2 = new Bundle();
                bundle2.putString("m_id", m_id);
                startActivityForResult(CreateAddressAty.class, bundle2, 10);
                break;
            case R.id.relay_address://手机地址点击
                Log.e("***","看看地址id"+mAddressId);
                // The route depends on the quote's address. With no address ("[]"), creation opens
                // with code 9 when there is no order id, otherwise code 10 with m_id. When there
                // is an order id but no address id is chosen, creation opens with code 10. In
                // every other case the address list opens with code 0, and its result code 2 is
                // handled for any request code.
                if (mMap.get("address").equals("[]")) {
                    if (mOrder_id==null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("account", mAccount);
                        startActivityForResult(CreateAddressAty.class, bundle, 9);
                    }else{
                        Bundle bundle = new Bundle();
                        bundle.putString("account", mAccount);
                        bundle.putString("m_id", m_id);
                        startActivityForResult(CreateAddressAty.class, bundle, 10);
                    }
                } else if (mOrder_id!=null&&mAddressId.equals("")){// 有n条地址,是电呼下单
                    Bundle bundle = new Bundle();
                    bundle.putString("account", mAccount);
                    bundle.putString("m_id", m_id);
                    startActivityForResult(CreateAddressAty.class, bundle, 10);
                }else {
                    Bundle bundle = new Bundle();
                    bundle.putString("account", mAccount);
                    bundle.putString("m_id", m_id);
                    startActivityForResult(AddressListAty.class, bundle, 0);
                }
                break;
            case R.id.relay_send_time://送货时间
                Log.e("time","看看数量："+mytime.length);
                // A new picker is built on each tap from the time list of the last quote.
                mDataSend = new DataSendPicker(this, mytime);
                mDataSend.setOnDatePickListener(new DataSendPicker.OnYearMonthDayPickListener() {
                    @Override
                    public void onDatePicked(String data, String time) {
                        // With an empty date only the time is shown and stored; otherwise date and
                        // time are joined by one space. The value is sent with the next request,
                        // and each quote then replaces mTimeStr with the response's shipping_time.
                        if (data==null||data.length()==0){
                            tvTime.setText(time);
                            mTimeStr=time;
                        }else {
                            tvTime.setText(data +" "+ time);
                            mTimeStr=data +" "+ time;
                        }
                    }
                });
                mDataSend.show();
                break;
            case R.id.checkbox_diplay://显示其他产品
                // The multi-goods list and the single-goods card are never visible together;
                // checking the box swaps them.
                if (cbDisplay.isChecked()) {
                    linearListView.setVisibility(View.VISIBLE);
                    relayOneGood.setVisibility(View.GONE);
                    if (mMyAdapter == null) {
                        mMyAdapter = new MyAdapter();
                        linearListView.setAdapter(mMyAdapter);
                        linearListView.setOnItemClickListener(new LinearListView.OnItemClickListener() {
                            @Override//点击多商品listview
                            public void onItemClick(LinearListView linearListView, View view, int i, long l) {
                                // Switching goods resets the quantity to 1 and sends gift-ticket
                                // use "0" and no bought ticket, so no ticket choice carries over
                                // from the previous goods.
                                mGoods_id = mGoodsList.get(i).get("goods_id");
                                buy_num = "1";
                                buyWaterTicketsCb.setChecked(false);//取消使用购买水票
                                showProgressDialog();
                                phoneOrder.beforeOrder(CommitOrderAty.this, application.getUserInfo().get("c_id"), mAccount, mOrder_id, mGoods_id, buy_num, "0", mTimeStr, mAddressId,"");
                                // This makes the next updateUI clear the ticket selection and hide
                                // the ticket list.
                                isFirstByTicket=true;//水票列表也清空
                                cbDisplay.setChecked(false);//取消选中
                                linearListView.setVisibility(View.GONE);
                                relayOneGood.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                    mMyAdapter.notifyDataSetChanged();
                } else {
                    linearListView.setVisibility(View.GONE);
                    relayOneGood.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.downorder_goods_reduce://减号  +   -  水票
                // The quantity never drops below 1. At 1 it stays "1", but a quote is still
                // requested. For example, "3" becomes "2" before the request is sent.
                if (Integer.parseInt(buy_num)== 1) {
                } else {
                    buy_num = String.valueOf(Integer.parseInt(buy_num) - 1);
                }
                showProgressDialog();
                phoneOrder.beforeOrder(CommitOrderAty.this, application.getUserInfo().get("c_id"), mAccount, mOrder_id, mGoods_id, buy_num,downOrderWaterTicketsCb.isChecked() ? "1" : "0", mTimeStr, mAddressId,buyWaterTicketsId);
                break;
            case R.id.downorder_goods_plus:
                // There is no upper limit here; the quantity shown afterwards is the one updateUI
                // reads back from the response.
                buy_num = String.valueOf(Integer.parseInt(buy_num) + 1);
                showProgressDialog();
                phoneOrder.beforeOrder(CommitOrderAty.this, application.getUserInfo().get("c_id"), mAccount, mOrder_id, mGoods_id, buy_num, downOrderWaterTicketsCb.isChecked() ? "1" : "0", mTimeStr, mAddressId,buyWaterTicketsId);
                break;
            case R.id.downorder_waterticktes_cb://水票支付 重新开启后台
                showProgressDialog();
                // Sends the checkbox state after the tap as "1" or "0" together with all the other
                // current choices.
                phoneOrder.beforeOrder(CommitOrderAty.this, application.getUserInfo().get("c_id"), mAccount, mOrder_id, mGoods_id, buy_num, downOrderWaterTicketsCb.isChecked() ? "1" : "0", mTimeStr, mAddressId,buyWaterTicketsId);
                break;

            case R.id.downorder_prb2:
                // When the amount due is "0.00" and gift tickets are in use, the payment option is
                // unchecked again and a toast explains why.
                if (mMap.get("pay_fee").equals("0.00")&&downOrderWaterTicketsCb.isChecked()){
                    downOrderPrb2.setChecked(false);
                    showToast("该商品已支付完毕");
                }
                // The option is disabled for 200 ms after each tap and re-enabled by a posted
                // task, so fast repeated taps are ignored.
                downOrderPrb2.setEnabled(false);
                //设置相关时间  (毫秒)
                downOrderPrb2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        downOrderPrb2.setEnabled(true);
                    }
                }, 200);
                break;
            case R.id.cb_crb1://选不选都开放用户选择发票 1 or 2
                // The two invoice boxes exclude each other. The company field is shown only while
                // box 2 is checked, and whatInvoice turns the state into "1", "2" or "".
                if (cbCrb1.isChecked()) {
                    cbCrb2.setChecked(false);
                }
                lilayWriteCompany.setVisibility(View.GONE);
                break;
            case R.id.cb_crb2://选不选都开放用户选择发票 1 or 2
                if (cbCrb2.isChecked()) {
                    lilayWriteCompany.setVisibility(View.VISIBLE);
                    cbCrb1.setChecked(false);
                } else {
                    lilayWriteCompany.setVisibility(View.GONE);
                }
                break;
            case R.id.downorder_btn:
                // Submitting needs a parsed, non-empty address from the last quote. If the amount
                // is not "0.00", a payment option must also be checked before the dispatch dialog
                // opens.
                if (mAddressMap != null &&!mAddressMap.isEmpty()) {
                    if (!mMap.get("pay_fee").equals("0.00")&&!downOrderPrb2.isChecked()){
                        showDialog("", "请选择支付方式");
                    }else{
                        showItemsDialog("选择分配对象：", new String[]{"分配给水工", "分配给所在水站", "下单到大厅"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0://分配给水工
                                        distributionWho = "1";
                                        Bundle bundle = new Bundle();
                                        bundle.putString("site_id", mSite_id);
                                        startActivityForResult(AssignmentAty.class, bundle, 0);
                                        break;
                                    case 1://分配给本水站
                                        distributionWho = "2";
                                        break;
                                    case 2:// 分配给大厅
                                        distributionWho = "3";
                                        break;
                                }
                                // Station and hall submit at once with an empty worker id. The
                                // worker choice waits for AssignmentAty to return result code 1,
                                // and onActivityResult then submits with the chosen worker's c_id.
                                if (which!=0) {
                                    showProgressDialog();
                                    // The payment type is "3" when the payment option is checked,
                                    // otherwise "". Gift-ticket use is "1" or "0", and the invoice
                                    // type, company text, remark text and bought-ticket id are
                                    // sent as they stand.
                                    phoneOrder.submitOrder(CommitOrderAty.this, application.getUserInfo().get("c_id"), mAddressId,//立即下单提交按钮
                                            mMap.get("m_id"), mTimeStr, buy_num, mGoodsMap.get("goods_id"), mMyTicketMap.get("ticket_num"), mMap.get("pay_fee"), downOrderPrb2.isChecked() ? "3" : "",
                                            distributionWho,
                                            "",
                                            mAccount,
                                            downOrderWaterTicketsCb.isChecked()?"1":"0"
                                            ,whatInvoice(),
                                            downOrderWriteCompanyEdt.getText().toString(),
                                            downOrderPayWriteEdt.getText().toString(),
                                            buyWaterTicketsId);
                                }
                            }
                        });

                    }
                } else {
                    showToast("地址不能为空哦~");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This result is the worker picked in AssignmentAty; its "c_id" extra goes into the worker
        // slot of an otherwise identical submit call.
        if(requestCode==0&&resultCode==1){//选择水工返回码
            phoneOrder.submitOrder(CommitOrderAty.this, application.getUserInfo().get("c_id"), mAddressId,//立即下单提交按钮
                    mMap.get("m_id"), mTimeStr, buy_num, mGoodsMap.get("goods_id"), mMyTicketMap.get("ticket_num"), mMap.get("pay_fee"), downOrderPrb2.isChecked() ? "3" : "",
                    distributionWho,
                    data.getStringExtra("c_id"),
                    mAccount,
                    downOrderWaterTicketsCb.isChecked()?"1":"0"
                    ,whatInvoice(),
                    downOrderWriteCompanyEdt.getText().toString(),
                    downOrderPayWriteEdt.getText().toString(),buyWaterTicketsId);

        }
        if (resultCode == 2) {//添加地址返回码
            // A result code of 2 from any child screen carries an address id. Only the address
            // view is refreshed through addressInfo, and no new quote is requested.
            mAddressId = data.getStringExtra("address_id");

            showProgressDialog();
            phoneOrder.addressInfo(this, mAddressId);
        }
        if(requestCode ==9&& resultCode==8){//电呼下单到结算重新 开通后台 获取最新一条地址
            // A new address was created from a quote that had no address, so the quote is
            // requested again with the new id to get matching goods and totals.
            mAddressId = data.getStringExtra("dataId");
            showProgressDialog();
            phoneOrder.beforeOrder(this, application.getUserInfo().get("c_id"), mAccount, mOrder_id, mGoods_id, buy_num, downOrderWaterTicketsCb.isChecked() ? "1" : "0", mTimeStr, mAddressId,buyWaterTicketsId);
        }
        if(requestCode ==10&& resultCode==20){//电呼下单到结算重新 开通后台 获取最新一条地址
            mAddressId = data.getStringExtra("dataId");
            showProgressDialog();
            phoneOrder.beforeOrder(this, application.getUserInfo().get("c_id"), mAccount, mOrder_id, mGoods_id, buy_num, downOrderWaterTicketsCb.isChecked() ? "1" : "0", mTimeStr, mAddressId,buyWaterTicketsId);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When returning from a child screen, Android calls onActivityResult before onResume, so
        // an id set there is the one used here. Without an id the address view shows its empty
        // state.
        if (mAddressId!=null&&!mAddressId.equals("")) {
            phoneOrder.addressInfo(this, mAddressId);
        }else{
            downOrderPersonNameTv.setVisibility(View.GONE);
            downOrderPersonPhoneTv.setVisibility(View.GONE);
            downOrderPersonLocation.setVisibility(View.GONE);
            addressEmptyTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Box 1 is checked first, so "1" wins if both boxes were somehow checked; with neither checked
     * the result is "".
     */
    private String whatInvoice() {
        String invoice="";
        if (cbCrb1.isChecked()){
            invoice= "1";
        }else if (cbCrb2.isChecked()) {
            invoice= "2";
        }
        return invoice;
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        // Responses are told apart by a substring of the request URI, and more than one branch can
        // never match a single URI.
        if (params.getUri().contains("PhoneOrder/beforeOrder")) {
            mMap = JSONUtils.parseDataToMap(result);
            m_id = mMap.get("m_id");// 主订单id
            if (!mMap.get("address").equals("[]")) {
                // The nested address JSON is parsed only when it is not the literal "[]";
                // otherwise the previous mAddressId is kept.
                mAddressId = JSONUtils.parseKeyAndValueToMap(mMap.get("address")).get("address_id");
            }

            updateUI();

        }
        if (params.getUri().contains("PhoneOrder/submitOrder")) {
            showToast("下单成功~~~");
            // The phone-number search screen is closed right away, before this screen closes.
            AppManager.getInstance().killActivity(SearchPhoneNumAty.class);
            // The screen closes 1000 ms after the success toast. The task is posted on a view
            // of this screen: a view that is not attached would never run it.
            tvTime.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1000);

        }
        if (params.getUri().contains("PhoneOrder/addressInfo")) {
            Log.e("***","查看地址输出："+JSONUtils.parseDataToMap(result));
            // A missing address map hides the recipient views and clears mAddressId, so the next
            // quote and the next onResume treat the order as having no address.
            if (JSONUtils.parseDataToMap(result)!=null&&!JSONUtils.parseDataToMap(result).equals("")){
                downOrderPersonNameTv.setVisibility(View.VISIBLE);
                downOrderPersonPhoneTv.setVisibility(View.VISIBLE);
                downOrderPersonLocation.setVisibility(View.VISIBLE);
                addressEmptyTv.setVisibility(View.GONE);
                Map<String, String> map = JSONUtils.parseDataToMap(result);
                downOrderPersonNameTv.setText("收货人：" + map.get("name"));
                downOrderPersonPhoneTv.setText(map.get("mobile"));
                downOrderPersonLocation.setText(map.get("address"));
            }else{
                downOrderPersonNameTv.setVisibility(View.GONE);
                downOrderPersonPhoneTv.setVisibility(View.GONE);
                downOrderPersonLocation.setVisibility(View.GONE);
                addressEmptyTv.setVisibility(View.VISIBLE);
                mAddressId="";
            }

        }
        // The base class handles the result after this class's own handling.
        super.onComplete(params, result);
    }
    /**
     * Called only after a beforeOrder response has replaced mMap. It repaints every section and
     * writes the goods id, quantity, delivery time, goods list, ticket maps and ticket list fields
     * used by later requests and by submitting.
     */
    private void updateUI() {
        //支付方式
        if (downOrderPrb2.isChecked()&&mMap.get("pay_fee").equals("0.00")) {
            // When the new amount due is "0.00", the payment option is cleared, so submitting does
            // not insist on one.
            downOrderPrb2.setChecked(false);
        }
        //送货时间
        downOrderWorkerSendTimeTv.setText(mMap.get("inc_time"));
        // 选取时间
        mTimeStr=mMap.get("shipping_time");
        // The delivery time shown is always the response's shipping_time, which replaces any time
        // picked locally.
        tvTime.setText(mTimeStr);
        // 1.收货人的信息
        mAddressMap = JSONUtils.parseKeyAndValueToMap(mMap.get("address"));//地址信息
        if (mAddressMap != null && !mAddressMap.isEmpty()) {
            downOrderPersonNameTv.setVisibility(View.VISIBLE);
            downOrderPersonPhoneTv.setVisibility(View.VISIBLE);
            downOrderPersonLocation.setVisibility(View.VISIBLE);
            addressEmptyTv.setVisibility(View.GONE);
            downOrderPersonNameTv.setText("收货人：" + mAddressMap.get("name"));
            downOrderPersonPhoneTv.setText(mAddressMap.get("mobile"));
            downOrderPersonLocation.setText(mAddressMap.get("address"));
        }else{
            downOrderPersonNameTv.setVisibility(View.GONE);
            downOrderPersonPhoneTv.setVisibility(View.GONE);
            downOrderPersonLocation.setVisibility(View.GONE);
            addressEmptyTv.setVisibility(View.VISIBLE);
        }

        //送货时间
        List<String> mList = JsonArryToList.strList(mMap.get("order_time"));
        // The time list is copied into a plain array for DataSendPicker; for example, three
        // entries give mytime a length of 3.
        for (String s : mList) {
            Log.e("time",s);
        }
        mytime = new String[ListUtils.getSize(mList)];
        for (int i = 0; i < ListUtils.getSize(mList); i++) {
            mytime[i] = mList.get(i);
        }
        // 2.商品信息
        mGoodsMap = JSONUtils.parseKeyAndValueToMap(mMap.get("goods"));
        // mGoods_id and buy_num are taken from the response below, so later plus, minus and ticket
        // requests send the goods and quantity the server returned.
        mImageLoader.disPlay(downOrderGoodsImg, mGoodsMap.get("goods_cover"));
        downOrderGoodsName.setText(mGoodsMap.get("goods_name"));
        downOrderGoodsAttr.setText(mGoodsMap.get("goods_attr"));
        downOrderGoodsNumbers.setText("x" + mGoodsMap.get("buy_num"));
        downOrderGoodsNumber.setText(mGoodsMap.get("buy_num"));
        downOrderGoodsPrice.setText("¥ " + mGoodsMap.get("goods_price"));
        downOrderGoodsAccountTop.setText("¥ " + mGoodsMap.get("goods_amount"));
        downOrderSnameTv.setText(mGoodsMap.get("site_name"));
        mGoodsPrice = mGoodsMap.get("goods_price");
        mGoods_id = mGoodsMap.get("goods_id");
        isGoodsChangeId=mGoods_id;//判断是否更换商品
        buy_num = mGoodsMap.get("buy_num");
        mGoodsList = JSONUtils.parseKeyAndValueToMapList(mMap.get("goods_list"));
        mMyTicketMap = JSONUtils.parseKeyAndValueToMap(mMap.get("my_ticket"));
        downOrderWaterticktesNumbersTv.setText(mMyTicketMap.get("name") + mMyTicketMap.get("number") + "张");

        // The gift-ticket box is enabled only when "is_has_ticket" is not "0" and is checked only
        // when "ticket_pay" is "1". For example, "is_has_ticket" "0" with "ticket_pay" "1" and no
        // bought ticket gives a disabled, unchecked box. With a bought ticket chosen, the box is
        // disabled but stays checked.
        if (mMap.get("is_has_ticket").equals("0")){//0代表不满足  不能赠送
            downOrderWaterTicketsCb.setEnabled(false);
        }else{//1代表满足赠送条件 并有水票 能赠送
            downOrderWaterTicketsCb.setEnabled(true);
        }
        if (mMap.get("ticket_pay").equals("1")) {//使用赠送水票
            downOrderWaterTicketsCb.setChecked(true);
        } else {
            downOrderWaterTicketsCb.setChecked(false);
        }
        if (mMap.get("is_has_ticket").equals("0")&&buyWaterTicketsId.equals("")){
            downOrderWaterTicketsCb.setChecked(false);//不满足购买条件仍选中按水票赠送都取消了
        }
        //购买水票列表====================================================
        mBuyticketlist = JSONUtils.parseKeyAndValueToMapList(mMap.get("ticket_list"));
        // A new adapter is built on every quote, so rows are drawn from the fresh "ticket_list"
        // and the current selectPosition.
        mWaterTicketLinearListViewAdapter = new WaterTicketLinearListViewAdapter();
        ticketListView.setAdapter(mWaterTicketLinearListViewAdapter);
        //动态listview的高度
        int totalHeight = 0;
        // The list's height is fixed to fit all of its rows. It is the sum of each row's measured
        // height plus one divider between each pair of rows; for example, three 100 px rows with a
        // 2 px divider give 304 px.
        for (int i = 0, len = mWaterTicketLinearListViewAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = mWaterTicketLinearListViewAdapter.getView(i, null, ticketListView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = ticketListView.getLayoutParams();
        params.height = totalHeight
                + (ticketListView.getDividerHeight() * (mWaterTicketLinearListViewAdapter.getCount() - 1));
        ticketListView.setLayoutParams(params);
        mWaterTicketLinearListViewAdapter.notifyDataSetChanged();
        // On the first quote, and on the first quote after switching goods, any bought-ticket
        // choice is dropped and the list is hidden. The flag is then cleared, so later quotes keep
        // the user's choice.
        if (isFirstByTicket) {
            selectPosition=-1;
            buyWaterTicketsId = "";
            buyWaterTicketsCb.setEnabled(true);
            isFirstByTicket = false;
            ticketListView.setVisibility(View.GONE);
        }
      //==================================================================
        // 3.结算信息
        downOrderAccountDownTv.setText("￥" + mMap.get("pay_fee"));
        // The item count shows buy_num as the response returned it.
        downOrderAccountNumberTv.setText("共" + buy_num + "件");

    }
    @Override
    public void onError(Map<String, String> error) {
        // Only a "go_back" error closes the screen after showing its message; the base class sees
        // every error.
        if (error.get("data").equals("go_back")){
            Toast.makeText(CommitOrderAty.this, error.get("message"), Toast.LENGTH_SHORT).show();
            finish();
        }
        super.onError(error);
    }

    /**
     * The fields are filled by x.view().inject in MyAdapter.getView and kept on the row view as
     * its tag.
     */
    private class ViewHolder {
        @ViewInject(R.id.index_goods_image)
        private ImageView img_goods;
        @ViewInject(R.id.index_goods_promo)
        private ImageView img_promo;
        @ViewInject(R.id.index_goods_name)
        private TextView tv_name;
        @ViewInject(R.id.index_goods_price)
        private TextView tv_price;
        @ViewInject(R.id.index_goods_regular)
        private TextView tv_regular;
        @ViewInject(R.id.index_goods_sellnumber)
        private TextView tv_sel;
    }

    //多条数据的listview
    private class MyAdapter extends BaseAdapter {
        /**
         * MyAdapter draws the other-goods rows from mGoodsList, and its count follows that list.
         * It has its own ImageLoader, separate from the activity's.
         */
        ImageLoader imageLoader = new ImageLoader();

        @Override
        public int getCount() {
            return ListUtils.getSize(mGoodsList);
        }

        @Override
        public Object getItem(int position) {
            return 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Row views are inflated, injected and auto-scaled only once; recycled views reuse the
            // holder stored in their tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(CommitOrderAty.this).inflate(R.layout.listitems_fgt_index, parent, false);
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
                AutoUtils.auto(convertView);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            imageLoader.disPlay(viewHolder.img_goods, mGoodsList.get(position).get("goods_cover"));
            // The promo image is always hidden, even on recycled rows.
            viewHolder.img_promo.setVisibility(View.GONE);
            viewHolder.tv_name.setText(mGoodsList.get(position).get("goods_name"));
            viewHolder.tv_price.setText("￥" + mGoodsList.get(position).get("goods_price"));
            viewHolder.tv_regular.setText("规格：" + mGoodsList.get(position).get("goods_attr"));
            viewHolder.tv_sel.setText("月销 " + mGoodsList.get(position).get("volume"));
            return convertView;
        }
    }
    /**
     * Draws the bought-ticket rows from mBuyticketlist and checks the radio of the row at
     * selectPosition only.
     */
    private class WaterTicketLinearListViewAdapter extends BaseAdapter {
        /**
         * Holds whichever holder was bound last, and getItem returns it for any position.
         */
        TicketViewHolder ticketViewHolder;
        @Override
        public int getCount() {
            return ListUtils.getSize(mBuyticketlist);
        }

        @Override
        public TicketViewHolder getItem(int position) {
            return ticketViewHolder;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                ticketViewHolder = new TicketViewHolder();
                convertView = LayoutInflater.from(CommitOrderAty.this).inflate(R.layout.listitem_watertickets, parent, false);
                x.view().inject(ticketViewHolder, convertView);
                AutoUtils.auto(convertView);
                convertView.setTag(ticketViewHolder);
            } else {
                ticketViewHolder = (TicketViewHolder) convertView.getTag();
            }
            ticketViewHolder.ticketNameInBuyTv.setText(mBuyticketlist.get(position).get("name"));
            ticketViewHolder.ticketPriceInBuyTv.setText("￥" + mBuyticketlist.get(position).get("price"));
            // Every row is set explicitly, so a recycled view cannot keep a stale checked radio
            // after notifyDataSetChanged.
            if (selectPosition==position){
                ticketViewHolder.select.setChecked(true);
            }else{
                ticketViewHolder.select.setChecked(false);
            }
            return convertView;
        }
    }
    /**
     * Injected once per inflated ticket row and stored as that row's tag.
     */
    private class TicketViewHolder {
        @ViewInject(R.id.ticket_name_in_buy)
        private TextView ticketNameInBuyTv;
        @ViewInject(R.id.ticket_price_in_buy)
        private TextView ticketPriceInBuyTv;
        @ViewInject(R.id.id_select)
        private RadioButton select;
    }
}
