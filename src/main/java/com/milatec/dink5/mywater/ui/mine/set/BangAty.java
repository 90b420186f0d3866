/*
 * Screen for binding a water station; it shows a blank layout with only its title and loads
 * nothing.
 */
package com.milatec.dink5.mywater.ui.mine.set;

import com.milatec.dink5.mywater.R;
import com.milatec.dink5.mywater.ui.BaseAty;

/**
 * 绑定水站
 */
public class BangAty extends BaseAty {

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_blank;
    }

    @Override
    protected void initialized() {
        mActionBar.setTitle("绑定水站");
    }

    @Override
    protected void requestData() {

    }
}
