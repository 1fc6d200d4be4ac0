/*
 * Runs the service's binder interface as a client in another process would. remote wraps each
 * binder in a dynamic proxy whose queryLocalInterface returns null, so asInterface builds a proxy
 * and every call is marshalled through Parcel transactions, including the listener callbacks
 * coming back. A MockWebServer refuses the first report and accepts the second, which drives the
 * request listener through setTag 0 and then stop. The test checks the report fields set over the
 * binder and the usage time handed to the duration listener at the next session start.
 */
package com.jalnoren.aiolos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.IBinder;

import com.jalnoren.aiolos.interfaces.AppLastUseDurationListener;
import com.jalnoren.aiolos.interfaces.SetRequestListener;
import com.jalnoren.aiolos.service.BridgeService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A client in another process: every call goes through the proxies and real Parcel transactions.
 */
@RunWith(RobolectricTestRunner.class)
public class BinderTest {

    /**
     * The binder as another process sees it: transactions reach it, its local object does not.
     */
    private static IBinder remote(IBinder binder) {
        // Every IBinder method except queryLocalInterface is forwarded to the real binder.
        // Unwrapping InvocationTargetException rethrows the binder's own exception instead of the
        // reflection wrapper.
        return (IBinder) Proxy.newProxyInstance(IBinder.class.getClassLoader(), new Class[]{IBinder.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("queryLocalInterface")) {
                        // A null local interface makes asInterface return a proxy rather than the
                        // stub itself, as it does for a binder from another process.
                        return null;
                    }
                    try {
                        return method.invoke(binder, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
    }

    @Test
    public void callsAndListenersCrossTheBinder() throws Exception {
        AtomicInteger reportPosts = new AtomicInteger();
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Only paths ending in /report are counted; every other request gets an empty
                // object.
                boolean report = request.getPath().endsWith("/report");
                // The first report is rejected, the second taken.
                return new MockResponse().setBody(!report ? "{}"
                        : reportPosts.incrementAndGet() == 1 ? "{\"status\":\"0\"}" : "{\"status\":\"1\"}");
            }
        });
        server.start();
        String url = server.url("/").toString();
        ServiceHarness service = new ServiceHarness(url.substring(0, url.length() - 1));
        IBinder binder = service.controller.get().onBind(new Intent(service.app, BridgeService.class));
        AiolosServiceInterface api = AiolosServiceInterface.AiolosServiceStub.asInterface(remote(binder));
        // The client is a proxy, so every call below crosses the binder.
        assertFalse(api instanceof AiolosServiceInterface.AiolosServiceStub);

        List<String> calls = new CopyOnWriteArrayList<>();
        List<Long> durations = new CopyOnWriteArrayList<>();
        api.setRequestListener(SetRequestListener.SetRequestListenerStub.asInterface(remote(
                new SetRequestListener.SetRequestListenerStub() {
                    // Calls are recorded in order; the expected sequence is start and setTag 0 for
                    // the refused report, then start and stop for the accepted one.
                    public void start() {
                        calls.add("start");
                    }

                    public void stop() {
                        calls.add("stop");
                    }

                    public void setTag(String tag) {
                        calls.add("setTag " + tag);
                    }
                })));
        api.setDurationListener(AppLastUseDurationListener.AppLastUseDurationListenerStub.asInterface(remote(
                new AppLastUseDurationListener.AppLastUseDurationListenerStub() {
                    public void reportDuration(long duration) {
                        durations.add(duration);
                    }
                })));

        // In this fresh start the channel is official and uploads are not yet allowed.
        assertEquals("official", api.getChannel());
        assertFalse(api.isUploadAllowed());
        api.setAppKey("client-key");
        HashMap<String, String> params = new HashMap<>();
        params.put("tcs", "cs-1");
        // The map travels with the track, and tcs shows up in its flow record.
        api.addTrackWithParams("track-7", "pos-1", params);
        api.saveUserInfo("bsx", "f");

        AppConfig.serverTimeDiff = 0;
        api.onEnter();
        api.onStart();
        api.addEvent("evt_remote", "from-client");
        // Moving serverTimeDiff from 0 to 60_000 ms between start and pause makes this session
        // last one minute.
        AppConfig.serverTimeDiff = 60_000;
        api.onPause();
        api.onExit();
        // onExit posts the report off the main thread; the first post is refused, and the listener
        // receives setTag 0.
        ServiceHarness.waitFor(() -> calls.contains("setTag 0"));

        JSONObject report = service.report();
        assertEquals("client-key", report.optString("aky"));
        assertEquals("f", report.optString("bsx"));
        assertEquals("from-client", service.records(report, "data", "eid", "evt_remote").get(0).optString("ea2"));
        assertEquals("cs-1", report.optJSONArray("flow").optJSONObject(0).optString("tcs"));

        // Back a minute later: a new session hands over the stored usage; this report is taken.
        AppConfig.serverTimeDiff = 120_000;
        // At 120_000 this start is a minute after the pause, so a new session begins and the
        // stored minute reaches the duration listener once.
        api.onEnter();
        api.onStart();
        // A minute in seconds; a second boundary passed while the test ran may add one.
        assertEquals(1, durations.size());
        assertTrue(durations.get(0) == 60 || durations.get(0) == 61);
        api.onPause();
        api.onExit();
        ServiceHarness.waitFor(() -> calls.contains("stop"));
        assertEquals(List.of("start", "setTag 0", "start", "stop"), calls);
        // The second report was accepted, so the cached data records are gone.
        assertTrue(service.report().optJSONArray("data").length() == 0);
        server.shutdown();
    }
}
