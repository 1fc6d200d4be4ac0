/*
 * Builds the switch request for an app key and posts it asynchronously, relaying the outcome to a
 * ResponseCallback. The JSON of app key, SDK version and device mode goes through
 * AIOLOSCoder.makeLoginData and is sent as the single form field data to AppConfig.switchUrl.
 */
package com.jalnoren.aiolos.switches;

import com.jalnoren.aiolos.AppConfig;
import com.jalnoren.aiolos.callback.HttpCallback;
import com.jalnoren.aiolos.callback.ResponseCallback;
import com.jalnoren.aiolos.http.HttpManager;
import com.jalnoren.aiolos.util.AIOLOSCoder;
import com.jalnoren.aiolos.util.AiolosLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * <p>开关获取工具类<p>
 */
public class SwitchFetcher {
    /**
     * <p>请求开关接口<p>
     */
    public void requestSwitches(String appkey, final ResponseCallback callback) {
        try {
            JSONObject params = new JSONObject();
            params.put("app_key", appkey); //appKey 字符串
            params.put("version", AppConfig.sdkVersion); //版本号
            params.put("dvt", AppConfig.mode); //用户设备类型

            // 构建请求参数
            Map<String, String> finalParams = new HashMap<>();
            finalParams.put("data", AIOLOSCoder.makeLoginData(params.toString()));
            AiolosLog.logDebug("aiolos====请求url：" + AppConfig.switchUrl + "====参数：" + params.toString());

            HttpManager.getInstance().post(AppConfig.switchUrl, finalParams, new HttpCallback() {
                @Override
                public void onSuccess(Call call, Response response) {
                    // The response is passed on unread; the receiver must read and close its body.
                    callback.onSuccess(response);
                }

                @Override
                public void onFailure(IOException e) {
                    callback.onFailure(e.getMessage());
                }
            });
        } catch (Throwable th) {
            // Errors while building or encoding the request reach the caller unchanged, checked
            // ones included; failures after queuing arrive through onFailure.
            throw rethrow(th);
        }
    }

    // 原样抛出异常（包括受检异常），不做包装
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original Throwable is thrown unwrapped; the return type
        // only allows writing throw rethrow(th).
        throw (T) thrown;
    }
}
