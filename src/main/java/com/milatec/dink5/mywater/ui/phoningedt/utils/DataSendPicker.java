/*
 * Popup for picking a delivery day and time. The constructor builds 31 day labels, "今天" followed
 * by the next 30 days as "MM--dd", and wraps the given time strings, and makeCenterView shows them
 * in two lists. Each list has a parallel Boolean list in which false marks the one selected row,
 * kept in step with myPosition or mytimePosition. Taps update those flags and the chosen strings
 * data and time, which onSubmit hands to the listener.
 */
package com.milatec.dink5.mywater.ui.phoningedt.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.zero.android.common.util.ListUtils;

import com.milatec.dink5.mywater.R;
import com.milatec.dink5.mywater.ui.mine.date.popup.ConfirmPopup;
import com.milatec.dink5.mywater.ui.mine.date.util.DateUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 日期及配送时间选择器
 */
public class DataSendPicker extends ConfirmPopup<View> {
    protected int cancelTextColor = 0xff0288ce;
    private OnDatePickListener onDatePickListener;
    private List<String> list = new ArrayList<>();
    /**
     * One flag per day label, where false marks the selected row. Exactly one entry is false after
     * the constructor runs.
     */
    private List<Boolean> list1 = new ArrayList<>();
    /**
     * Same scheme as list1, but for the time rows.
     */
    private List<Boolean> listtime1 = new ArrayList<>();
    private List<String> listtime;
    private ListView list_left;
    private int myPosition = 0;
    private int mytimePosition = 0;

    private MyAdapter myAdapter;
    private MyAdapter1 myAdapter1;
    private Activity activity;
    private String data;
    private String[] mytime;
    /**
     * Sent as the time until a time row is tapped, and tapping replaces it with that row's string.
     */
    private String time = "尽快送达";
    private DecimalFormat df;
    private int year, month, day;

