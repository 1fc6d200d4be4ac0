package com.jalnoren.utils;

import com.jalnoren.app.App;

/**
 * Facts about this build of the app, from its settings.
 */
public class ApkUtil {

    /**
     * Whether this is the international app (setting IS_INTERNATIONAL_APP).
     */
    public static boolean isInternationalApp() {
        return App.get().METADATA.getBoolean("IS_INTERNATIONAL_APP", false);
    }
}
