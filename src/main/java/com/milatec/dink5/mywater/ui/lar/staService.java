/*
 * A started service: on each start command it copies the last known location of the first enabled
 * provider that has one into the preferences, as strings, where LocaAty reads them.
 */
package com.milatec.dink5.mywater.ui.lar;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;

import cn.zero.android.common.util.PreferencesUtils;

/**
 * Keeps the device's last known location under the preferences longitude and latitude.
 */
public class staService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Only enabled providers are asked. The loop stops at the first non-null fix; if no
        // provider has one, the stored values stay as they were.
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null) {
                PreferencesUtils.putString(this, "longitude", String.valueOf(location.getLongitude()));
                PreferencesUtils.putString(this, "latitude", String.valueOf(location.getLatitude()));
                break;
            }
        }
        // The system does not restart the service if it is killed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
