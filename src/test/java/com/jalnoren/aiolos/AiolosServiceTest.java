/*
 * Exercises BridgeService's commands end to end under Robolectric. Each test builds a fresh
 * ServiceHarness, sends commands the way a client does, then reads back the report the service
 * would post and checks its records. Session lengths are set by shifting AppConfig.serverTimeDiff
 * between commands rather than by waiting. The page and crash switches are stored through
 * PrefsHelper before the harness creates the service. The empty address passed to every harness
 * leaves the service with no report address.
 */
package com.jalnoren.aiolos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.IBinder;

import com.jalnoren.aiolos.e.logic.BaseLogic;
import com.jalnoren.aiolos.module.ApiRequest;
import com.jalnoren.aiolos.service.BridgeService;
import com.jalnoren.aiolos.util.PrefsHelper;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The service's command jobs, each run through BridgeService and read back from the report.
 */
@RunWith(RobolectricTestRunner.class)
public class AiolosServiceTest {
    /**
     * Event ids that the launch and session records carry; the tests only match them as given.
     */
    private static final String LAUNCH_EVENT = "app-83453d9998a24a0f821b456ecb907b78";
    private static final String SESSION_EVENT = "app-234e475b42244c488f7b7c6c6a16dc6c";

    @Test
    public void bindReturnsTheBinderAndTakesTheSessionIdAndForegroundPromotes() {
        ServiceHarness service = new ServiceHarness("");
        // onBind reads the session id extra and returns the binder; asInterface accepting it and
        // AppConfig holding s-42 are both checked.
        IBinder binder = service.controller.get().onBind(
                new Intent(service.app, BridgeService.class).putExtra(PrefsHelper.sessionIdKey, "s-42"));
        assertNotNull(AiolosServiceInterface.AiolosServiceStub.asInterface(binder));
        assertEquals("s-42", AppConfig.sessionId);

        ApiRequest request = new ApiRequest();
        request.setApiName("onStart");
        // An onStart request with is_foreground set makes the service post a foreground
        // notification, whose title is checked below.
        service.controller.withIntent(new Intent(service.app, BridgeService.class)
                .putExtra("is_foreground", true).putExtra("AiolosApiBean", request)).startCommand(0, 2);
        Notification notification = shadowOf(service.controller.get()).getLastForegroundNotification();
        assertEquals("Aiolos", shadowOf(notification).getContentTitle().toString());
    }

    @Test
    public void aSessionRecordsLaunchAndSessionEventsAndHandsOnItsUsageTime() {
        ServiceHarness service = new ServiceHarness("");
        AtomicLong received = new AtomicLong(-1);
        // The listener holds -1 until the service hands over a stored usage time.
        BaseLogic.getInstance().setDurationListener(received::set);
        AppConfig.serverTimeDiff = 0;
        // The session starts at serverTimeDiff 0. Raising it to 60_000 ms before onStop makes the
        // session one minute long, so eex is 60.
        service.send("onStart").send("onResume");
        AppConfig.serverTimeDiff = 60_000;
        service.send("onStop");

        JSONObject report = service.report();
        // The id comes from the harness, which puts session-1 on every request.
        assertEquals("session-1", AppConfig.sessionId);
        assertEquals(1, service.records(report, "data", "eid", LAUNCH_EVENT).size());
        List<JSONObject> sessions = service.records(report, "data", "eid", SESSION_EVENT);
        assertEquals(1, sessions.size());
        // A minute in seconds; a second boundary passed while the test ran may add one.
        long used = Long.parseLong(sessions.get(0).optString("eex"));
        assertTrue(used == 60 || used == 61);
        // Stopping stores the usage time but does not hand it over yet.
        assertEquals(-1, received.get());

        // Back after more than 30 seconds: a new session, with the stored usage handed over.
        AppConfig.serverTimeDiff = 120_000;
        // 120_000 places this start 60 seconds after the stop, past the 30 second limit.
        service.send("onStart").send("onResume");
        // The value handed over is the eex recorded for the first session.
        assertEquals(used, received.get());
        assertFalse("session-1".equals(AppConfig.sessionId));
    }

    @Test
    public void eventsKeepTheirArgumentsAndTimedEventsTheirDuration() {
        ServiceHarness service = new ServiceHarness("");
        // The second event has arg1 but no arg2. The timed event passes an empty arg1 and level-3
        // as arg2.
        service.send("recordEvent", "evt_buy", "gold", "100")
                .send("recordEvent", "evt_arg1_only", "gold", null)
                .send("startEvent", "evt_level", "", "level-3")
                .send("endEvent", "evt_level");

        JSONObject report = service.report();
        JSONObject buy = service.records(report, "data", "eid", "evt_buy").get(0);
        assertEquals("gold", buy.optString("ea1"));
        assertEquals("100", buy.optString("ea2"));
        // arg1 without arg2 is dropped.
        assertFalse(service.records(report, "data", "eid", "evt_arg1_only").get(0).has("ea1"));
        JSONObject level = service.records(report, "data", "eid", "evt_level").get(0);
        // The timed record carries etp 10, keeps arg2, and has a non-negative duration in eex.
        assertEquals("10", level.optString("etp"));
        assertEquals("level-3", level.optString("ea2"));
        assertTrue(Long.parseLong(level.optString("eex")) >= 0);
    }

