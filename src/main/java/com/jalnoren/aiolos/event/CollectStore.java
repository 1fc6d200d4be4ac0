package com.jalnoren.aiolos.event;

import android.content.Context;
import android.content.pm.PackageInfo;

import org.json.JSONObject;

/**
 * The app information that the report sends under "collect" while the collect switch is on.
 */
public class CollectStore {
    private static final CollectStore instance = new CollectStore();

    private Context context;

    public static synchronized CollectStore getInstance() {
        return instance;
    }

    private CollectStore() {
    }

    public void init(Context context) {
        this.context = context;
    }

    /**
     * The app's package, version and install times; null before init.
     */
    public JSONObject getData() throws Exception {
        if (context == null) {
            return null;
        }
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        JSONObject data = new JSONObject();
        data.put("aim", info.packageName);
        data.put("aiv", info.versionName);
        data.put("ait", info.firstInstallTime);
        data.put("aut", info.lastUpdateTime);
        return data;
    }
}
