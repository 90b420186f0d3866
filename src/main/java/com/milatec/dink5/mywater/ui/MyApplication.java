/*
 * Application entry point that starts the push and map SDKs before the parent application's own
 * setup runs.
 */
package com.milatec.dink5.mywater.ui;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.milatec.frame.config.WeApplication;

public class MyApplication extends WeApplication {
    @Override
    public void onCreate() {
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        SDKInitializer.initialize(this);
        // Parent setup runs last, only after both SDKs are initialized.
        super.onCreate();
    }
}
