/*
 * Stand-in for Huawei's DRM licence service, which cannot be had here. Written from this app's
 * caller (HuaweiDrmPao): a licence server, so it always refuses.
 */
package com.huawei.drm;

import android.app.Activity;

public class DrmLicenceService {

    /**
     * Result code of a refused licence.
     */
    public static final int LICENCE_REFUSED = 1;

    public interface Callback {
        void onAllowed();

        void onRefused(int code);
    }

    /**
     * Asks whether this install of the app holds a licence; the answer is always a refusal.
     */
    public static void checkLicence(Activity activity, String appId, Callback callback) {
        callback.onRefused(LICENCE_REFUSED);
    }
}
