/*
 * Feedback screen; it shows a blank layout with only its title and loads nothing.
 */
package com.milatec.dink5.mywater.ui.mine.set;

import com.milatec.dink5.mywater.R;
import com.milatec.dink5.mywater.ui.BaseAty;

/**
 * 意见反馈
 */
public class IdeaAty extends BaseAty {

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_blank;
    }

    @Override
    protected void initialized() {
        mActionBar.setTitle("意见反馈");
    }

    @Override
    protected void requestData() {

    }
}
