package com.jalnoren.aiolos.http;

import android.text.TextUtils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * <p>项目指定的网络请求类，底层由okhttp3支持<p>
 *
 */
public class HttpClient {

    private static OkHttpClient client;

    /**
     * Keep this after client: an initializer on a later-declared client would overwrite the one
     * set by the constructor.
     */
    private static final HttpClient INSTANCE = new HttpClient();

    private HttpClient() {
        initClient();
    }

    public synchronized static HttpClient getInstance() {
        return INSTANCE;
    }

    private void initClient() {
        client = new OkHttpClient.Builder()
                // 设置超时时长
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                // 让http请求也走https
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        String oldUrl = chain.request().url().toString();
                        String newUrl = oldUrl;
                        if (!TextUtils.isEmpty(oldUrl)
                                && oldUrl.startsWith("http:")) {
                            if (oldUrl.contains("kids-app") || oldUrl.contains("kidsapp")) {
                                newUrl = oldUrl.replaceFirst("http:", "https:");
                            }
                        }
                        // The request is rebuilt even when the URL is unchanged.
                        return chain.proceed(chain.request().newBuilder().url(newUrl).build());
                    }
                })
                .build();
    }

    public void get(String url, Callback callback) {
        Request.Builder builder = new Request.Builder().url(url);
        builder.method("GET", null);
        Request request = builder.build();
        // enqueue is asynchronous; the callback runs on an OkHttp worker thread.
        client.newCall(request).enqueue(callback);
    }

    public void post(String url, Map<String, String> params, Callback callback) {
        FormBody.Builder builder = new FormBody.Builder();
        // Null or empty params still send a POST, with an empty form body.
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        Request request = new Request.Builder()
                .url(url)
                .post(builder.build())
                .build();
        client.newCall(request).enqueue(callback);
    }

    public void postWithHeader(String url, Map<String, String> params, Callback callback, String sve) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        Request request = new Request.Builder()
                .addHeader("sve", sve)
                .url(url)
                .post(builder.build())
                .build();
        client.newCall(request).enqueue(callback);
    }

}
