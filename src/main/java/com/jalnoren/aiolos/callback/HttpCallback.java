package com.jalnoren.aiolos.callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * okhttp's callback split into the cases the SDK tells apart: a transport failure, a response
 * without a body, a response, and an exception while handling it.
 */
public abstract class HttpCallback implements Callback {

    @Override
    public void onFailure(Call call, IOException e) {
        onFailure(e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response.body() == null) {
            onEmptyResponse(response);
            return;
        }
        try {
            onSuccess(call, response);
        } catch (Exception e) {
            onException(e);
        }
    }

    public void onSuccess(Call call, Response response) {
    }

    public void onEmptyResponse(Response response) {
    }

    public void onException(Exception e) {
    }

    public void onFailure(IOException e) {
    }
}
