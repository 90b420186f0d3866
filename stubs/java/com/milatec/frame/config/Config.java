package com.milatec.frame.config;

/**
 * Stand-in for the frame library's settings: whether a user is signed in.
 */
public class Config {
    private static boolean loginState;

    public static void setLoginState(boolean loginState) {
        Config.loginState = loginState;
    }
}
