/*
 * Carries one command as a serializable bean of name, session id, three free string parameters and
 * a string map; accessors store and return values unchecked, so any may be null.
 */
package com.jalnoren.aiolos.module;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One command for BridgeService, sent by a client as the "AiolosApiBean" extra of its intent.
 */
public class ApiRequest implements Serializable {
    /**
     * Fixed stream version: a serialized instance with another value fails to read back with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String apiName;
    private String sessionId;
    private String strParam1;
    private String strParam2;
    private String strParam3;
    /**
     * HashMap, being Serializable, lets the whole request serialize; the getter returns this same
     * map, so edits to it change the request.
     */
    private HashMap<String, String> mapParam;

    public String getApiName() {
        return apiName;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getStrParam1() {
        return strParam1;
    }

    public void setStrParam1(String strParam1) {
        this.strParam1 = strParam1;
    }

    public String getStrParam2() {
        return strParam2;
    }

    public void setStrParam2(String strParam2) {
        this.strParam2 = strParam2;
    }

    public String getStrParam3() {
        return strParam3;
    }

    public void setStrParam3(String strParam3) {
        this.strParam3 = strParam3;
    }

    public HashMap<String, String> getMapParam() {
        return mapParam;
    }

    public void setMapParam(HashMap<String, String> mapParam) {
        this.mapParam = mapParam;
    }
}
