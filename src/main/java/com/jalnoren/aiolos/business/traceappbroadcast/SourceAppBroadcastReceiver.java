package com.jalnoren.aiolos.business.traceappbroadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalnoren.aiolos.event.TraceBroadcastManager;
import com.jalnoren.aiolos.module.HardwareInfo;
import com.jalnoren.aiolos.track.TrackManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Receives the source broadcast of a newly started app. Where this app recorded a track leading
 * to that app, it records the trace event and answers with the target broadcast.
 */
public class SourceAppBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String targetPackage = intent.getStringExtra("EXTRA_TARGET_APP_PACKAGENAME");
        if (targetPackage == null) {
            return;
        }
        HardwareInfo track = TrackManager.getInstance().takeTrack(targetPackage);
        if (track == null) {
            return;
        }
        TraceBroadcastManager manager = TraceBroadcastManager.getInstance();
        // A track made with a map carries its values in trackCs ("tcs") and actType.
        if (track.getTrackCs() != null || track.getActType() != null) {
            Map<String, String> extras = new HashMap<>();
            if (track.getTrackCs() != null) {
                extras.put("tcs", track.getTrackCs());
            }
            if (track.getActType() != null) {
                extras.put(track.getTargetPackage(), track.getActType());
            }
            manager.addEventWithExtras(track.getTrackId(), track.getSubPosition(), extras);
        } else {
            manager.addEvent(track.getTrackId(), track.getSubPosition(), track.getTargetPackage());
        }
        manager.sendTargetBroadcast(track, context);
    }
}
