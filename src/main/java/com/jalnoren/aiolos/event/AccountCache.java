/*
 * Keeps one shared account record and a cache file in app storage. init stores the Context, builds
 * an AccountStorage from the JSON saved under the "user_account" preference, and opens or creates
 * the "account.cache" file. syncAccount and refreshAccount then have AccountStorage write itself
 * into that file, and getCachedRecords reads it back one JSON object per line. init must run
 * first, because the later methods use the context and cacheFile it sets. Each instance method
 * first offers the call to a Robust patch through PatchProxy and skips its own body when the patch
 * handles it.
 */
package com.jalnoren.aiolos.event;

import android.content.Context;
import android.text.TextUtils;

import com.jalnoren.aiolos.module.AccountStorage;
import com.jalnoren.aiolos.util.FileUtil;
import com.jalnoren.aiolos.util.PrefsHelper;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户账户信息缓存管理
 */
public class AccountCache {
    private Context context;
    private AccountStorage account;

    /**
     * Patch slot read by the PatchProxy.proxy guards below; when a patch here reports isSupported
     * for a call, its result stands in for the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    //单例
    private static final AccountCache instance = new AccountCache();

    /**
     * Set by loadCacheFile during init; it stays null if init never ran or threw before that step.
     */
    private File cacheFile;
    private String accountFileName = "account.cache";
    private String defaultFileName = "account.cache";

    public static synchronized AccountCache getInstance() {
        return AccountCache.instance;
    }

    /** 私有构造函数 */
    private AccountCache() {
    }

    /**
     * The account loads before the file, so malformed "user_account" JSON throws out of
     * loadAccount and cacheFile is never set. The exception is printed and swallowed, leaving
     * account null for syncAccount or refreshAccount to reload.
     */
    public void init(Context context, String channelId, String versionName) {
        if (PatchProxy.proxy(new Object[]{context, channelId, versionName}, this, changeQuickRedirect, false, "do(Context,String,String)", new Class[]{Context.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }

        this.context = context;

        try {
            account = loadAccount();
            loadCacheFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测有效的缓存文件,使用时需做好异常捕获
     *
     */
    private void loadCacheFile() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "try()", new Class[0], Void.TYPE).isSupported) {
            return;
        }

        cacheFile = FileUtil.getOrCreateFile(context, accountFileName);
    }

    public void syncAccount() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "if()", new Class[0], Void.TYPE).isSupported) {
            return;
        }

        try {
            // account is null when init failed to load it, so it is read again from preferences
            // before writing.
            if (account == null) {
                account = loadAccount();
            }
            account.saveAccount(context, cacheFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refreshAccount() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "for()", new Class[0], Void.TYPE).isSupported) {
            return;
        }

        try {
            if (account == null) {
                account = loadAccount();
            }
            account.saveAccount(context, cacheFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载用户账户属性
     */
    private AccountStorage loadAccount() {
        try {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "byte()", new Class[0], AccountStorage.class);
            if (result.isSupported) {
                return (AccountStorage) result.result;
            }
            // A missing preference yields the default "", which takes the empty-object branch.
            String userAccountJson = PrefsHelper.getString(context, "user_account", "");
            if (TextUtils.isEmpty(userAccountJson)) {
                return new AccountStorage(new JSONObject());
            } else {
                // Malformed JSON throws JSONException here, and the catch below rethrows it
                // unchecked.
                return new AccountStorage(new JSONObject(userAccountJson));
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * 删除临时存储文件
     */
    public void deleteCacheFile() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "int()", new Class[0], Void.TYPE).isSupported) {
            return;
        }

        FileUtil.clearFile(cacheFile);
    }

    /**
     * 获取已有的用户账户缓存信息
     */
    public JSONArray getCachedRecords() {
        try {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "new()", new Class[0], JSONArray.class);
            if (result.isSupported) {
                return (JSONArray) result.result;
            }

            // Each line returned is parsed as one JSON object; a line that is not valid JSON
            // throws and ends the whole read.
            ArrayList<String> contents = FileUtil.readLinesFiltered(cacheFile);
            if (contents != null && contents.size() > 0) {
                JSONArray accountArray = new JSONArray();
                for (int i = 0; i < contents.size(); i++) {
                    JSONObject jsonObj = new JSONObject(contents.get(i));
                    accountArray.put(jsonObj);
                }
                return accountArray;
            }

            // No lines gives null rather than an empty array, so callers must check for null.
            return null;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * 不经包装地重新抛出异常
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so checked exceptions such as
        // JSONException leave methods that do not declare them. The RuntimeException return type
        // only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
