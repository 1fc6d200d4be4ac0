package com.jalnoren.aiolos.module;

import android.content.Context;

import com.jalnoren.aiolos.AppConfig;
import com.jalnoren.aiolos.event.BackupWriter;

import java.io.File;

import org.json.JSONObject;

/**
 * The user's account properties, kept in the "user_account" preference that AccountCache loads.
 */
public class AccountStorage {
    private final JSONObject account;

    public AccountStorage(JSONObject account) {
        this.account = account;
    }

    /**
     * Writes the properties with the logged-in user as one line of the account cache file, which
     * the report sends under "account".
     */
    public void saveAccount(Context context, File file) {
        try {
            JSONObject record = new JSONObject(account.toString());
            record.put("eud", AppConfig.userId);
            BackupWriter.getInstance().saveData(file, record.toString(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
