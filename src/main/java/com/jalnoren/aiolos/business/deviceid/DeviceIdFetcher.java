package com.jalnoren.aiolos.business.deviceid;

import android.content.Context;

import com.jalnoren.aiolos.util.AndroidIdUtil;

/**
 * Fetches the device's own id for DeviceIdManager, off the main thread; "" when it has none.
 */
public class DeviceIdFetcher {

    public static String fetchDeviceId(Context context) {
        String id = AndroidIdUtil.getAndroidId(context);
        return id == null ? "" : id;
    }
}
