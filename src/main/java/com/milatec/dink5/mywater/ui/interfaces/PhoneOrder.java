/*
 * Builds and sends the phone-ordering requests: location upload, pre-payment order check, address
 * list, detail, add, edit and delete, courier search and order submission. Every method follows
 * the same path. It composes the endpoint from the fixed base, the module name and the action, and
 * attaches each argument as a POST body field keyed by its parameter name. It then hands the
 * request to a fresh ApiTool, and the result goes to the listener, which is passed first. The
 * module name is the only shared state, and calls keep nothing between them.
 */
package com.milatec.dink5.mywater.ui.interfaces;

import android.util.Log;

import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

import org.xutils.http.RequestParams;

public class PhoneOrder {
    /**
     * Runtime simple class name, used as the path segment, e.g.
     * .../index.php/PhoneOrder/phoneOrder.
     */
    private String module = getClass().getSimpleName();

    /*
         上传地理位置
         */
    public void phoneOrder(ApiListener apiListener, String account, String c_id, String lon, String lat) {
        // Logs all four arguments, slash-separated, at error level before sending. lon and lat go
        // out as strings exactly as given, with no formatting or range check.
        Log.e("log", "phoneOrder:" + account + "/" + c_id + "/" + lon + "/" + lat);
        String url = "http://staff-service.example/index.php/" + module + "/phoneOrder";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("account", account);
        params.addBodyParameter("c_id", c_id);
        params.addBodyParameter("lon", lon);
        params.addBodyParameter("lat", lat);
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(params, apiListener);
    }

    /**
     * 订单支付前检查
     *
     * @param apiListener
     * @param c_id
     * @param account
     * @param order_id
     * @param goods_id
     * @param buy_num
     * @param ticket_pay
     * @param shipping_time
     * @param address_id
     * @param ticket_id
     */
    public void beforeOrder(ApiListener apiListener, String c_id, String account, String order_id, String goods_id, String buy_num, String ticket_pay, String shipping_time, String address_id, String ticket_id) {
        // beforeOrder sends a subset of submitOrder's fields plus order_id, which submitOrder
        // never carries.
        Log.e("log", "beforeOrder:" + c_id + "/" + account + "/" + order_id + "/" + goods_id + "/" + buy_num + "/" + ticket_pay + "/" + shipping_time+ "/" + address_id+ "/" + ticket_id);
        String url = "http://staff-service.example/index.php/" + module + "/beforeOrder";
        RequestParams params = new RequestParams(url);
        // Body fields are added in the same order as the parameters.
        params.addBodyParameter("c_id", c_id);
        params.addBodyParameter("account", account);
        params.addBodyParameter("order_id", order_id);
        params.addBodyParameter("goods_id", goods_id);
        params.addBodyParameter("buy_num", buy_num);
        params.addBodyParameter("ticket_pay", ticket_pay);
        params.addBodyParameter("shipping_time", shipping_time);
        params.addBodyParameter("address_id", address_id);
        params.addBodyParameter("ticket_id", ticket_id);
        // The request goes out at once; the result arrives only through apiListener, and this
        // method returns nothing.
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(params, apiListener);
    }

    /**
     * 地址管理
     *
     * @param apiListener
     * @param account
     * @param m_id
     */
    public void addressList(ApiListener apiListener, String account, String m_id) {
        // Unlike its neighbours, addressList writes no log line before sending.
        String url = "http://staff-service.example/index.php/" + module + "/addressList";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("account", account);
        params.addBodyParameter("m_id", m_id);
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(params, apiListener);
    }

    /**
     * 地址详情
     *
     * @param apiListener
     * @param address_id
     */
    public void addressInfo(ApiListener apiListener, String address_id) {
        // This log has no separator between label and value, so address_id 42 prints as
        // addressInfo42.
        Log.e("log", "addressInfo" + address_id);
        String url = "http://staff-service.example/index.php/" + module + "/addressInfo";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("address_id", address_id);
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(params, apiListener);
    }

    /**
     * 添加地址
     *
     * @param apiListener
     * @param account
     * @param m_id
     * @param name
     * @param mobile
     * @param tag
     * @param address
     * @param is_default
     */
    public void addAddress(ApiListener apiListener, String account, String m_id, String name, String mobile, String tag, String address, String is_default) {
        Log.e("log", "addAddress:" + account + "/" + m_id + "/" + name + "/" + mobile + "/" + tag + "/" + address + "/" + is_default);
        // A new address is tied to its owner through account and m_id. is_default is passed
        // through as a string with no value check here.
        RequestParams params = new RequestParams("http://staff-service.example/index.php/" + module + "/addAddress");
        params.addBodyParameter("account", account);
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("name", name);
        params.addBodyParameter("mobile", mobile);
        params.addBodyParameter("tag", tag);
        params.addBodyParameter("address", address);
        params.addBodyParameter("is_default", is_default);
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(params, apiListener);
    }

