/*
 * Robolectric tests of phone ordering from the home screen. They cover finding a customer's orders
 * by number, the quote on the commit screen as count, goods, tickets and invoice change, the
 * delivery time picker, addresses, and sending an order to the station or to a courier. The
 * helpers walk the screens as a user would and wait for each answer before reading the views,
 * since texts fill in only after requests return. Each test signs in first and relies on what the
 * server holds for the customer numbers used.
 */
package com.milatec.dink5.mywater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;

import com.milatec.dink5.mywater.ui.MainAty;
import com.milatec.dink5.mywater.ui.phoningedt.AddressListAty;
import com.milatec.dink5.mywater.ui.phoningedt.AssignmentAty;
import com.milatec.dink5.mywater.ui.phoningedt.CommitOrderAty;
import com.milatec.dink5.mywater.ui.phoningedt.CreateAddressAty;
import com.milatec.dink5.mywater.ui.phoningedt.SearchPhoneNumAty;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class OrderTest extends StubServerTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Waits for an exact text, for values that change several times before they settle.
     */
    private static void awaitText(Activity activity, int id, String expected) {
        await(() -> expected.equals(text(activity, id)));
    }

    private static RecyclerView list(Activity activity, int id) {
        // The list view wraps a RecyclerView, which holds the adapter and the rows.
        return ((SwipeToLoadRecyclerView) activity.findViewById(id)).getRecyclerView();
    }

    /** The list's row at that position, once laid out. */
    private static View row(Activity activity, int id, int position) {
        // Scrolling and then letting the main looper run 100 ms lays the row out; without this,
        // the view holder for an unbound position can be null.
        list(activity, id).scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list(activity, id).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Search, with that many orders found. */
    private static SearchPhoneNumAty search(MainAty main, String number, int orders) {
        click(main, R.id.main_btn_phone);
        SearchPhoneNumAty search = next(main, SearchPhoneNumAty.class);
        type(search, R.id.edt_search_spn, number);
        View shown = search.findViewById(R.id.slv_list);
        // With no orders the search hides the list instead of emptying it, so the wait checks
        // visibility; otherwise it waits for the adapter to hold exactly the expected count.
        await(() -> orders == 0 ? shown.getVisibility() == View.GONE
                : list(search, R.id.slv_list).getAdapter() != null && list(search, R.id.slv_list).getAdapter().getItemCount() == orders);
        return search;
    }

    private static CommitOrderAty quoted(Activity from) {
        CommitOrderAty commit = next(from, CommitOrderAty.class);
        // An empty total means the quote has not come back yet.
        await(() -> text(commit, R.id.downorder_account_down).length() > 0);
        return commit;
    }

    private static CommitOrderAty newOrder(MainAty main, String number, int orders) {
        SearchPhoneNumAty search = search(main, number, orders);
        // The new-order button goes straight to the commit screen.
        click(search, R.id.fbn_spn);
        return quoted(search);
    }

    /** The customer's open order, from the search. */
    private static CommitOrderAty openOrder(MainAty main) {
        // This customer has two orders, and the first one is still open.
        SearchPhoneNumAty search = search(main, "13900000001", 2);
        row(search, R.id.slv_list, 0).performClick();
        return quoted(search);
    }

    /** The quotes asked for so far, as PhoneOrder logs each. */
    private static int quotesAsked() {
        // Counting log lines shows how many quote requests went out, which the quote texts alone
        // can't show when a request repeats.
        return (int) ShadowLog.getLogsForTag("log").stream().filter(log -> log.msg.startsWith("beforeOrder:")).count();
    }

    private static void submit(CommitOrderAty commit, int choice) {
        // The order button opens a choice dialog. As the tests below show, item 0 hands the order
        // to a courier through AssignmentAty and item 1 sends it to the station.
        click(commit, R.id.downorder_btn);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
    }

    @Test
    public void searchListsTheCustomersOrdersAtTheStationAndOpensThem() {
        MainAty main = signIn("13800000001", "123456");
        SearchPhoneNumAty search = search(main, "13900000001", 2);
        View row = row(search, R.id.slv_list, 0);
        assertEquals("桶装水", rowText(row, R.id.item_pagelv_tv_proname));
        assertEquals("x2", rowText(row, R.id.item_pagelv_tv_pronum2));
        assertEquals("1.4km", rowText(row, R.id.item_pagelv_tv_distance));
        assertEquals("待接单", rowText(row, R.id.item_page_tv_state));
        row.performClick();
        // A row passes its order_id to the commit screen; the open order's quote is ￥36.00, two
        // items at ￥18.00.
        assertEquals("1", shadowOf(search).peekNextStartedActivity().getStringExtra("order_id"));
        assertEquals("￥36.00", text(quoted(search), R.id.downorder_account_down));

        row(search, R.id.slv_list, 1).performClick();
        CommitOrderAty closed = next(search, CommitOrderAty.class);
        // The second order is no longer open, so its commit screen closes itself with a toast.
        await(closed::isFinishing);
        assertEquals("该订单已失效", ShadowToast.getTextOfLatestToast());

        type(search, R.id.edt_search_spn, "13900000002");
        await(() -> list(search, R.id.slv_list).getAdapter().getItemCount() == 1);
        // The state image is invisible for the other customer's order but shows for the first
        // customer's first order.
        assertEquals(View.INVISIBLE, row(search, R.id.slv_list, 0).findViewById(R.id.item_page_imgv_state).getVisibility());
        type(search, R.id.edt_search_spn, "13900000001");
        await(() -> list(search, R.id.slv_list).getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, row(search, R.id.slv_list, 0).findViewById(R.id.item_page_imgv_state).getVisibility());
        type(search, R.id.edt_search_spn, "13912345678");
        // An unknown number hides the list.
        await(() -> search.findViewById(R.id.slv_list).getVisibility() == View.GONE);
        type(search, R.id.edt_search_spn, "");
        click(search, R.id.fbn_spn);
        // With an empty number, the new-order button only shows a toast.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        click(search, R.id.imgbtn_back);
        assertTrue(search.isFinishing());
    }

    @Test
    public void theQuoteFollowsCountGoodsAndTicketsAndTheOrderGoesToTheStation() {
        MainAty main = signIn("13800000001", "123456");
        SearchPhoneNumAty search = search(main, "13900000001", 2);
        click(search, R.id.fbn_spn);
        CommitOrderAty commit = quoted(search);
        assertEquals("收货人：陈女士", text(commit, R.id.downorder_person_name));
        assertEquals("水票2张", text(commit, R.id.downorder_waterticktes_numbers));
        // One plus makes two items: 2 × ￥18.00 = ￥36.00.
        click(commit, R.id.downorder_goods_plus);
        awaitText(commit, R.id.downorder_account_down, "￥36.00");
        assertEquals("共2件", text(commit, R.id.downorder_account_number));
        click(commit, R.id.downorder_goods_reduce);
        awaitText(commit, R.id.downorder_account_number, "共1件");
        // The count doesn't go below 1, so a second minus leaves 1 item at ￥18.00.
        click(commit, R.id.downorder_goods_reduce);
        awaitText(commit, R.id.downorder_account_down, "￥18.00");
        assertEquals("共1件", text(commit, R.id.downorder_account_number));

        // Ticking the water tickets brings the total to ￥0.00 with exactly one new quote request;
        // settle lets pending work finish first, so an extra request would be counted.
        int quotes = quotesAsked();
        click(commit, R.id.downorder_waterticktes_cb);
        awaitText(commit, R.id.downorder_account_down, "￥0.00");
        settle();
        assertEquals(quotes + 1, quotesAsked());
        click(commit, R.id.downorder_waterticktes_cb);
        awaitText(commit, R.id.downorder_account_down, "￥18.00");
        ((CheckBox) commit.findViewById(R.id.buy_waterticktes_cb)).setChecked(true);
        // Buying tickets shows the ticket list, and picking its first entry makes the total
        // ￥160.00.
        ListView tickets = commit.findViewById(R.id.ticket_listview);
        assertEquals(View.VISIBLE, tickets.getVisibility());
        settle();
        tickets.performItemClick(tickets.getAdapter().getView(0, null, tickets), 0, 0);
        awaitText(commit, R.id.downorder_account_down, "￥160.00");

        // The goods picker lists two goods; the second, 矿泉水, costs ￥12.50, so two of it come to
        // ￥25.00.
        click(commit, R.id.checkbox_diplay);
        ViewGroup goods = commit.findViewById(R.id.lv_list);
        assertEquals(2, goods.getChildCount());
        goods.getChildAt(1).performClick();
        awaitText(commit, R.id.downorder_goods_name, "矿泉水");
        awaitText(commit, R.id.downorder_account_down, "￥12.50");
        click(commit, R.id.downorder_goods_plus);
        awaitText(commit, R.id.downorder_account_down, "￥25.00");

        // The invoice boxes act as one choice: crb2 shows the company field, and crb1 unchecks
        // crb2 and hides the field again.
        click(commit, R.id.cb_crb2);
        assertEquals(View.VISIBLE, commit.findViewById(R.id.downorder_write_company).getVisibility());
        click(commit, R.id.cb_crb1);
        assertFalse(((CheckBox) commit.findViewById(R.id.cb_crb2)).isChecked());
        assertEquals(View.GONE, commit.findViewById(R.id.downorder_write_company).getVisibility());

        // Without a payment method, the order button only asks for one.
        click(commit, R.id.downorder_btn);
        assertEquals("请选择支付方式", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        click(commit, R.id.downorder_prb2);
        submit(commit, 1);
        awaitToast("下单成功~~~");
        // The looper runs two seconds on before both screens are checked as finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(commit.isFinishing());
        assertTrue(search.isFinishing());

        // The new order comes third in the customer's list, with the chosen goods, and waits at
        // the station.
        View row = row(search(main, "13900000001", 3), R.id.slv_list, 2);
        assertEquals("矿泉水", rowText(row, R.id.item_pagelv_tv_proname));
        assertEquals("水站处理中", rowText(row, R.id.item_page_tv_state));
    }

    @Test
    public void theDeliveryTimeIsADateOfTheNextMonthAndASlotOfTheQuote() {
        MainAty main = signIn("13800000001", "123456");
        CommitOrderAty commit = openOrder(main);
        click(commit, R.id.relay_send_time);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView dates = dialog.findViewById(R.id.send_time_left);
        ListView slots = dialog.findViewById(R.id.send_time_rignt);
        // The date list holds 31 days starting with 今天, and the quote's time slots give four
        // choices.
        assertEquals(31, dates.getAdapter().getCount());
        assertEquals("今天", dates.getAdapter().getItem(0));
        assertEquals(4, slots.getAdapter().getCount());
        slots.performItemClick(null, 1, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the looper lets the confirm reach the screen before the text is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Today shows as 今天 plus the slot; slot 1 is 10:00-12:00.
        assertEquals("今天 10:00-12:00", text(commit, R.id.tv_send_time));

        click(commit, R.id.relay_send_time);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((ListView) dialog.findViewById(R.id.send_time_left)).performItemClick(null, 1, 1);
        ((ListView) dialog.findViewById(R.id.send_time_rignt)).performItemClick(null, 2, 2);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Other days show month and day, each as two digits joined by two dashes, then the slot;
        // slot 2 is 14:00-16:00.
        assertEquals(String.format("%02d--%02d 14:00-16:00", tomorrow.get(Calendar.MONTH) + 1, tomorrow.get(Calendar.DAY_OF_MONTH)),
                text(commit, R.id.tv_send_time));
    }

    @Test
    public void aCustomerWithNoAddressGetsOneThatTheQuoteThenShows() {
        MainAty main = signIn("13800000001", "123456");
        CommitOrderAty commit = newOrder(main, "13911110000", 0);
        // A customer with no address gets the empty-address prompt, and the order button refuses
        // with a toast.
        assertEquals(View.VISIBLE, commit.findViewById(R.id.tv_address_empty).getVisibility());
        click(commit, R.id.downorder_btn);
        assertEquals("地址不能为空哦~", ShadowToast.getTextOfLatestToast());
        click(commit, R.id.tv_address_empty);
        CreateAddressAty create = next(commit, CreateAddressAty.class);
        type(create, R.id.addaddress_name, "周先生");
        type(create, R.id.addaddress_number, "13911110000");
        type(create, R.id.addaddress_detail, "城北路7号");
        click(create, R.id.addaddress_btn);
        await(create::isFinishing);
        // The new address comes back to the commit screen as an activity result; the screen then
        // shows the new name and street and hides the prompt.
        returnResult(commit, create);
        awaitText(commit, R.id.downorder_person_name, "收货人：周先生");
        assertEquals("城北路7号", text(commit, R.id.downorder_person_location));
        assertEquals(View.GONE, commit.findViewById(R.id.tv_address_empty).getVisibility());
    }

    @Test
    public void addressesAreListedEditedDeletedAndPicked() {
        MainAty main = signIn("13800000001", "123456");
        CommitOrderAty commit = newOrder(main, "13900000001", 2);
        click(commit, R.id.relay_address);
        // The list is built through a controller from the intent the commit screen started, so the
        // test can pause and resume it later.
        ActivityController<AddressListAty> controller = Robolectric.buildActivity(AddressListAty.class, shadowOf(commit).getNextStartedActivity()).setup();
        AddressListAty addresses = controller.get();
        await(() -> list(addresses, R.id.srv_list).getAdapter().getItemCount() == 3);
        // Only the first address carries the default marker.
        assertEquals(View.VISIBLE, row(addresses, R.id.srv_list, 0).findViewById(R.id.myaddress_default).getVisibility());
        assertEquals(View.GONE, row(addresses, R.id.srv_list, 1).findViewById(R.id.myaddress_default).getVisibility());

        row(addresses, R.id.srv_list, 1).findViewById(R.id.myaddress_imgbtn_reset).performClick();
        CreateAddressAty edit = next(addresses, CreateAddressAty.class);
        awaitText(edit, R.id.addaddress_detail, "城中路66号大厦8层");
        // The edit screen opens prefilled with the chosen address, with its second radio button
        // checked.
        assertTrue(((RadioButton) edit.findViewById(R.id.addaddress_rb2)).isChecked());
        type(edit, R.id.addaddress_detail, "城中路88号");
        click(edit, R.id.addaddress_btn);
        await(edit::isFinishing);
        // Pausing and resuming the list is what lets it show the edited street.
        controller.pause().resume();
        await(() -> "城中路88号".equals(rowText(row(addresses, R.id.srv_list, 1), R.id.myaddress_address)));

        row(addresses, R.id.srv_list, 2).findViewById(R.id.myaddress_imgbtn_delete).performClick();
        await(() -> list(addresses, R.id.srv_list).getAdapter().getItemCount() == 2);
        // Tapping a row picks that address, closes the list and hands the address back to the
        // commit screen.
        row(addresses, R.id.srv_list, 1).performClick();
        assertTrue(addresses.isFinishing());
        returnResult(commit, addresses);
        awaitText(commit, R.id.downorder_person_location, "城中路88号");

        click(commit, R.id.downorder_prb2);
        submit(commit, 1);
        awaitToast("下单成功~~~");
        // The order placed afterwards carries the picked address.
        assertEquals("城中路88号", rowText(row(search(main, "13900000001", 3), R.id.slv_list, 2), R.id.item_pagelv_tv_address));
    }

    @Test
    public void anOrderAssignedToACourierOfTheStationIsRecorded() {
        MainAty main = signIn("13800000001", "123456");
        CommitOrderAty commit = openOrder(main);
        click(commit, R.id.downorder_prb2);
        // Choice 0 opens AssignmentAty instead of placing the order at once.
        submit(commit, 0);
        AssignmentAty assignment = next(commit, AssignmentAty.class);
        // The station's three couriers are listed. Tapping one picks that courier, closes the list
        // and returns the choice, and only then is the order confirmed.
        await(() -> list(assignment, R.id.swipe).getAdapter() != null && list(assignment, R.id.swipe).getAdapter().getItemCount() == 3);
        View courier = row(assignment, R.id.swipe, 2);
        assertEquals("赵师傅", rowText(courier, R.id.item_distasklv_tv));
        courier.performClick();
        assertTrue(assignment.isFinishing());
        returnResult(commit, assignment);
        awaitToast("下单成功~~~");

        // Assigning changes the open order itself: the customer still has two orders, and the
        // first one is now 配送中.
        assertEquals("配送中", rowText(row(search(main, "13900000001", 2), R.id.slv_list, 0), R.id.item_page_tv_state));
    }
}
