/*
 * Records screen views and element taps for a session as ConfigInfo entries and writes them as
 * JSON to a cache file. init must run first to create the record list and open the file.
 * onViewActivating adds a page record when only a screen is given, or a sprite record when an
 * element is given, folding repeated taps into a click count. The listener from getListener
 * finishes the page: it flags the last page and sprite, saves the records as one JSON array,
 * clears the list and resets the counters. loadRecords flattens the saved arrays back into one.
 */
package com.jalnoren.aiolos.event;

import android.content.Context;
import android.text.TextUtils;

import com.jalnoren.aiolos.CrashManager;
import com.jalnoren.aiolos.module.ConfigInfo;
import com.jalnoren.aiolos.interfaces.UsageListener;
import com.jalnoren.aiolos.switches.SwitchManager;
import com.jalnoren.aiolos.util.AiolosLog;
import com.jalnoren.aiolos.util.FileUtil;
import com.jalnoren.aiolos.util.TimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 页面数据点采集
 */
public class PageTracker {

    private static final PageTracker instance = new PageTracker();

    public static synchronized PageTracker getInstance() {
        return instance;
    }

    private Context context;
    private String appKey;
    private String userId;
    private String sessionId;

    /**
     * pageIndex numbers pages and viewSeq numbers sprites from 1 after each reset; pageOrder
     * numbers taps within the current page only.
     */
    private int pageIndex;
    private int pageOrder;
    private int viewSeq;
    /**
     * Screen plus sprite name of the last tap; addPage does not clear it, so the same tap after
     * reopening that screen still counts as a repeat.
     */
    private String lastPageKey = "";
    /**
     * Set by reportEvent and subtracted from page durations; back to 0 when a new page starts or
     * on reset.
     */
    private long baseTime; //记录基本时间，后续计算时间都基于该参数计算

    private File cacheFile;//缓存文件
    /**
     * Pages and sprites in the order they happened; emptied after each save.
     */
    private ArrayList<ConfigInfo> records; //数据点List

    private String cacheFileName = "page_tracking.cache";
    private String defaultCacheFileName = "page_tracking.cache";

    private PageTracker() {
    }

    /**
     * Replaces the list, dropping unsaved records; counters and sessionId are kept.
     */
    public void init(Context ctx, String appKey, String userId) {
        this.context = ctx;
        this.appKey = appKey;
        this.userId = userId;
        records = new ArrayList<>();
        openCacheFile();
    }

    /**
     * 打开缓存文件，尝试从事件文件中获取，若为空则新建。
     */
    private void openCacheFile() {

        cacheFile = FileUtil.getOrCreateFile(context, cacheFileName);
    }

