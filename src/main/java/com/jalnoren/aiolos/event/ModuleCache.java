/*
 * Keeps in-memory usage modules keyed by name (only "parent" is created) and saves each closed
 * module to a cache file. init must run first: it sets the context, creates the module map and
 * opens the file, and the module methods skip their work while the map is null. Opening a module
 * stamps its create time and enables it. Closing it (onBackground or closeParentModule) merges
 * pendingParams, stamps close time and use duration, saves it through saveAccount and removes it
 * from the map. loadModules reads the saved lines back.
 */
package com.jalnoren.aiolos.event;

import android.content.Context;

import com.jalnoren.aiolos.module.AbstractStorage;
import com.jalnoren.aiolos.module.ParentModuleCache;
import com.jalnoren.aiolos.util.AiolosLog;
import com.jalnoren.aiolos.util.AppUtil;
import com.jalnoren.aiolos.util.FileUtil;
import com.jalnoren.aiolos.util.TimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 模块化数据缓存
 */
public class ModuleCache {

    private static final ModuleCache instance = new ModuleCache();

    public static synchronized ModuleCache getInstance() {
        return instance;
    }

    private Context context;
    private String productId;
    private String channelId;
    private File cacheFile;//缓存文件
    private HashMap<String, AbstractStorage> modules;
    /**
     * Key of the last module closed by onBackground, so that onFrontView can reopen it.
     */
    private String currentModule;

    /**
     * Values for keys a module marks as persistent. No method here clears it, so they are merged
     * into every module closed later.
     */
    private HashMap<String, String> pendingParams = new HashMap<>();

    private String cacheFileName = "module_parent.cache";
    private String defaultCacheFileName = "module_parent.cache";


    private ModuleCache() {
    }

    /**
     * Every call starts a new empty map, so calling init again drops open modules without saving
     * them. A failure opening the file is printed and swallowed, leaving cacheFile unchanged.
     */
    public void init(Context ctx, String productId, String channelId) {
        this.context = ctx;
        this.productId = productId;
        this.channelId = channelId;
        modules = new HashMap<>();
        currentModule = null;
        try { //初始化文件缓存
            openCacheFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开缓存文件，尝试从事件文件中获取，若为空则新建。
     */
    private void openCacheFile() {
        cacheFile = FileUtil.getOrCreateFile(context, cacheFileName);
    }

    /**
     * 切到前台，处理模块此时活跃。
     */
    public void onFrontView() {
        // Reopens only a "parent" module that onBackground closed; clearing currentModule stops a
        // second foreground call from reopening it.
        if (currentModule!=null && modules != null) { //若该模块被关闭则直接进行打开标识为true
            if ("parent".equals(currentModule)) {
                AiolosLog.logDebug("【jalnoren-aiolos】ModuleLogic " + currentModule + " onFrontView");
                ParentModuleCache parentModuleCache = new ParentModuleCache();
                parentModuleCache.setCreateTime(TimeUtils.getCurrentTime());
                parentModuleCache.setEnabled(true);
                modules.put(currentModule, parentModuleCache);
                currentModule = null;
            }
        }
    }

    /**
     * 切到后台，处理模块此时不活跃。
     */
    public void onBackground() {
        // While AppUtil.isActive reports the app active, no module is closed.
        if (AppUtil.isActive(context)) {
            return;
        }
        long now = TimeUtils.getCurrentTime();
        if (modules != null && modules.size()>0) {
            Iterator<Map.Entry<String, AbstractStorage>> iterator = modules.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, AbstractStorage> entry = iterator.next();
                String key = entry.getKey();
                AbstractStorage values = entry.getValue();
                // Only enabled modules are closed. Example: created at 1000 and closed at 4000
                // gives a last use time of 3000.
                if (values.isEnabled()) {
                    values.putAllData(pendingParams);
                    values.setCloseTime(now); //当前时刻
                    values.setEnabled(false); //模板区处理关闭标识为false
                    values.setLastUseTime(values.getCloseTime() - values.getCreateTime());//版块有效使用时长
                    AiolosLog.logDebug("【jalnoren-aiolos】ModuleLogic " + key + " onBackground");
                    values.saveAccount(context, cacheFile);
                    // Removing through the iterator avoids a ConcurrentModificationException;
                    // currentModule ends as the last key closed.
                    iterator.remove();
                    currentModule = key;
                }
            }
        }
    }

    /**
     * 设置模块参数。
     */
    public void setModuleParam(String key, String value) {
        if (modules != null && modules.size()>0) {
            Iterator<Map.Entry<String, AbstractStorage>> iterator = modules.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, AbstractStorage> entry = iterator.next();
                String key2 = entry.getKey();
                AbstractStorage values = entry.getValue();
                // Every module accepting the key stores the value; persistent keys also go to
                // pendingParams, so modules closed later receive them.
                if (values != null && values.isAccountKey(key)) {
                    values.putData(key, value);
                    if (values.isPersistKey(key)) {
                        if (pendingParams == null) {
                            pendingParams = new HashMap<>();
                        }
                        pendingParams.put(key, value);
                    }
                }
            }
        }
    }

    /**
     * 初始化父区模块
     */
    public void initParentModule(String moduleKey) {
        if (modules == null) {
            return;
        }
        // Only "parent" creates a module; an entry already under that key is replaced without
        // being saved.
        if ("parent".equals(moduleKey)) {
            ParentModuleCache parentModuleCache = new ParentModuleCache();
            parentModuleCache.setCreateTime(TimeUtils.getCurrentTime());
            parentModuleCache.setEnabled(true);
            modules.put(moduleKey, parentModuleCache);
        }
    }

    /**
     * 关闭模板区模块。
     */
    public void closeParentModule(String moduleKey) {
        long now = TimeUtils.getCurrentTime();
        if (modules != null && modules.size()>0) {
            Iterator<Map.Entry<String, AbstractStorage>> iterator = modules.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, AbstractStorage> entry = iterator.next();
                String key = entry.getKey();
                AbstractStorage values = entry.getValue();
                // The test is on moduleKey, not on each entry's key, so "parent" closes and saves
                // every entry in the map and any other key closes none.
                if ("parent".equals(moduleKey)) {
                    values.putAllData(pendingParams);
                    values.setCloseTime(now);
                    values.setEnabled(false);
                    values.setLastUseTime(values.getCloseTime() - values.getCreateTime());
                    values.saveAccount(context, cacheFile);
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 读取模块信息
     *
     * @return JSONArray
     */
    public JSONArray loadModules() {
        try {
            ArrayList<String> lines = FileUtil.readLinesFiltered(cacheFile);
            // Returns null, not an empty array, when there are no lines. Each line must be one
            // JSON object; any failure is rethrown unchecked.
            if (lines == null || lines.size() <= 0) {
                return null;
            }
            JSONArray array = new JSONArray();
            for (int i = 0; i < lines.size(); i++) {
                JSONObject json = new JSONObject(lines.get(i));
                array.put(json);
            }
            return array;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * 清空缓存文件
     */
    public void clearCache() {
        FileUtil.clearFile(cacheFile);
    }

    /**
     * 原样抛出异常，不声明受检异常
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable propagates undeclared; the return
        // type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