    @Test
    public void aTrackIsReportedUnderFlow() {
        ServiceHarness service = new ServiceHarness("");
        // The three startTrack parameters come back in the flow record as tr1, tr2 and aim.
        service.send("startTrack", "track-1", "pos-2", "com.other.game").send("onPause");
        JSONObject flow = service.report().optJSONArray("flow").optJSONObject(0);
        assertEquals("track-1", flow.optString("tr1"));
        assertEquals("pos-2", flow.optString("tr2"));
        assertEquals("com.other.game", flow.optString("aim"));
    }

    @Test
    public void aClosedModuleIsReportedUnderParentWithItsParameters() {
        ServiceHarness service = new ServiceHarness("");
        // setCS between enterModule and exitModule attaches parameters to the module; sex is kept
        // and the key unknown is left out.
        service.send("enterModule", "parent").send("setCS", "sex", "1").send("setCS", "unknown", "x")
                .send("exitModule", "parent");
        JSONObject module = service.report().optJSONObject("parent").optJSONArray("data").optJSONObject(0);
        assertEquals("1", module.optString("sex"));
        assertFalse(module.has("unknown"));
    }

    @Test
    public void pagesAreReportedWhileThePageSwitchIsOn() throws Exception {
        // The switch is stored before the harness is built, because building the harness creates
        // the service.
        PrefsHelper.putBoolean(org.robolectric.RuntimeEnvironment.getApplication(), "SwitchBean_pageTrackingSwitch", true);
        ServiceHarness service = new ServiceHarness("");
        service.send("onStart").send("onResume")
                .send("viewActivating", "home", "").send("viewActivating", "home", "btn_play")
                .send("viewActivating", "home", "btn_play").send("onExit");
        ServiceHarness.waitFor(() -> service.report().has("page"));
        JSONObject sprite = service.records(service.report(), "page", "vna", "btn_play").get(0);
        assertEquals("home", sprite.optString("sna"));
        assertEquals(2, sprite.optInt("vcc"));
    }

    @Test
    public void crashesAreReportedWithTheLastScreenWhileTheCrashSwitchIsOn() {
        PrefsHelper.putBoolean(org.robolectric.RuntimeEnvironment.getApplication(), "SwitchBean_crashSwitch", true);
        ServiceHarness service = new ServiceHarness("");
        service.send("viewActivating", "shop", "btn_buy").send("caughtLuaError", "attempt to index nil");
        // Calling the default handler directly acts like a crash no thread caught, and it leaves a
        // record with ctp java.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));

        JSONObject report = service.report();
        JSONObject lua = service.records(report, "crash", "ctp", "lua").get(0);
        assertEquals("attempt to index nil", lua.optString("ctr"));
        // The lua record carries the screen and sprite from the viewActivating sent before it.
        assertEquals("shop", lua.optString("csn"));
        assertEquals("btn_buy", lua.optString("csp"));
        assertTrue(service.records(report, "crash", "ctp", "java").get(0).optString("ctr").contains("boom"));
    }

    @Test
    public void noCrashIsKeptWhileTheCrashSwitchIsOff() {
        ServiceHarness service = new ServiceHarness("");
        // With no crash switch stored, a caught Java error leaves no crash array in the report.
        service.send("caughtJavaError", "java.lang.Error");
        assertFalse(service.report().has("crash"));
    }

    @Test
    public void tagsAndPushTokensAreReported() {
        ServiceHarness service = new ServiceHarness("");
        service.send("setTag", "vip", "1").send("setTofKey", "fcm", "token-9");
        JSONObject report = service.report();
        // The tag and its value are joined with a hyphen into one taf entry.
        assertEquals("vip-1", report.optJSONArray("taf").optJSONObject(0).optString("tag"));
        JSONObject token = report.optJSONArray("tof").optJSONObject(0);
        assertEquals("fcm", token.optString("top"));
        assertEquals("token-9", token.optString("tok"));
    }

    @Test
    public void userPropertiesAndTheLoginGoIntoTheAccountRecord() {
        ServiceHarness service = new ServiceHarness("");
        // These calls go directly to the local stub rather than through commands; the last account
        // record holds the login and both properties.
        AiolosServiceInterface api = AiolosServiceInterface.AiolosServiceStub.asInterface(
                service.controller.get().onBind(new Intent(service.app, BridgeService.class)));
        api.recordLogin("user-7");
        api.saveUserProperty("vip", "gold");
        api.setUserProperty("level", "12");

        org.json.JSONArray records = service.report().optJSONObject("account").optJSONArray("data");
        JSONObject account = records.optJSONObject(records.length() - 1);
        assertEquals("gold", account.optString("vip"));
        assertEquals("12", account.optString("level"));
        assertEquals("user-7", account.optString("eud"));
    }

    @Test
    public void modeTwoWithTheExtraInfoSettingOnReportsTheHardware() {
        // Settings follow the address as key-value pairs; mode 2 with extra info on adds ime to
        // the report.
        ServiceHarness service = new ServiceHarness("", "AIOLOS_MODE", "2", "AIOLOS_EXTRA_INFO_ENABLED", "true");
        assertTrue(service.report().has("ime"));
    }

    @Test
    public void theDeviceIdIsKeptAcrossStarts() {
        // The harness resets session, time, user and open type but no device id, and the second
        // start reports the same bb- id.
        String first = new ServiceHarness("").report().optString("did");
        assertTrue(first.startsWith("bb-"));
        assertEquals(first, new ServiceHarness("").report().optString("did"));
    }
}
