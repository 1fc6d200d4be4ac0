/*
 * Drives the app end to end inside Robolectric with no assertions, printing to standard out. It
 * starts the activity, then creates and binds the service with a session id and puts a listener on
 * the binder that reports upload start, success and failure. It replays the command file as
 * startCommand calls and tears the screen down. It then sends onPause and onStop, waits for one
 * upload outcome and prints the managers' state.
 */
package com.jalnoren.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnoren.aiolos.AiolosServiceInterface;
import com.jalnoren.aiolos.module.ApiRequest;
import com.jalnoren.aiolos.interfaces.SetRequestListener;
import com.jalnoren.aiolos.service.BridgeService;
import com.jalnoren.aiolos.switches.SwitchManager;
import com.jalnoren.aiolos.track.TrackManager;
import com.jalnoren.aiolos.util.PrefsHelper;
import com.jalnoren.app.App;
import com.ralbetec.jalnoren.FrameworkActivity;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * The start (not a test): Robolectric as the Android host runs the app and does only the host's
 * part. It launches FrameworkActivity, creates and binds BridgeService, sends it the commands of
 * the file named by -Dcommands (one a line: the api name, then its values separated by "|"; a
 * map is k=v pairs separated by ","), then closes the screen, and prints what it saw.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void run() throws Exception {
        App app = App.get();
        System.out.println("[host] App created: " + app.getPackageName());

        // setup takes the activity through its start-up steps to visible, and idling the main
        // looper then runs what those steps posted, so the printed view tree is the settled one.
        ActivityController<FrameworkActivity> activity = Robolectric.buildActivity(FrameworkActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("[host] FrameworkActivity shows:");
        describe(activity.get().getWindow().getDecorView(), "  ");
        System.out.println("[host] App state: version " + app.versionName + ", channel " + app.channel
                + ", game open " + app.isOpenGame);

        ServiceController<BridgeService> service = Robolectric.buildService(BridgeService.class).create();
        // The bind intent carries the same "host-session" value that each command request below is
        // given.
        IBinder binder = service.get().onBind(new Intent(app, BridgeService.class)
                .putExtra(PrefsHelper.sessionIdKey, "host-session"));
        // Count 1: the first of success or failure releases the wait further down, and start does
        // not count down.
        final CountDownLatch uploaded = new CountDownLatch(1);
        AiolosServiceInterface.AiolosServiceStub.asInterface(binder).setRequestListener(
                new SetRequestListener.SetRequestListenerStub() {
                    public void start() {
                        System.out.println("[host] report upload started");
                    }

                    public void stop() {
                        System.out.println("[host] report upload succeeded");
                        uploaded.countDown();
                    }

                    public void setTag(String tag) {
                        System.out.println("[host] report upload failed: " + tag);
                        uploaded.countDown();
                    }
                });
        System.out.println("[host] BridgeService created and bound");

        // The path comes from the commands system property; without it Paths.get throws a
        // NullPointerException before any command is sent.
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("commands")));
        // Each startCommand gets a new, rising start id, and the count carries on into the closing
        // commands.
        int startId = 1;
        for (String line : lines) {
            // The # check runs on the untrimmed line, so only a # in the first column marks a
            // comment.
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            // Limit -1 keeps empty trailing fields: "name||" yields three parts, so the second and
            // third values become empty strings, while a field that is not there at all becomes
            // null.
            String[] parts = line.trim().split("\\|", -1);
            ApiRequest request = new ApiRequest();
            request.setApiName(parts[0]);
            request.setSessionId("host-session");
            request.setStrParam1(parts.length > 1 ? parts[1] : null);
            request.setStrParam2(parts.length > 2 ? parts[2] : null);
            request.setStrParam3(parts.length > 3 ? parts[3] : null);
            // Only a fourth field holding = also becomes the map, and it is still kept as the raw
            // third string; e.g. "evt|a|b|k=v,x=y" gives strParam3 "k=v,x=y" and the map {k=v,
            // x=y}.
            if (parts.length > 3 && parts[3].contains("=")) {
                HashMap<String, String> map = new HashMap<>();
                for (String pair : parts[3].split(",")) {
                    // Limit 2 splits at the first = only, so a value may itself contain =, and a
                    // pair without = maps to the empty string.
                    String[] kv = pair.split("=", 2);
                    map.put(kv[0], kv.length > 1 ? kv[1] : "");
                }
                request.setMapParam(map);
            }
            System.out.println("[host] service <- " + line.trim());
            service.withIntent(new Intent(app, BridgeService.class).putExtra("AiolosApiBean", request))
                    .startCommand(0, startId++);
            // Idling runs what the command posted to the main thread, and the sleep gives work on
            // other threads time before the next command.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(300);
        }

        System.out.println("[host] closing the screen");
        // The activity goes through pause, stop and destroy before the service is told onPause and
        // onStop, and these two requests carry no session id or values.
        activity.pause().stop().destroy();
        for (String api : new String[]{"onPause", "onStop"}) {
            ApiRequest request = new ApiRequest();
            request.setApiName(api);
            System.out.println("[host] service <- " + api);
            service.withIntent(new Intent(app, BridgeService.class).putExtra("AiolosApiBean", request))
                    .startCommand(0, startId++);
        }
        // Waits at most ten seconds for the listener's success or failure; a timeout only prints
        // and does not stop the run.
        if (!uploaded.await(10, TimeUnit.SECONDS)) {
            System.out.println("[host] no report was posted");
        }
        // A further half second passes before the managers' state is read.
        Thread.sleep(500);
        System.out.println("[host] service state: activation done " + TrackManager.getInstance().isUploadAllowed()
                + ", page switch " + SwitchManager.getInstance().getConfig().pageTrackingSwitch
                + ", crash switch " + SwitchManager.getInstance().isCrashSwitchOn());
    }

    /**
     * Prints the shown views that carry text, with their depth.
     */
    private static void describe(View view, String indent) {
        // A view that is not VISIBLE ends the walk there, so the children of invisible or gone
        // groups are skipped too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and other TextView subclasses print under their own class name.
        if (view instanceof TextView) {
            System.out.println(indent + view.getClass().getSimpleName() + " \"" + ((TextView) view).getText() + "\"");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
