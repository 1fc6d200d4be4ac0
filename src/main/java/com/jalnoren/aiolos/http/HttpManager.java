/*
 * Singleton facade that forwards get, post and postWithHeader unchanged to HttpClient's shared
 * client, so its calls get that client's timeouts and https rewrite.
 */
package com.jalnoren.aiolos.http;

import java.util.Map;

import okhttp3.Callback;
import okhttp3.OkHttpClient;

/**
 * <p>Http请求管理类<p>
 *
 */
public class HttpManager {

    private static final HttpManager INSTANCE = new HttpManager();

    private final OkHttpClient client = new OkHttpClient();

    private HttpManager() {
    }

    public synchronized static HttpManager getInstance() {
        return INSTANCE;
    }

    /**
     * 底层由okhttp3支持
     */
    public void get(String url, Callback callback) {
        // Asynchronous: callback runs later on OkHttp's thread.
        HttpClient.getInstance().get(url, callback);
    }

    /**
     * 底层由okhttp3支持
     */
    public void post(String url, Map<String, String> params, Callback callback) {
        // Parameters go as a form-encoded body.
        HttpClient.getInstance().post(url, params, callback);
    }

    /**
     * 底层由okhttp3支持
     *
     * @param url      请求的URL
     * @param params   请求参数
     * @param callback 请求回调
     * @param sve      请求头 sve 的值
     */
    public void postWithHeader(String url, Map<String, String> params, Callback callback, String sve) {
        HttpClient.getInstance().postWithHeader(url, params, callback, sve);
    }


}
