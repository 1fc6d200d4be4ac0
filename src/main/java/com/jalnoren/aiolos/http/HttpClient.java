/*
 * Wraps one OkHttp client, built once when the singleton is created, for asynchronous GET and form
 * POST calls, and adds static helpers for a time check. Every request passes an interceptor that
 * switches http: to https: when the URL contains either of two host markers. init must run first
 * so getNetworkType can see the network. prepareRequest sends a GET to the report or activation
 * address and hands the response to handleResponse, which stores the server-to-device clock gap in
 * AppConfig.serverTimeDiff before calling back.
 */
package com.jalnoren.aiolos.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.jalnoren.aiolos.AppConfig;
import com.jalnoren.aiolos.logger.ErrorLogger;
import com.jalnoren.aiolos.util.NetworkUtils;

import java.io.IOException;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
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

    /**
     * Static so all callers share one client; it is set only by initClient, which the private
     * constructor runs once for INSTANCE.
     */
    private static OkHttpClient client;

    private static final HttpClient INSTANCE = new HttpClient();

    private HttpClient() {
        initClient();
    }

    public synchronized static HttpClient getInstance() {
        return INSTANCE;
    }

    private void initClient() {
        // Connecting may take up to 15 s; each read or write may wait up to 20 s.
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
                        // The request is rebuilt even when the URL is unchanged; method, headers
                        // and body carry over.
                        return chain.proceed(chain.request().newBuilder().url(newUrl).build());
                    }
                })
                .build();
    }

    public void get(String url, Callback callback) {
        Request.Builder builder = new Request.Builder().url(url);
        builder.method("GET", null);
        Request request = builder.build();
        // enqueue returns at once; OkHttp runs the call on its dispatcher thread and invokes
        // callback there, not on the caller's thread.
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

    /**
     * Outcome of prepareRequest and handleResponse.
     */
    public interface ProcessCallback {
        void onSuccess();

        void onFailure();
    }

    private static Context appContext;

    /**
     * Keeps the application context, from which getNetworkType reads the network.
     */
    public static void init(Context context) {
        // The application context is kept rather than the caller's, so the static field does not
        // hold an activity.
        appContext = context.getApplicationContext();
    }

    /**
     * The report address; empty means nothing is posted.
     */
    public static String getUrl() {
        return AppConfig.reportUrl;
    }

    public static String getReportUrl() {
        return AppConfig.reportUrl;
    }

    public static String getActivationUrl() {
        return AppConfig.activationUrl;
    }

    /**
     * The active network's type: "wifi", "mobile" or "ethernet"; "none"
     * without one.
     */
    public static String getNetworkType() {
        // Before init, appContext is null and the result is "none".
        NetworkInfo info = appContext == null ? null : NetworkUtils.getActiveNetwork(appContext);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            case ConnectivityManager.TYPE_ETHERNET:
                return "ethernet";
            default:
                return "other";
        }
    }

    /**
     * Asks the server for its time before the first upload, and reports to callback either way.
     */
    public static void prepareRequest(final Context context, final String tag, final ProcessCallback callback) {
        // The report address wins, and the activation address is used only when it is empty. With
        // both empty, onFailure runs at once on the calling thread and nothing is sent.
        String url = TextUtils.isEmpty(getReportUrl()) ? getActivationUrl() : getReportUrl();
        if (TextUtils.isEmpty(url)) {
            callback.onFailure();
            return;
        }
        getInstance().get(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ErrorLogger.logError(tag, "server time: " + e.getMessage());
                callback.onFailure();
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Closing frees the connection; the headers read next are already held by the
                // Response, and the body is never used.
                response.close();
                handleResponse(context, tag, response, callback);
            }
        });
    }

    /**
     * Takes the server's time from the response's Date header into AppConfig.serverTimeDiff.
     */
    public static void handleResponse(Context context, String tag, Response response, ProcessCallback callback) {
        // Only the Date header decides success; the status code is not checked, so an error reply
        // that carries Date still counts.
        Date serverDate = response.headers().getDate("Date");
        if (serverDate != null) {
            // Positive when the server clock is ahead: server at 12:00:05 and device at 12:00:00
            // give 5000. Date has one-second precision, so the value can be off by up to a second
            // plus the network delay.
            AppConfig.serverTimeDiff = serverDate.getTime() - System.currentTimeMillis();
            ErrorLogger.logStep(tag, "server time difference " + AppConfig.serverTimeDiff);
        }
        // The time difference is stored even when no callback is given.
        if (callback == null) {
            return;
        }
        if (serverDate != null) {
            callback.onSuccess();
        } else {
            callback.onFailure();
        }
    }
}
