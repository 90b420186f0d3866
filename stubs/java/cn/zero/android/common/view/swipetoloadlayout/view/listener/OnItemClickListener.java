package cn.zero.android.common.view.swipetoloadlayout.view.listener;

import android.view.View;

/**
 * Stand-in for the common library's row-tap callback.
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
