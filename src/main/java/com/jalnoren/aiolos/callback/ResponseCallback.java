package com.jalnoren.aiolos.callback;

import okhttp3.Response;

/**
 * Outcome of one request. Callers report through onSuccess and onFailure, which hand on to
 * onResponse and onError; a user overrides whichever pair it reads.
 */
public abstract class ResponseCallback {

    public void onSuccess(Response response) {
        onResponse(response);
    }

    public void onFailure(String errorMessage) {
        onError(errorMessage);
    }

    public void onResponse(Response response) {
    }

    public void onError(String error) {
    }
}