    public DataSendPicker(Activity activity, String[] mytime) {
        super(activity);
        this.mytime = mytime;
        this.activity = activity;
        // Pads to two digits, so month 3 and day 7 give "03--07".
        df = new DecimalFormat("00");
        // 调用数组的asList方法。这是Arrays类带的一个静态方法，用来将数组转化为列表List。
        listtime = Arrays.asList(this.mytime);
        Calendar cal = Calendar.getInstance();
        year = cal.get(Calendar.YEAR);
        // Calendar months start at 0, so one is added to get 1 to 12.
        month = cal.get(Calendar.MONTH) + 1;
        day = cal.get(Calendar.DAY_OF_MONTH);
        // Days in the current month, the point at which the day counter rolls over.
        int daymonth = DateUtils.calculateDaysInMonth(year, month);
        // Runs for i = 0 to 30, giving 31 labels. From January 30, i=1 gives "01--31", and i=2
        // pushes day to 32, past 31, so month becomes 2, "02--01" is added, day resets to 1 and
        // daymonth is recomputed for February. From December 31, month goes to 13 and wraps to
        // "01--01".
        for (int i = 0; i <= 30; i++) {
            list1.add(true);

            if (i == 0) {
                list.add("今天");
            } else {

                day++;
                if (day <= daymonth) {
                    list.add(df.format(month) + "--" + df.format(day));
                } else {
                    month++;
                    if (month <= 12) {
                        list.add(df.format(month) + "--" + df.format(1));
                    } else {
                        list.add(df.format(1) + "--" + df.format(1));
                        month = 1;
                    }
                    // The first of the new month has just been added, so counting continues from
                    // day 1.
                    day = 1;
                    daymonth = DateUtils.calculateDaysInMonth(year, month);
                }

            }
        }
        // Row 0, "今天", starts selected and is the date sent if no day is tapped.
        list1.set(myPosition, false);
        data = list.get(myPosition);

        // One flag per time string. mytime needs at least one entry, because set(0, ...) below
        // fails on an empty list.
        for (int i = 0; i <= mytime.length - 1; i++) {
            listtime1.add(true);
        }
        listtime1.set(mytimePosition, false);

    }
    private int dip2px(float dpValue) {
        final float scale =
                activity.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating in order to round: 3 dp at density 1.5 is 4.5, plus 0.5 is
        // 5.0, giving 5 px.
        return (int) (dpValue * scale + 0.5f);
    }
    @NonNull
    @Override
    protected View makeCenterView() {

        // Builds the two lists from the popup layout, using the flags and strings already prepared
        // in the constructor.
        View centerView = View.inflate(activity, R.layout.dialog_send_time_select, null);
        list_left = centerView.findViewById(R.id.send_time_left);
        list_left.setDivider(null);
        myAdapter = new MyAdapter(activity);
        list_left.setAdapter(myAdapter);
        // 设置右边的listView
        ListView list_right = centerView.findViewById(R.id.send_time_rignt);
        list_right.setDivider(null);
        myAdapter1 = new MyAdapter1(activity);
        list_right.setAdapter(myAdapter1);
        // 设置点击事件
        list_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The old row's flag is set back to true before myPosition moves, so only the new
                // row stays false.
                list1.set(myPosition, true);
                myPosition = position;
                list1.set(myPosition, false);
                data = list.get(position);
                myAdapter.notifyDataSetChanged();

            }
        });

        list_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same swap for the time list, and time takes the tapped string.
                listtime1.set(mytimePosition, true);
                mytimePosition = position;
                listtime1.set(position, false);
                time = listtime.get(position);
                myAdapter1.notifyDataSetChanged();

            }
        });

        return centerView;
    }



    @Override
    protected void onSubmit() {
        super.onSubmit();
        // The listener must implement OnYearMonthDayPickListener, since any other
        // OnDatePickListener fails the cast with a ClassCastException.
        if (onDatePickListener != null) {
            ((OnYearMonthDayPickListener) onDatePickListener).onDatePicked(data,time);
        }
    }

    public void setOnDatePickListener(OnDatePickListener onDatePickListener) {
        this.onDatePickListener = onDatePickListener;
    }





    // / //////////////////////listView的adapter//////////////////////////

    /**
     * 日期选择适配器
     */
    class MyAdapter extends BaseAdapter {
        Context context;

        public MyAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return ListUtils.getSize(list);
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // 先将布局填充成view
            View view = LayoutInflater.from(context).inflate(R.layout.sendtime_text_left, null);
            TextView tv_left = view.findViewById(R.id.tv_left);
            tv_left.setText(list.get(position));
            // The selected day gets a white background, while other rows keep the layout's
            // default.
            if (!list1.get(position)) {
                tv_left.setBackgroundColor(Color.WHITE);
            }

            return view;


        }
    }

    /**
     * 配送时间选择适配器
     */
    class MyAdapter1 extends BaseAdapter {
        Context context;

        public MyAdapter1(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return ListUtils.getSize(listtime);
        }

        @Override
        public Object getItem(int position) {
            return listtime.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // 先将布局填充成view
            View view = LayoutInflater.from(context).inflate(R.layout.sendtime_text_right, null);
            TextView tv_right = view.findViewById(R.id.tv_right);
            tv_right.setText(listtime.get(position));
            // Both branches set a colour, so each row shows blue if selected and gray otherwise.
            if (!listtime1.get(position)) {
                tv_right.setTextColor(Color.parseColor("#2c82df"));
            } else {
                tv_right.setTextColor(Color.parseColor("#999999"));
            }
            return view;
        }
    }


    /**
     * @see OnYearMonthDayPickListener
     */
    public interface OnDatePickListener {

    }

    /**
     * Receives the chosen date label ("今天" if none was tapped) and the delivery time text.
     */
    public interface OnYearMonthDayPickListener extends OnDatePickListener {
        /**
         * 回传选择值
         *
         * @param data 日期
         * @param time 配送时间
         */
        void onDatePicked(String data,String time);
    }

}
