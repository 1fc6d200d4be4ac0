package com.jalnoren.app;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.jalnoren.plugins.pao.NineLogoPao;
import com.ralbetec.jalnoren.EngineActivity;

/**
 * The application. Its settings are the manifest's meta-data.
 */
public class App extends Application {
    private static App instance;
    private static GameConf gameConf;

    /**
     * The application's meta-data; empty when it has none.
     */
    public Bundle METADATA = new Bundle();
    public boolean u3d;
    public boolean isScreenVertical;
    /**
     * Turns true when the game starts.
     */
    public boolean isOpenGame;
    /**
     * The engine's activity while it is alive.
     */
    public EngineActivity activity;

    public String packageName;
    public String versionName;
    public String channel;

    public static App get() {
        return instance;
    }

    public static GameConf getGameConf() {
        return gameConf;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        try {
            Bundle metaData = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData != null) {
                METADATA = metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        u3d = METADATA.getBoolean("IS_U3D", false);
        isScreenVertical = METADATA.getBoolean("IS_SCREEN_VERTICAL", false);
        gameConf = new GameConf(METADATA.getBoolean("IS_CLOSE_ROTATE", false));
    }

    /**
     * Lays the splash, the logo page, over the activity until the startup page or the game takes
     * over.
     */
    public void addSplashView(Activity activity) {
        NineLogoPao.show(activity);
    }

    /**
     * Takes the app's base information from its package and settings.
     */
    public void dealInfo() {
        packageName = getPackageName();
        try {
            PackageInfo info = getPackageManager().getPackageInfo(packageName, 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        channel = METADATA.getString("CHANNEL", "");
    }
}
