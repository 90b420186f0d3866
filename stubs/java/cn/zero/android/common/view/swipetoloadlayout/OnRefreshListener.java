package cn.zero.android.common.view.swipetoloadlayout;

/**
 * Stand-in for the common library's swipe-to-refresh callback.
 */
public interface OnRefreshListener {
    void onRefresh();
}
