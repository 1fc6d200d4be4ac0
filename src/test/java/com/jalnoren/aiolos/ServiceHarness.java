package com.jalnoren.aiolos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.jalnoren.aiolos.e.logic.ReportBuilder;
import com.jalnoren.aiolos.event.EventLogic;
import com.jalnoren.aiolos.event.TraceBroadcastManager;
import com.jalnoren.aiolos.module.ApiRequest;
import com.jalnoren.aiolos.module.ReportBundle;
import com.jalnoren.aiolos.service.BridgeService;

import java.util.HashMap;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Drives BridgeService the way Android does, with the app's own manifest, and reads the report it
 * would post.
 */
public class ServiceHarness {
    public final Application app = RuntimeEnvironment.getApplication();
    public ServiceController<BridgeService> controller;

    /**
     * A new process: the statics start fresh and the given settings replace the manifest's
     * addresses (an empty address posts nothing).
     */
    public ServiceHarness(String serverUrl, String... settings) {
        AppConfig.sessionId = "0";
        AppConfig.serverTimeDiff = Long.MAX_VALUE;
        AppConfig.userId = null;
        AppConfig.openType = "0";
        // The receivers of the former test's Application are gone with it, as in a new process.
        for (String field : new String[]{"sourceAppReceiver", "targetAppReceiver"}) {
            try {
                java.lang.reflect.Field receiver = TraceBroadcastManager.class.getDeclaredField(field);
                receiver.setAccessible(true);
                receiver.set(TraceBroadcastManager.getInstance(), null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        Bundle meta = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        meta.putString("AIOLOS_REPORT_URL", serverUrl.isEmpty() ? "" : serverUrl + "/report");
        meta.putString("AIOLOS_ACTIVATION_URL", serverUrl.isEmpty() ? "" : serverUrl + "/activation");
        meta.putString("AIOLOS_SWITCH_URL", serverUrl.isEmpty() ? "http://127.0.0.1:1/switch" : serverUrl + "/switch");
        for (int i = 0; i + 1 < settings.length; i += 2) {
            meta.putString(settings[i], settings[i + 1]);
        }
        controller = Robolectric.buildService(BridgeService.class).create();
    }

    /**
     * Sends one command as a client does: an ApiRequest under "AiolosApiBean".
     */
    public ServiceHarness send(String api, String... params) {
        return send(api, null, params);
    }

    public ServiceHarness send(String api, HashMap<String, String> map, String... params) {
        ApiRequest request = new ApiRequest();
        request.setApiName(api);
        request.setSessionId("session-1");
        request.setStrParam1(params.length > 0 ? params[0] : null);
        request.setStrParam2(params.length > 1 ? params[1] : null);
        request.setStrParam3(params.length > 2 ? params[2] : null);
        request.setMapParam(map);
        controller.withIntent(new Intent(app, BridgeService.class).putExtra("AiolosApiBean", request))
                .startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return this;
    }

    /**
     * The report BaseLogic would post now, built from the cached events.
     */
    public JSONObject report() {
        ReportBundle bundle = ReportBuilder.createReportInfo(app);
        bundle.setTags(EventLogic.getInstance().getCachedEvents());
        return ReportBuilder.buildReport(bundle, app);
    }

    /**
     * Waits for work that the service runs on its own threads, such as onExit and uploads.
     */
    public static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        org.junit.Assert.assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * The report's records under key whose field equals value.
     */
    public java.util.List<JSONObject> records(JSONObject report, String key, String field, String value) {
        java.util.List<JSONObject> found = new java.util.ArrayList<>();
        org.json.JSONArray array = report.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            if (value.equals(array.optJSONObject(i).optString(field))) {
                found.add(array.optJSONObject(i));
            }
        }
        return found;
    }
}
