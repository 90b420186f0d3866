/*
 * Exposes the app's push-message permission name as a string constant.
 */
package com.milatec.dink5.mywater;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.milatec.dink5.mywater.permission.JPUSH_MESSAGE";
    }
}
