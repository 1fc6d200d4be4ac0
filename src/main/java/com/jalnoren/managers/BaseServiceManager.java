package com.jalnoren.managers;

import com.jalnoren.app.App;

import java.io.File;

/**
 * Upkeep of the app's own files.
 */
public class BaseServiceManager {
    private static final BaseServiceManager instance = new BaseServiceManager();

    public static BaseServiceManager get() {
        return instance;
    }

    private BaseServiceManager() {
    }

    /**
     * Removes the temporary files a former run left in the app's cache folder.
     */
    public void removeRubbish() {
        File[] files = App.get().getCacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                delete(file);
            }
        }
    }

    private void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
