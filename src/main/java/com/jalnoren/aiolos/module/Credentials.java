package com.jalnoren.aiolos.module;

/**
 * App fields of a report, filled by ReportBuilder.createAppInfo.
 */
public class Credentials {
    private String uid;
    private String token;
    private String secret;
    private String ticket;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }
}
