package com.jalnoren.aiolos.business.traceappbroadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalnoren.aiolos.AppConfig;
import com.jalnoren.aiolos.event.TraceBroadcastManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Receives the target broadcast of a source app; when it names this app, this app is marked as
 * installed from that source.
 */
public class TargetAppBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null || !AppConfig.packageName.equals(bundle.getString("EXTRA_TARGET_APP_PACKAGENAME"))) {
            return;
        }
        Map<String, String> extras = new HashMap<>();
        for (String key : bundle.keySet()) {
            extras.put(key, bundle.getString(key));
        }
        TraceBroadcastManager.getInstance().handleSourceAppMark(extras, context);
    }
}