    /**
     * 修改地址
     *
     * @param apiListener
     * @param address_id
     * @param name
     * @param mobile
     * @param tag
     * @param address
     * @param is_default
     */
    public void editAddress(ApiListener apiListener, String address_id, String name, String mobile, String tag, String address, String is_default) {
        Log.e("log", "editAddress:" + address_id + "/" + name + "/" + mobile + "/" + tag + "/" + address + "/" + is_default);
        // Editing identifies the address by address_id alone and sends no account or m_id.
        RequestParams params = new RequestParams("http://staff-service.example/index.php/" + module + "/editAddress");
        params.addBodyParameter("address_id", address_id);
        params.addBodyParameter("name", name);
        params.addBodyParameter("mobile", mobile);
        params.addBodyParameter("tag", tag);
        params.addBodyParameter("address", address);
        params.addBodyParameter("is_default", is_default);
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(params, apiListener);
    }

    /**
     * 删除地址
     *
     * @param apiListener
     * @param address_id
     */
    public void deleteAddress(ApiListener apiListener, String address_id) {
        Log.e("log", "deleteAddress:" + address_id);
        String url = "http://staff-service.example/index.php/" + module + "/deleteAddress";
        RequestParams params = new RequestParams(url);
        // Only address_id is sent for deletion.
        params.addBodyParameter("address_id", address_id);
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(params, apiListener);
    }

    /**
     * 电话下单寻找骑手
     *
     * @param apiListener
     * @param c_id
     */
    public void seekCourier(ApiListener apiListener, String c_id) {
        Log.e("log", "seekCourier:" + c_id);
        String url = "http://staff-service.example/index.php/" + module + "/seekCourier";
        RequestParams params = new RequestParams(url);
        // Only c_id is sent for the courier search.
        params.addBodyParameter("c_id", c_id);
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(params, apiListener);
    }

    //提交订单
    public void submitOrder(ApiListener apiListener, String c_id, String address_id, String m_id, String shipping_time, String buy_num, String goods_id, String ticket_num, String pay_fee, String pay_type, String is_deal, String to_c_id, String account, String ticket_pay, String invoice_type, String invoice_head, String remarks, String ticket_id) {
        // Logs all seventeen arguments in parameter order, slash-separated. A null argument prints
        // as the text null, and an empty one leaves two adjacent slashes.
        Log.e("log", "submitOrder:" + c_id + "/" + address_id + "/" + m_id + "/" + shipping_time + "/" + buy_num + "/" + goods_id + "/" + ticket_num + "/" + pay_fee + "/" + pay_type + "/" + is_deal + "/" + to_c_id + "/" + account + "/" + ticket_pay + "/" + invoice_type + "/" +
                invoice_head + "/" + remarks + "/" + ticket_id);
        RequestParams params = new RequestParams("http://staff-service.example/index.php/" + module + "/submitOrder");
        // Body keys mirror the parameter names and order. ticket_num, pay_fee, pay_type, is_deal,
        // to_c_id, invoice_type, invoice_head and remarks appear only in this request.
        params.addBodyParameter("c_id", c_id);
        params.addBodyParameter("address_id", address_id);
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("shipping_time", shipping_time);
        params.addBodyParameter("buy_num", buy_num);
        params.addBodyParameter("goods_id", goods_id);
        params.addBodyParameter("ticket_num", ticket_num);
        params.addBodyParameter("pay_fee", pay_fee);
        params.addBodyParameter("pay_type", pay_type);
        params.addBodyParameter("is_deal", is_deal);
        params.addBodyParameter("to_c_id", to_c_id);
        params.addBodyParameter("account", account);
        params.addBodyParameter("ticket_pay", ticket_pay);
        params.addBodyParameter("invoice_type", invoice_type);
        params.addBodyParameter("invoice_head", invoice_head);
        params.addBodyParameter("remarks", remarks);
        params.addBodyParameter("ticket_id", ticket_id);
        // As in every method, a fresh ApiTool is created per call; nothing is reused across calls.
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(params, apiListener);
    }


}
