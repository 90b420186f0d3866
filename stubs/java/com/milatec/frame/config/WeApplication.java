package com.milatec.frame.config;

import android.app.Application;

import org.xutils.x;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the frame library's application: starts xUtils and keeps the signed-in user's info.
 */
public class WeApplication extends Application {
    private Map<String, String> userInfo = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
    }

    public Map<String, String> getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(Map<String, String> userInfo) {
        this.userInfo = userInfo;
    }

    public void setUserInfoItem(String key, String value) {
        userInfo.put(key, value);
    }
}