    /**
     * 屏幕状态变化
     */
    public UsageListener getListener() {
        return new UsageListener() {
            @Override
            public void reportState(boolean state, long taskId) {
            }

            @Override
            public void reportEvent(boolean state, long range, String key) {

                // sessionId and baseTime are taken even when state is false and apply to records
                // created afterwards; only a true state finishes the page.
                sessionId = key;
                baseTime = range;
                if (!state) { //状态为false时不处理
                    return;
                }
                try {
                    finishPage();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void reportLastUse(long time) {
                try {
                    // The time argument is not used; any exception is printed and swallowed.
                    finishPage();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * 结束当前页面，保存数据点并复位。
     */
    private void finishPage() {
        long now = TimeUtils.getCurrentTime();
        // With no records nothing runs, so counters are not reset.
        if (records != null && !records.isEmpty()) {
            ConfigInfo cfg = getLastPage();
            if (cfg != null) {
                cfg.setEndFlag("1");
                // Example: page started at 10000, now 16000, baseTime 2000 gives a duration of
                // 4000.
                cfg.setDuration(now - cfg.getStartTime() - baseTime);  //版位存续时长 结束时间-开始时间-基础时间
            }
            ConfigInfo cfg2 = getLastSprite();
            if (cfg2 != null) { //将最后一个打开标识为1
                cfg2.setLastFlag("1");
            }
            // saveToFile empties the list and reset restarts numbering, so the next page gets
            // index 1.
            PageTracker.getInstance().saveToFile();
            reset();
        }
    }

    /**
     * SDK 切换 状态
     */
    public void onViewActivating(String screenName, String sprite) {
        updateCurrentScreen(screenName, sprite);
        CrashManager.get().viewActivating(screenName,sprite);
        AiolosLog.logDebug("【jalnoren-aiolos】viewActivating:[screenName:" + screenName + ",spriteName:" + sprite + "]");
    }

    /**
     * 数据点采集
     *
     * @param screen 画面名称
     * @param sprite 采集元素
     */
    private void updateCurrentScreen(String screen, String sprite) {
        // Calls before init or without a screen name are dropped.
        if (records != null && !TextUtils.isEmpty(screen)) { //画面切换
            if (!TextUtils.isEmpty(sprite)) { //元素***************************************
                String pageKey = screen + sprite;
                // Example: tapping "ok" on screen "main" twice gives key "mainok" both times, so
                // the second tap only raises the first record's click count to 2.
                if (lastPageKey.equals(pageKey)) { //同一画面重复点击不做重复记录，增加上一个界面的计数
                    incrementLastSpriteCount();
                    return;
                }
                addSprite(screen, sprite);
                lastPageKey = pageKey;
            } else { //画面*****************************************************************
                addPage(screen);
            }
        }
    }


    /**
     * 新增画面
     */
    private void addPage(String screen) {
        pageOrder = 0; //新晋画面，点击索引归位
        long now = TimeUtils.getCurrentTime(); //计算时间用
        ConfigInfo cfgInfo = new ConfigInfo();
        cfgInfo.setSessionId(sessionId);
        cfgInfo.setStartTime(now);
        cfgInfo.setScreenName(screen); //画面名称
        resetPageOrder();
        pageIndex++; //新窗口唯一标识
        cfgInfo.setScreenIndex(pageIndex);

        if (records.size() > 0) {
            ConfigInfo lastPage = getLastPage();
            if (lastPage != null) {
                // Closes the previous page's duration with the same formula as finishPage, without
                // its end flag; resetting baseTime means it is subtracted only once.
                lastPage.setDuration(now - lastPage.getStartTime() - baseTime);
                cfgInfo.setLastScreenName(lastPage.getScreenName()); //上个画面名
                resetTime(); //切换画面 从0开始计时
            }
        }
        // Page records never set spriteName, and that is how the lookups below tell pages from
        // sprites.
        records.add(cfgInfo); //画面base
    }

    /**
     * 新增元素节点，并记录
     */
    private void addSprite(String screenName, String sprite) {
        long now = TimeUtils.getCurrentTime(); //记录时间piont
        ConfigInfo cfgInfo = new ConfigInfo();
        cfgInfo.setSessionId(sessionId);
        cfgInfo.setSpriteName(sprite);
        cfgInfo.setScreenName(screenName);
        cfgInfo.setClickTime(now);
        // The first tap counts as 1; repeats go through incrementLastSpriteCount.
        cfgInfo.setClickCount(1);
        // Example: two taps on page 1 get sprite/click indexes 1/1 and 2/2; a tap on page 2 then
        // gets 3/1.
        viewSeq++; //元素唯一标识
        cfgInfo.setSpriteIndex(viewSeq);
        pageOrder++; //画面内点击下标
        cfgInfo.setClickIndex(pageOrder);

        if (records.size() > 0) {
            // The previous sprite may lie on an earlier page; the search ignores page boundaries.
            ConfigInfo lastSprite = getLastSprite();
            if (lastSprite != null) {
                cfgInfo.setLastSpriteName(lastSprite.getSpriteName()); //前一窗口元素ID
            }
        }
        records.add(cfgInfo);
    }

    /**
     * 点击同一按钮，增加最后一个元素的计数
     */
    private void incrementLastSpriteCount() {
        ConfigInfo cfgInfo = getLastSprite();
        if (cfgInfo != null) {
            int clickCount = cfgInfo.getClickCount();
            cfgInfo.setClickCount(clickCount + 1);
        }
    }

    /**
     * 获取最新一个未结束的页面
     */
    public ConfigInfo getLastPage() {
        try {
            if (records != null && records.size() > 0) {
                // Newest first, so the most recent page wins; null when the list holds no page.
                for (int i = records.size() - 1; i >= 0; i--) {
                    ConfigInfo cfg = records.get(i);
                    // A record whose spriteName is empty counts as a page. addSprite stores the
                    // sprite name there.
                    if ("".equals(cfg.getSpriteName())) { //spriteName 即元素名称
                        return cfg;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取最新一个元素
     */
    public ConfigInfo getLastSprite() {
        try {
            if (records != null && records.size() > 0) {
                for (int i = records.size() - 1; i >= 0; i--) {
                    ConfigInfo cfg = records.get(i);
                    // The exact opposite of getLastPage's test, so every record is either a page
                    // or a sprite.
                    if (!"".equals(cfg.getSpriteName())) {
                        return cfg;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 保存数据点到本地文件
     */
    public void saveToFile() {
        try {
            // Returns before clearing, so records stay in memory when the file was never opened.
            if (cacheFile == null) {
                return;
            }

            // Locking the list keeps two saves from interleaving their building and clearing.
            synchronized (records) {
                JSONArray array = new JSONArray();
                Iterator<ConfigInfo> iterator = records.iterator();
                while (iterator.hasNext()) {
                    JSONObject json = new JSONObject();
                    ConfigInfo cfg = iterator.next();
                    json.put("vna", cfg.getSpriteName()); //元素名称
                    json.put("vcc", cfg.getClickCount()); //点击该元素次数（包括重复点击）
                    json.put("vct", cfg.getClickTime()); //时间点
                    json.put("vin", cfg.getSpriteIndex()); //元素序号
                    json.put("vis", cfg.getClickIndex()); //点击下标（不包括重复点击）
                    json.put("sid", cfg.getSessionId());
                    json.put("vlv", cfg.getLastSpriteName()); //上窗口元素
                    json.put("ved", cfg.getLastFlag()); //最后一个元素标志
                    json.put("sna", cfg.getScreenName()); //元素所属画面(所在)
                    json.put("sin", cfg.getScreenIndex()); //画面唯一ID
                    json.put("set", cfg.getStartTime()); //时间点
                    json.put("ssd", cfg.getDuration()); //画面存续时长
                    json.put("sls", cfg.getLastScreenName()); //上一画面名
                    json.put("sed", cfg.getEndFlag()); //画面结束标志
                    json.put("scm", cfg.getRemark());
                    json.put("sch", cfg.getLevel());
                    json.put("vcm", cfg.getReason());
                    json.put("vch", cfg.getMode());
                    array.put(json);
                }

                // Nothing is written for an empty list or when pageTrackingSwitch is off.
                if (array.length() > 0) {//写入
                    String data = array.toString();
                    if (SwitchManager.getInstance().getConfig().pageTrackingSwitch) {
                        BackupWriter.getInstance().saveData(cacheFile, data, true);
                    }
                }
                // Cleared even when the switch skipped the write, so those records are dropped.
                records.clear(); //清空队列记录
            }
        } catch (Throwable e) {
            // Failures reach callers unchecked; the listener callbacks print them.
            throw sneakyThrow(e);
        }
    }

    /**
     * 读取数据
     */
    public JSONArray loadRecords() {
        try {
            JSONArray array = new JSONArray();
            ArrayList<String> lines = FileUtil.readLinesFiltered(cacheFile);
            if (lines != null && lines.size() > 0) {
                for (int i = 0; i < lines.size(); i++) {
                    // Each line is parsed as a JSON array, matching what saveToFile writes.
                    // Returns an empty array, not null, when there are no lines.
                    JSONArray json = new JSONArray(lines.get(i));
                    for (int j = 0; j < json.length(); j++) {
                        JSONObject object = json.getJSONObject(j);
                        array.put(object);
                    }
                }
            }

            return array;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * 删除缓存文件
     */
    public void deleteCacheFile() {
        if (cacheFile != null) {
            // Records still in memory are kept and go out with the next save.
            FileUtil.clearFile(cacheFile);
            reset();
        }
    }

    /**
     * 清除
     */
    public void reset() {
        // Leaves records and sessionId untouched.
        resetTime();
        resetLastKey();
        resetPageIndex();
        resetPageOrder();
        resetViewIndex();
    }

    /**
     * 基本时间复位 用于切换画面
     */
    private void resetTime() {
        baseTime = 0;
    }

    private void resetLastKey() {
        lastPageKey = "";
    }

    private void resetPageOrder() {
        pageOrder = 0;
    }

    private void resetPageIndex() {
        pageIndex = 0;
    }

    private void resetViewIndex() {
        viewSeq = 0;
    }

    /**
     * 原样抛出异常，不声明受检异常
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
