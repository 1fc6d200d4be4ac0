/*
 * Tests FrameworkActivity's start-up and close under Robolectric. It covers what a launch sets on
 * the window, audio stream, orientation, cache directory and App, and how Back first stays on the
 * startup page and then finishes once the game is open. It also covers the rotor jump intent, the
 * package-added receiver's lifetime, the licence refusal and the screen time-out that is raised
 * only while resumed. Each test stores its controller so that the After method can pause, stop and
 * destroy the activity it launched.
 */
package com.ralbetec.jalnoren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.jalnoren.app.App;
import com.jalnoren.plugins.pao.NineLogoPao;
import com.jalnoren.plugins.pao.StartupViewPao;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The launcher as Android starts it, with the manifest's own App and settings.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameworkActivityTest {
    /**
     * Set by every test, through launch or directly, so closeActivity always has an activity to
     * close.
     */
    private ActivityController<FrameworkActivity> controller;

    private FrameworkActivity launch(Intent intent) {
        // setup takes the activity through create, start, resume and visible in one call.
        controller = Robolectric.buildActivity(FrameworkActivity.class, intent).setup();
        return controller.get();
    }

    @After
    public void closeActivity() {
        controller.pause().stop().destroy();
    }

    private static boolean packageReceiverRegistered() {
        // True while any receiver registered on App listens for ACTION_PACKAGE_ADDED; receivers
        // for other actions are ignored.
        for (org.robolectric.shadows.ShadowApplication.Wrapper wrapper : shadowOf(App.get()).getRegisteredReceivers()) {
            if (wrapper.getIntentFilter().hasAction(Intent.ACTION_PACKAGE_ADDED)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Presses and releases Back; true when the activity took the press for itself.
     */
    private static boolean back(FrameworkActivity activity) {
        // Only the down event's result counts, but the up event is still sent so the key press is
        // complete.
        boolean taken = activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        return taken;
    }

    @Test
    public void aNormalLaunchShowsTheStartupPageFromWhichTheGameStarts() throws Exception {
        // A file left in the cache directory must be gone once the launch has run.
        File rubbish = new File(App.get().getCacheDir(), "left-over.tmp");
        assertTrue(rubbish.createNewFile());
        // Only create runs here, so the check that follows sees the state between create and
        // start.
        controller = Robolectric.buildActivity(FrameworkActivity.class).create();
        FrameworkActivity activity = controller.get();
        assertTrue(NineLogoPao.isBackPressed());
        controller.start().resume().visible();
        // Runs what start and resume posted to the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(NineLogoPao.isBackPressed());
        assertTrue(StartupViewPao.INSTANCE.isShowing());
        assertTrue(activity.getRootLayout().getParent() != null);
        // Keep-screen-on is one bit of the window flags, so it is masked out.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(AudioManager.STREAM_MUSIC, activity.getVolumeControlStream());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertFalse(rubbish.exists());
        assertEquals("1.0.0", App.get().versionName);
        assertEquals("official", App.get().channel);

        // While the startup page shows, Back is taken and the activity stays open.
        assertTrue(back(activity));
        assertFalse(activity.isFinishing());
        // The startup page is the root layout's second child, and clicking that page's first child
        // opens the game and hides the page.
        ViewGroup page = (ViewGroup) activity.getRootLayout().getChildAt(1);
        assertTrue(page.getChildAt(0).performClick());
        assertTrue(App.get().isOpenGame);
        assertFalse(StartupViewPao.INSTANCE.isShowing());
        // With the game open, Back finishes the activity.
        back(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRotorJumpStartsTheGameAtOnce() {
        // The rotor package extra skips the startup page, so the game is already open when setup
        // returns.
        FrameworkActivity activity = launch(new Intent(App.get(), FrameworkActivity.class)
                .putExtra(FrameworkActivity.IS_JUMP_ROTOR_PACKAGE, "com.rotor.game"));
        assertTrue(App.get().isOpenGame);
        assertFalse(NineLogoPao.isBackPressed());
        back(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void finishingUnregistersTheInstallReceiver() {
        FrameworkActivity activity = launch(null);
        assertTrue(packageReceiverRegistered());
        // finish alone, before any destroy, already removes the receiver.
        activity.finish();
        assertFalse(packageReceiverRegistered());
    }

    @Test
    public void theHuaweiLicenceIsRefused() {
        // The metadata flag is set before launch so that the start-up sees it.
        App.get().METADATA.putBoolean("IS_HUAWEI_DRM", true);
        FrameworkActivity activity = launch(null);
        assertTrue(activity.isFinishing());
        // On the refused path the root layout is never attached to a parent.
        assertNull(activity.getRootLayout().getParent());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("No licence"));
    }

    @Test
    public void theInternationalAppLengthensTheTimeOutOnlyWhileShown() throws Exception {
        App.get().METADATA.putBoolean("IS_INTERNATIONAL_APP", true);
        // Seeds a 15000 ms time-out so that its restore can be checked.
        Settings.System.putInt(App.get().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 15000);
        launch(null);
        // 30 * 60 * 1000 is 1,800,000 ms, which is thirty minutes.
        assertEquals(30 * 60 * 1000, Settings.System.getInt(App.get().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
        controller.pause();
        // Pausing brings back the earlier 15000 ms.
        assertEquals(15000, Settings.System.getInt(App.get().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
        // Resumed again so that closeActivity's pause, stop and destroy start from a resumed
        // activity.
        controller.resume();
    }
}
