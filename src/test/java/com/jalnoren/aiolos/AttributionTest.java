/*
 * Checks install attribution. A track started with startTrack is matched against the package named
 * in a source-app broadcast, and a match is written to the report as utm records and top-level
 * mark fields. sourceBroadcast plays the app that was started: it sends the ordered broadcast and
 * idles the main looper so the receiver runs before the report is read. When the package has no
 * track, no target-app broadcast goes out and the report has neither utm nor mak.
 */
package com.jalnoren.aiolos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Install attribution: a track made in one app marks the app it leads to, through the source and
 * target broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
public class AttributionTest {

    private static void sourceBroadcast(ServiceHarness service, String startedPackage) {
        service.app.sendOrderedBroadcast(new Intent("com.jalnoren.aiolos.action.sourceapp")
                .putExtra("EXTRA_TARGET_APP_PACKAGENAME", startedPackage)
                .putExtra("EXTRA_TARGET_APP_VERSION", "2.0")
                .putExtra("EXTRA_TARGET_APP_ACTIVITY_TIME", "1700000000000"), null);
        // Ordered broadcasts are delivered on the main looper, so it is idled here before anything
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTrackMarksTheAppItLeadsTo() {
        ServiceHarness service = new ServiceHarness("");
        String self = service.app.getPackageName();
        // The track points at this app's own package, so the broadcast below names a package that
        // has a track.
        service.send("startTrack", "track-1", "banner-3", self);
        sourceBroadcast(service, self);

        JSONObject report = service.report();
        // The utp 1 record holds the track id, and the utp 2 record holds the position and source
        // package. mak, mid and msp repeat the match at the report's top level.
        assertEquals("track-1", service.records(report, "utm", "utp", "1").get(0).optString("ur1"));
        JSONObject mark = service.records(report, "utm", "utp", "2").get(0);
        assertEquals("banner-3", mark.optString("ur2"));
        assertEquals(self, mark.optString("uso"));
        assertEquals("1", report.optString("mak"));
        assertEquals("track-1", report.optString("mid"));
        assertEquals("banner-3", report.optString("msp"));
    }

    @Test
    public void aStartedAppWithoutATrackIsNotAnswered() {
        ServiceHarness service = new ServiceHarness("");
        service.send("startTrack", "track-1", "banner-3", "com.other.game");
        sourceBroadcast(service, "com.unknown.game");

        for (Intent sent : shadowOf(service.app).getBroadcastIntents()) {
            // No target-app broadcast may be among those the application sent.
            assertFalse("com.jalnoren.aiolos.action.targetapp".equals(sent.getAction()));
        }
        assertFalse(service.report().has("utm"));
        assertTrue(service.report().optString("mak").isEmpty());
    }
}
