/*
 * Serializes backup writes: both methods are synchronized on the single shared instance, so writes
 * made through it never run at the same time.
 */
package com.jalnoren.aiolos.event;

import com.jalnoren.aiolos.util.FileUtil;

import java.io.File;

/**
 * 数据备份专用写入
 */
public class BackupWriter {

    private static final BackupWriter instance = new BackupWriter();

    public static synchronized BackupWriter getInstance() {
        return instance;
    }

    /**
     * 备份数据标识
     */
    public static String backupKey = "BACK_UP_DATABYTE";

    private BackupWriter(){}

    /**
     * 保存备份文件
     */
    public synchronized boolean saveData(File file,String data,boolean isCreate) {
        // Returns whatever FileUtil.appendLine reports, and passes isCreate through unchanged.
        return FileUtil.appendLine(file, data, isCreate);
    }

    /**
     * 写入备份文件
     */
    public synchronized boolean writeData(File file,String data,boolean isCreate) {
        return FileUtil.writeFile(file, data, isCreate);
    }
}
