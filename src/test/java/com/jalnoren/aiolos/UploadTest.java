/*
 * Checks what the service posts to a MockWebServer: a report on stop, a single activation, and the
 * switch request on start. The dispatcher stores every POST as its path plus the decrypted data
 * field. It answers /switch with switchAnswer and every other POST with the status in
 * reportStatus. startWithListener binds a request listener whose calls are stored as start,
 * success, or failed plus the tag, so tests can wait on an upload's outcome. Work on the service's
 * own threads is awaited through ServiceHarness.waitFor, or a short sleep, before anything is
 * asserted.
 */
package com.jalnoren.aiolos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.jalnoren.aiolos.crypto.CipherUtil;
import com.jalnoren.aiolos.event.EventLogic;
import com.jalnoren.aiolos.interfaces.SetRequestListener;
import com.jalnoren.aiolos.service.BridgeService;
import com.jalnoren.aiolos.switches.SwitchManager;
import com.jalnoren.aiolos.track.TrackManager;
import com.jalnoren.aiolos.util.KeyProvider;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Reports, the activation and the switches, posted by the service to a server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    private final MockWebServer server = new MockWebServer();
    private final List<String> posts = new CopyOnWriteArrayList<>();
    private final List<String> listenerCalls = new CopyOnWriteArrayList<>();
    /**
     * These are volatile because the dispatcher reads them on the server's thread while a test
     * sets them on its own.
     */
    private volatile String reportStatus = "1";
    private volatile String switchAnswer = "{\"status\":\"0\",\"crash_switch\":\"0\"}";

    @Before
    public void startServer() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = "{}";
                if ("POST".equals(request.getMethod())) {
                    // Only POSTs are recorded; the body is decoded first so that postsTo can parse
                    // it as JSON.
                    posts.add(request.getPath() + " " + decode(request.getBody().readUtf8()));
                    body = request.getPath().endsWith("/switch") ? switchAnswer : "{\"status\":\"" + reportStatus + "\"}";
                }
                // Every answer carries the current UTC time as an RFC 1123 Date header.
                return new MockResponse().setBody(body)
                        .addHeader("Date", DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC)));
            }
        });
        server.start();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    private String url() {
        String url = server.url("/").toString();
        return url.substring(0, url.length() - 1);
    }

    /**
     * The "data" form field, decoded as the server decodes it: Base64, then the app's cipher.
     */
    private static String decode(String form) {
        try {
            // The body is data= followed by URL-encoded Base64. The prefix is cut, then URL
            // decoding, Base64 decoding and the cipher are applied in that order.
            String data = URLDecoder.decode(form.substring("data=".length()), StandardCharsets.UTF_8.name());
            Cipher cipher = Cipher.getInstance(CipherUtil.TRANSFORMATION);
            // The AES key is the UTF-8 bytes of KeyProvider's key, used with the app's own
            // transformation string.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KeyProvider.getKey().getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any decoding failure is rethrown as an AssertionError.
            throw new AssertionError(e);
        }
    }

    private List<JSONObject> postsTo(String path) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (String post : posts) {
            // The space after the path keeps /report from matching a longer path that starts with
            // it.
            if (post.startsWith(path + " ")) {
                found.add(new JSONObject(post.substring(path.length() + 1)));
            }
        }
        return found;
    }

    private ServiceHarness startWithListener(String... settings) {
        ServiceHarness service = new ServiceHarness(url(), settings);
        AiolosServiceInterface api = AiolosServiceInterface.AiolosServiceStub.asInterface(
                service.controller.get().onBind(new Intent(service.app, BridgeService.class)));
        api.setRequestListener(new SetRequestListener.SetRequestListenerStub() {
            @Override
            public void start() {
                listenerCalls.add("start");
            }

            @Override
            public void stop() {
                // The listener's stop is recorded as success and its setTag as failed with the
                // tag, to match what the tests wait for.
                listenerCalls.add("success");
            }

            @Override
            public void setTag(String tag) {
                listenerCalls.add("failed " + tag);
            }
        });
        return service;
    }

    @Test
    public void aPauseAfterEventsPostsOneReportAndClearsTheCache() throws Exception {
        ServiceHarness service = startWithListener();
        service.send("onStart").send("onResume").send("recordEvent", "evt_buy", "gold", "100").send("onStop");
        // onStop uploads on another thread; waiting on success makes sure the post has been
        // stored.
        ServiceHarness.waitFor(() -> listenerCalls.contains("success"));

        List<JSONObject> reports = postsTo("/report");
        assertEquals(1, reports.size());
        JSONObject buy = service.records(reports.get(0), "data", "eid", "evt_buy").get(0);
        assertEquals("100", buy.optString("ea2"));
        // The app key comes from the app's manifest settings, because the harness replaces only
        // the addresses.
        assertEquals("jalnoren-app-key", reports.get(0).optString("aky"));
        assertEquals(List.of("start", "success"), listenerCalls);
        assertTrue(EventLogic.getInstance().getCachedEvents().isEmpty());
        // After an accepted report the event cache is empty, and serverTimeDiff has moved off the
        // Long.MAX_VALUE the harness starts it at.
        assertTrue(AppConfig.serverTimeDiff != Long.MAX_VALUE);
    }

    @Test
    public void everyFlushedBatchOfTracksReachesTheReport() throws Exception {
        ServiceHarness service = startWithListener();
        // The pause flushes the first batch while the screen is still active, so nothing posts yet.
        service.send("onStart").send("onResume").send("startTrack", "trk-1", "pos-1", "com.partner.one").send("onPause")
                .send("startTrack", "trk-2", "pos-2", "com.partner.two").send("onStop");
        ServiceHarness.waitFor(() -> listenerCalls.contains("success"));
        JSONObject report = postsTo("/report").get(0);
        // The single report holds both tracks: the one flushed at the pause and the one added
        // after it.
        assertEquals(1, service.records(report, "flow", "tr1", "trk-1").size());
        assertEquals(1, service.records(report, "flow", "tr1", "trk-2").size());
    }

    @Test
    public void aRejectedReportKeepsTheCacheAndCallsFailed() throws Exception {
        // Status 0 is a refusal: the listener gets failed 0 and the event stays cached.
        reportStatus = "0";
        ServiceHarness service = startWithListener();
        service.send("recordEvent", "evt_buy", "gold", "100").send("onStop");
        ServiceHarness.waitFor(() -> listenerCalls.contains("failed 0"));
        assertEquals(1, service.records(service.report(), "data", "eid", "evt_buy").size());
    }

    @Test
    public void anUnreachableServerKeepsTheCacheAndCallsFailed() throws Exception {
        // Nothing answers on port 1 here, so the post fails without a status; the listener's
        // second call starts with failed.
        ServiceHarness service = startWithListener("AIOLOS_REPORT_URL", "http://127.0.0.1:1/report");
        service.send("recordEvent", "evt_buy", "gold", "100").send("onStop");
        ServiceHarness.waitFor(() -> listenerCalls.size() == 2);
        assertTrue(listenerCalls.get(1).startsWith("failed"));
        assertEquals(1, service.records(service.report(), "data", "eid", "evt_buy").size());
    }

    @Test
    public void anEmptyReportAddressPostsNothing() throws Exception {
        ServiceHarness service = startWithListener("AIOLOS_REPORT_URL", "");
        service.send("recordEvent", "evt_buy", "gold", "100").send("onStop");
        // With no report address nothing is posted and the listener is never called. The wait lets
        // the switch answer arrive first, and the sleep gives any stray post time to show.
        ServiceHarness.waitFor(() -> AppConfig.serverTimeDiff != Long.MAX_VALUE);
        Thread.sleep(200);
        assertTrue(postsTo("/report").isEmpty());
        assertTrue(listenerCalls.isEmpty());
    }

    @Test
    public void theActivationIsPostedOnce() throws Exception {
        ServiceHarness service = new ServiceHarness(url());
        // Uploads are not allowed until the activation is answered, and the second startup must
        // not post again.
        assertFalse(TrackManager.getInstance().isUploadAllowed());
        service.send("startup");
        ServiceHarness.waitFor(() -> TrackManager.getInstance().isUploadAllowed());
        service.send("startup");
        Thread.sleep(200);

        List<JSONObject> activations = postsTo("/activation");
        assertEquals(1, activations.size());
        assertEquals(service.app.getPackageName(), activations.get(0).optString("aim"));
        assertEquals(AppConfig.deviceId, activations.get(0).optString("did"));
        assertTrue(activations.get(0).optLong("dac") > 0);
    }

    @Test
    public void aSwitchAnswerTurnsPagesAndCrashesOnForThisAndTheNextStart() throws Exception {
        // The answer has status 1, with crash_switch and app_collect at 1; the page switch comes
        // on with it.
        switchAnswer = "{\"status\":\"1\",\"crash_switch\":\"1\",\"anrSwitch\":\"0\",\"app_collect\":\"1\"}";
        new ServiceHarness(url());
        ServiceHarness.waitFor(() -> SwitchManager.getInstance().isCrashSwitchOn());
        assertTrue(SwitchManager.getInstance().getConfig().pageTrackingSwitch);
        assertEquals("jalnoren-app-key", postsTo("/switch").get(0).optString("app_key"));

        // The next start reads the stored switches before its own request is answered.
        server.shutdown();
        // With an empty address the switch request goes to port 1 and gets no answer, so the
        // values checked are the ones the first start stored.
        ServiceHarness next = new ServiceHarness("");
        assertTrue(SwitchManager.getInstance().isCrashSwitchOn());
        assertTrue(next.report().has("collect"));
    }
}
