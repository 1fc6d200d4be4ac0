/*
 * Registers one receiver for package-added broadcasts on the application and logs the package name
 * of each install. init and destroy work as a pair on the single shared instance, and the receiver
 * field records whether a registration is active.
 */
package com.jalnoren.utils.downloadutils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.jalnoren.app.App;

/**
 * Watches for packages being installed while the framework's activity lives.
 */
public class InstallUtil {
    private static final InstallUtil instance = new InstallUtil();

    private BroadcastReceiver installReceiver;

    public static InstallUtil get() {
        return instance;
    }

    private InstallUtil() {
    }

    public void init() {
        // A non-null receiver means one is already registered, so a repeated init does not
        // register a second.
        if (installReceiver != null) {
            return;
        }
        installReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getData() != null) {
                    // For a package: URI the scheme-specific part is the package name.
                    Log.i("InstallUtil", "installed " + intent.getData().getSchemeSpecificPart());
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // Package-added intents carry a package: URI. An IntentFilter that lists no data scheme
        // matches only intents without data, so without this scheme the receiver would never fire.
        filter.addDataScheme("package");
        App.get().registerReceiver(installReceiver, filter);
    }

    /**
     * Unregisters the receiver; a second call finds none and does nothing.
     */
    public void destroy() {
        if (installReceiver == null) {
            return;
        }
        App.get().unregisterReceiver(installReceiver);
        installReceiver = null;
    }
}
