package com.jalnoren.aiolos.track;

import com.jalnoren.aiolos.AppConfig;
import com.jalnoren.aiolos.callback.HttpCallback;
import com.jalnoren.aiolos.callback.ResponseCallback;
import com.jalnoren.aiolos.http.HttpClient;
import com.jalnoren.aiolos.http.HttpManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Description：网络请求类 - 激活
 */
public class TrackUploader {
	public static ChangeQuickRedirect changeQuickRedirect;

	/**
	 * 发送 网络请求.
	 *
	 * @param params   参数
	 * @param callback 回调接口
	 */
	public void sendRequest(Map<String, String> params, final ResponseCallback callback) {
		// Same Robust guard: a supported patch replaces this request.
		if (PatchProxy.proxy(new Object[]{params, callback}, this, changeQuickRedirect, false, "do(Map,b)", new Class[]{Map.class, ResponseCallback.class}, Void.TYPE).isSupported) {
			return;
		}

		// The body is posted to the activation URL with the SDK version header, the same value
		// as the payload's "sve".
		HttpManager.getInstance().postWithHeader(HttpClient.getActivationUrl(), params, new HttpCallback() {
			public static ChangeQuickRedirect changeQuickRedirect;

			@Override
			public void onResponse(Call call, Response response) {
				if (PatchProxy.proxy(new Object[]{call, response}, this, changeQuickRedirect, false, "do(Call,Response)", new Class[]{Call.class, Response.class}, Void.TYPE).isSupported) {
					return;
				}

				// Only successful responses are passed on. This class never calls onError, and a
				// null callback throws here.
				callback.onResponse(response);
			}
		}, AppConfig.sdkVersion);
	}
}
