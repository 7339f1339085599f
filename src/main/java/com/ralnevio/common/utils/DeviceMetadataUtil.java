package com.ralnevio.common.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/** The device facts that requests to the face service carry. */
public final class DeviceMetadataUtil {
    /** The last known location, or null. */
    public static Location location;
    private static boolean tracking;

    /** Looks up the last known location once. */
    public static void initLocationTracker(Context context) {
        if (tracking) return;
        tracking = true;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null) location = last;
            }
        } catch (SecurityException ignored) {
        }
    }
}
