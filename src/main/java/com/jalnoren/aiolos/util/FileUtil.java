/*
 * Static file helpers that work relative to the app's files directory. Every method is
 * synchronized on the class, so calls through it run one at a time. IO failures are rethrown
 * through sneakyThrow unchanged, so callers receive checked exceptions that are not declared.
 * readLinesFiltered discards the whole file as soon as one line is rejected.
 */
package com.jalnoren.aiolos.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 操作文件工具类
 */
public class FileUtil {
    /**
     * The path is resolved under getFilesDir, and parent directories must already exist or
     * createNewFile fails.
     */
    public static synchronized File getOrCreateFile(Context c, String path) {
        String parentNode = c.getFilesDir() + "/";
        File file = new File(parentNode + path);

        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                throw sneakyThrow(e);
            }
        }
        return file;
    }

    /**
     * 存储内容到文件
     */
    public static synchronized boolean writeFile(File filePath, String content, boolean append) {
        // A null file, or null or empty content, returns false without touching the file.
        if (filePath != null && content != null && !"".equals(content)) {
            try {
                FileWriter writer = new FileWriter(filePath, append);

                writer.write(content);
                writer.flush();
                writer.close();
            } catch (IOException e) {
                throw sneakyThrow(e);
            }

            return true;
        }

        return false;
    }

    /**
     * 添加一行到文件
     */
    public static synchronized boolean appendLine(File filePath, String content, boolean append) {
        if (filePath != null && content != null && !"".equals(content)) {
            FileWriter writer = null;
            try {
                writer = new FileWriter(filePath, append);
                // Each call adds one CRLF-terminated line, and with append false the file is
                // replaced by that line alone.
                writer.write(content + "\r\n");
                return true;
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (writer != null) {
                    try {
                        writer.flush();
                        writer.close();
                    } catch (IOException e) {
                        throw sneakyThrow(e);
                    }
                }
            }
        }

        return false;
    }

    //只读取符合要求的行(符合，则返回。否删清除)
    public static synchronized ArrayList<String> readLinesFiltered(File filePath) {
        ArrayList<String> linesRet = new ArrayList<String>();
        BufferedReader br = null;
        String lineContent = null;

        if (filePath != null) {
            try {
                br = new BufferedReader(new FileReader(filePath));

                while ((lineContent = br.readLine()) != null) {
                    // One rejected line makes the entire content invalid.
                    if (!new LineFilter().accept(lineContent)) {
                        //不可用则数据无效
                        linesRet.clear();
                        // The result is null here, not an empty list, so callers must tell a
                        // rejected file apart from an empty or null one.
                        linesRet = null;
                        clearFile(filePath);
                        break;
                    }

                    linesRet.add(lineContent);
                }
            } catch (Exception e) {
                // A read failure is printed, and the lines read so far are returned.
                e.printStackTrace();
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        throw sneakyThrow(e);
                    }
                }
            }
        }

        return linesRet;
    }

    public static synchronized void clearFile(File filePath) {
        if (filePath != null) {
            try {
                FileWriter writer = new FileWriter(filePath);
                writer.write("");
                writer.flush();
                writer.close();
            } catch (IOException e) {
                throw sneakyThrow(e);
            }
        }
    }

    /**
     * 不经包装地重新抛出异常: IO failures reach the callers unchanged, as they expect, without
     * being declared.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // It never returns, and the RuntimeException return type only lets call sites write "throw
        // sneakyThrow(e)" so the compiler accepts that the branch ends there.
        throw (T) thrown;
    }
}
