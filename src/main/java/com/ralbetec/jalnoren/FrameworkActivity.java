/*
 * Hosts the engine screen in full-screen immersive mode and chooses a startup path in onCreate. A
 * non-empty IS_JUMP_ROTOR_PACKAGE intent extra sets isJumpRotor. That skips the splash (unless
 * App's u3d flag is set) and the startup view, runs KeyChainProxy.frameInit, tells the game to
 * start, and lets Back pass through unfiltered. onCreate also sets up app info, orientation, the
 * audio stream, keep-screen-on and InstallUtil, which finish and onDestroy tear down. For
 * international builds, onResume raises the system screen-off time-out and onPause restores it,
 * with userTimeOut carrying the saved value between the two.
 */
package com.ralbetec.jalnoren;

import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.jalnoren.app.App;
import com.jalnoren.app.KeyChainProxy;
import com.jalnoren.managers.BaseServiceManager;
import com.jalnoren.plugins.pao.HuaweiDrmPao;
import com.jalnoren.plugins.pao.NineLogoPao;
import com.jalnoren.plugins.pao.StartupViewPao;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.GameCallbackManager;
import com.jalnoren.utils.downloadutils.InstallUtil;

/**
 * 框架Activity
 */
public class FrameworkActivity extends EngineActivity {


    /**
     * False by default and set only in onCreate. It is read in onCreate and dispatchKeyEvent.
     */
    private boolean isJumpRotor = false;// 是否N无弹窗非点播


    /**
     * Intent extra key. Any non-empty string switches the jump path on; the value itself is never
     * read.
     */
    public static final String IS_JUMP_ROTOR_PACKAGE = "IS_JUMP_ROTOR_PACKAGE";

    /**
     * Screen time-out while the game shows: 30 minutes.
     */
    private static final int GAME_TIME_OUT = 30 * 60 * 1000;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideNavigation();

        // TextUtils.isEmpty is true for both null and "", so a missing or empty extra leaves
        // isJumpRotor false.
        if (null != getIntent() && !TextUtils.isEmpty(getIntent().getStringExtra(IS_JUMP_ROTOR_PACKAGE))) {
            isJumpRotor = true;
        }

        // 显示蒙层Loading
        if (App.get().u3d || !isJumpRotor) {
            // The splash is added on the normal path, and also on the jump path whenever u3d is
            // set.
            App.get().addSplashView(this);
        }

        // 处理APP基础信息
        App.get().dealInfo();
        // 清理垃圾数据
        BaseServiceManager.get().removeRubbish();

        //屏幕旋转
        setScreenRotation();

        //设置音量Stream
        registerManagerStreamVolume();
        //保持屏幕长亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The metadata flag defaults to false, so a missing key leads to setRootView. When the
        // flag is true, the DRM check runs instead and setRootView is not called here.
        if (App.get().METADATA.getBoolean("IS_HUAWEI_DRM", false)) {
            HuaweiDrmPao.check();
        } else {
            setRootView();
        }

        // Paired with unregisterReceiver in finish and onDestroy.
        registerReceiver();
        if (isJumpRotor) {
            KeyChainProxy.frameInit();
            // 游戏调用
            GameCallbackManager.callGameStart();
        } else {
            StartupViewPao.INSTANCE.launch();//启动页
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The immersive flags are reapplied on resume, in init and on focus gain, so they are set
        // again at each of these points.
        hideNavigation();
        // Only international builds touch the system time-out; the restore in onPause uses the
        // same check.
        if (ApkUtil.isInternationalApp()) {
            changeUserTimeOut();
        }
    }

    @Override
    public void onDestroy() {
        // InstallUtil.destroy runs from both finish and onDestroy, so it can be called twice for
        // one activity.
        unregisterReceiver();
        super.onDestroy();
    }

    @Override
    public void finish() {
        unregisterReceiver();
        super.finish();
    }

    @Override
    public void init() {
        super.init();
        hideNavigation();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            // Only gaining focus reapplies the flags; losing focus leaves them alone.
            hideNavigation();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onPause() {
        if (ApkUtil.isInternationalApp()) {
            restoreUserTimeOut();
        }
        super.onPause();
    }

    /**
     * 隐藏导航栏
     */
    private void hideNavigation() {
        // SYSTEM_UI_FLAG_IMMERSIVE_STICKY exists from API 19, so on older releases the window is
        // left as is.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );
        }
    }

    /**
     * 设置屏幕方向
     */
    private void setScreenRotation() {
        // Landscape is forced only when the app is not vertical and the game config closes
        // rotation; otherwise the orientation is left unchanged.
        if (!App.get().isScreenVertical && App.getGameConf().isCloseRotate()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * 控制窗口音量 managerStreamVolume
     */
    private void registerManagerStreamVolume() {
        // The hardware volume keys then adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    private void registerReceiver() {
        InstallUtil.get().init();
    }

    private void unregisterReceiver() {
        InstallUtil.get().destroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only Back is filtered, and both its down and up events pass through here. In jump mode
        // Back always goes to super. Otherwise it is consumed while the game is not open, or when
        // NineLogoPao.isBackPressed returns true.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (isJumpRotor) {
                return super.dispatchKeyEvent(event);
            }

            if (!App.get().isOpenGame) {
                return true;//阻止返回键监听
            }
            if (NineLogoPao.isBackPressed()) {
                return true;//阻止返回
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The user's own screen time-out, kept while the game's longer one is in force.
     */
    private int userTimeOut = -1;

    /**
     * Lengthens the screen time-out while the game shows, keeping the user's value.
     */
    private void changeUserTimeOut() {
        try {
            // The current value is read before it is overwritten. If the read fails, putInt is
            // skipped; if putInt fails, the saved value is dropped. Example: a user value of 60000
            // ms is saved, the system gets 1800000 ms, and onPause writes 60000 back.
            userTimeOut = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, GAME_TIME_OUT);
        } catch (Exception e) {
            // Without the settings permission or value, the user's time-out stays as it is.
            userTimeOut = -1;
        }
    }

    /**
     * Puts the user's screen time-out back.
     */
    private void restoreUserTimeOut() {
        // -1 means nothing was saved, so nothing is written. Resetting to -1 afterwards keeps a
        // second onPause without a resume from writing again.
        if (userTimeOut < 0) {
            return;
        }
        try {
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, userTimeOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
        userTimeOut = -1;
    }
}
