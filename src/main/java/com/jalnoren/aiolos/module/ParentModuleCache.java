/*
 * Turns the inherited dataMap into a JSON snapshot and compares it with the snapshot saved under
 * lastUserKey. Only the changed entries, plus three fixed fields, are appended to the backup file.
 * saveAccount runs the steps in order: updateParentCache stores the outgoing JSON under
 * postUserKey and the merged snapshot (or an empty string) under userKey. The data is then
 * written, and restoreLastUserCache promotes userKey into lastUserKey so that the next run diffs
 * against it. Promotion comes after the write, so a failed write leaves the baseline unchanged.
 */
package com.jalnoren.aiolos.module;

import android.content.Context;

import com.jalnoren.aiolos.AppConfig;
import com.jalnoren.aiolos.event.BackupWriter;
import com.jalnoren.aiolos.util.AiolosLog;
import com.jalnoren.aiolos.util.PrefsHelper;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ParentModuleCache extends AbstractStorage {
    /**
     * Preference key for the full snapshot from the last completed save, which is the baseline for
     * the next diff.
     */
    private String lastUserKey = "module_parent_last_user";
    /**
     * Preference key for the merged snapshot waiting to become the baseline, or an empty string
     * when nothing changed.
     */
    private String userKey = "module_parent_user";
    /**
     * Preference key for the change JSON that saveAccount appends to the file.
     */
    private String postUserKey = "module_parent_post_user";

    @Override
    public void saveAccount(Context context, File file) {
        try {
            //更新缓存
            updateParentCache(context);
            //获取待写入用户
            String postUser = PrefsHelper.getString(context, postUserKey, "");
            if (!"".equals(postUser)) {
                //写入
                BackupWriter.getInstance().saveData(file, postUser, true);
            }
            //还原用户
            restoreLastUserCache(context);
            //清除内存缓存数据
            clearData();
            AiolosLog.logDebug("【jalnoren-aiolos】ParentBean writeModuleCache success!");
        } catch (Exception e) {
            // An exception from any step lands here, which skips restoreLastUserCache and
            // clearData, so the next call diffs against the old baseline again.
            e.printStackTrace();
        }
    }

    //更新家长模块缓存
    private void updateParentCache(Context context) throws JSONException {
        boolean bChg = false;
        JSONObject jsonObject = buildParentJson();
        JSONObject jsonLastUser = null;
        JSONObject jsonChangeUser = null;
        String lastUser = PrefsHelper.getString(context, lastUserKey, "");
        if (!"".equals(lastUser)) {
            jsonLastUser = new JSONObject(lastUser);
        }
        // A null result means no change: either dataMap produced no JSON, or it equals the
        // baseline key for key.
        jsonChangeUser = diffJson(jsonLastUser, jsonObject);
        if (jsonChangeUser == null) {
            jsonChangeUser = new JSONObject();
        } else {
            bChg = true;
        }
        //account创建时间
        jsonChangeUser.put("eva", getCreateTime());
        jsonChangeUser.put("eud", AppConfig.userId);
        jsonChangeUser.put("eex", getLastUseTime());
        String postUser = jsonChangeUser.toString();
        PrefsHelper.putString(context, postUserKey, postUser);
        if (bChg) {
            // Example: with baseline {a:1,b:2} and new {a:1}, the diff is an empty object (so bChg
            // is true), and the merged snapshot keeps b, giving {a:1,b:2}.
            jsonChangeUser = mergeMissingKeys(jsonLastUser, jsonObject);
            String changeUser = jsonChangeUser.toString();
            PrefsHelper.putString(context, userKey, changeUser);
        } else {
            // An empty value makes restoreLastUserCache keep the existing baseline.
            PrefsHelper.putString(context, userKey, "");
        }
    }

    //还原家长模块缓存
    private void restoreLastUserCache(Context context) {
        String curUser = PrefsHelper.getString(context, userKey, "");
        if (!"".equals(curUser)) {
            PrefsHelper.putString(context, lastUserKey, curUser);
        }
    }

    //组装家长模块缓存
    private JSONObject buildParentJson() throws JSONException {
        JSONObject json = null;

        // A null or empty dataMap yields null, which diffJson treats as no change.
        if (dataMap != null && dataMap.size() > 0) {
            String key;
            String value;
            json = new JSONObject();
            for (Map.Entry<String, String> entry : dataMap.entrySet()) {
                key = entry.getKey();
                value = entry.getValue();
                json.put(key, value);
            }
        }

        return json;
    }

    //合并用户新版json和历史json(缺省项用历史版本代替,用于log与更新后用户一致)
    private JSONObject mergeMissingKeys(JSONObject jsonLastUser, JSONObject jsonNewUser) throws JSONException {
        // The missing keys are added to jsonNewUser itself, not to a copy, and that same object is
        // returned.
        JSONObject jsonRet = jsonNewUser;

        if (jsonLastUser != null) {
            if (jsonNewUser != null && !isSameJson(jsonLastUser, jsonNewUser)) {
                Iterator<String> iterator = jsonLastUser.keys();

                while (iterator.hasNext()) {
                    String key = iterator.next();

                    if (!jsonRet.has(key)) {
                        jsonRet.put(key, jsonLastUser.get(key));
                    }
                }
            } else {
                // Null is returned when the baseline exists but the new snapshot is null or
                // identical to it.
                jsonRet = null;
            }
        }

        return jsonRet;
    }

    //对比用户新老版差异
    private JSONObject diffJson(JSONObject jsonLastUser, JSONObject jsonNewUser) throws JSONException {
        JSONObject jsonRet = null;

        // With no baseline, every key of the new snapshot counts as changed.
        if (jsonLastUser == null) {//新用户
            if (jsonNewUser != null) {
                jsonRet = new JSONObject();
                Iterator<String> iterator = jsonNewUser.keys();

                while (iterator.hasNext()) {
                    String key = iterator.next();
                    jsonRet.put(key, jsonNewUser.getString(key));
                }
            }
        } else {//已有用户
            if (jsonNewUser != null) {
                // Only new keys and keys whose string value differs are reported, and keys dropped
                // from the new snapshot are ignored. For example, {a:1,b:2} against new
                // {a:1,b:3,c:4} gives {b:3,c:4}.
                if (!isSameJson(jsonLastUser, jsonNewUser)) {
                    jsonRet = new JSONObject();
                    Iterator<String> iterator = jsonNewUser.keys();

                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        String val;

                        if (jsonLastUser.has(key)) {
                            val = jsonNewUser.getString(key);

                            if (!val.equals(jsonLastUser.getString(key))) {
                                jsonRet.put(key, val);
                            }
                        } else {//新账号不存在当前项
                            jsonRet.put(key, jsonNewUser.getString(key));
                        }
                    }
                }
            }
        }

        return jsonRet;
    }

    //两json内容是否相同
    private boolean isSameJson(JSONObject json1, JSONObject json2) throws JSONException {
        // With equal lengths, counting the matching keys up to the full length proves that both
        // key sets and all values are identical.
        if (json1.length() == json2.length()) {
            Iterator<String> iterator = json1.keys();
            int i = 0;

            while (iterator.hasNext()) {
                String key = iterator.next();
                if (json2.has(key) && json1.getString(key).equals(json2.getString(key))) {
                    i++;
                }
            }

            if (i == json1.length()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean isAccountKey(String key) {
        // Exactly these nine keys are treated as account keys.
        switch (key) {
            case "eut":
            case "ert":
            case "nst":
            case "net":
            case "cls":
            case "sex":
            case "bym":
            case "bna":
            case "bsx":
                return true;
        }
        return false;
    }

    @Override
    public boolean isPersistKey(String key) {
        // No key of this module is persistent.
        return false;
    }
}
