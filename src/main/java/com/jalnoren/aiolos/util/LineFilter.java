package com.jalnoren.aiolos.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Tells FileUtil.readLinesFiltered whether a cache line is usable: every cache file holds one
 * JSON object or one JSON array per line.
 */
public class LineFilter {

    public boolean accept(String line) {
        try {
            if (line.trim().startsWith("[")) {
                new JSONArray(line);
            } else {
                new JSONObject(line);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
