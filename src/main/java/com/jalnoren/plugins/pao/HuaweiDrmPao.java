package com.jalnoren.plugins.pao;

import android.widget.Toast;

import com.huawei.drm.DrmLicenceService;
import com.jalnoren.app.App;
import com.ralbetec.jalnoren.EngineActivity;

/**
 * The licence check of the Huawei build (setting IS_HUAWEI_DRM): the game's view is shown only
 * with a licence; without one the activity closes.
 */
public class HuaweiDrmPao {

    public static void check() {
        final EngineActivity activity = App.get().activity;
        DrmLicenceService.checkLicence(activity, App.get().METADATA.getString("HUAWEI_DRM_APP_ID", ""),
                new DrmLicenceService.Callback() {
                    @Override
                    public void onAllowed() {
                        activity.setRootView();
                    }

                    @Override
                    public void onRefused(int code) {
                        Toast.makeText(activity, "No licence for this app (" + code + ")", Toast.LENGTH_LONG).show();
                        activity.finish();
                    }
                });
    }
}
