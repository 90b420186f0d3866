package cn.zero.android.common.view.swipetoloadlayout;

/**
 * Stand-in for the common library's load-more callback.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
