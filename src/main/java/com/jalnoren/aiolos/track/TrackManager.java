/*
 * Collects track records in memory, saves them as JSON to a cache file, and sends a one-time
 * encrypted activation payload to a server. addTrack and addTrackWithParams put each record into
 * two lists: tracks, which saveTracksToFile drains to the file on pause or stop, and trackHistory,
 * which takeTrack searches by package and removes from. init must run first, because it sets the
 * context, channel and cache file that the other methods read. Activation runs from checkAndUpload
 * through uploadIfAllowed to sendActivationData, and stops once a stored preference flag marks it
 * done. Most methods first let PatchProxy take the call and return early when it reports
 * isSupported.
 */
package com.jalnoren.aiolos.track;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.jalnoren.aiolos.AppConfig;
import com.jalnoren.aiolos.callback.ResponseCallback;
import com.jalnoren.aiolos.http.HttpClient;
import com.jalnoren.aiolos.crypto.CipherUtil;
import com.jalnoren.aiolos.event.BackupWriter;
import com.jalnoren.aiolos.module.HardwareInfo;
import com.jalnoren.aiolos.util.AiolosLog;
import com.jalnoren.aiolos.util.Base64Util;
import com.jalnoren.aiolos.util.FileUtil;
import com.jalnoren.aiolos.util.KeyProvider;
import com.jalnoren.aiolos.util.NetworkUtils;
import com.jalnoren.aiolos.util.PrefsHelper;
import com.jalnoren.aiolos.util.TimeUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description：数据收集统一调度管理类
 */
public class TrackManager {
	/**
	 * Passed to each PatchProxy.proxy call in this class, so a patch that sets it can take over
	 * any method whose proxy result reports isSupported.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;


	// 单例
	private static final TrackManager instance = new TrackManager();

	/**
	 * 缓存全局跟踪信息列表
	 */
	private CopyOnWriteArrayList<HardwareInfo> tracks = new CopyOnWriteArrayList<>();
	/**
	 * 缓存全局跟踪信息的历史列表
	 */
	private ArrayList<HardwareInfo> trackHistory = new ArrayList<>();

	// 持久化缓存用到的file
	private File cacheFile;
	/**
	 * Name handed to FileUtil.getOrCreateFile in initCacheFile.
	 */
	private String cacheFileName = "track.cache";
	private String appKey;
	/**
	 * Sent as "ach" in the activation payload.
	 */
	private String channel;
	/**
	 * Set by init. Until then, methods that use it fail, and most of those failures are caught and
	 * printed.
	 */
	private Context context;
	/**
	 * Created lazily by getUploader on the first activation request.
	 */
	private TrackUploader uploader;

	// 记录首次启动时间的key
	private String firstStartupKey = "tracklogic_firststartup";

	/**
	 * Private, so the eagerly built static instance is the only one.
	 */
	private TrackManager() {
	}

	public synchronized static TrackManager getInstance() {
		return instance;
	}

	/**
	 * 初始化：必须 并且init()
	 */
	public void init(Context context, String key, String channel) {
		if (PatchProxy.proxy(new Object[]{context, key, channel}, this, changeQuickRedirect, false, "do(Context,String,String)", new Class[]{Context.class, String.class, String.class}, Void.TYPE).isSupported) {
			return;
		}

		this.context = context;
		this.appKey = key;
		this.channel = channel;
		// 初始化设置缓存data列表
		if (tracks != null) {
			// Clearing here drops any records that saveTracksToFile has not yet written, so
			// calling init a second time loses them.
			tracks.clear();
		}
		// 初始化设置缓存date列表
		if (trackHistory != null) {
			trackHistory.clear();
		}
		// 初始化设置缓存文件夹
		try {
			// If this fails, cacheFile keeps its old value, which is null on a first init. Saves
			// then skip the file write but still clear tracks, and readTracksFromFile returns
			// null.
			initCacheFile();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化切换缓存File到现有对象里
	 */
	private void initCacheFile() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "char()", new Class[0], Void.TYPE).isSupported) {
			return;
		}

		this.cacheFile = FileUtil.getOrCreateFile(context, cacheFileName);
	}

	/**
	 * 检测网络，上传数据
	 */
	public void checkAndUpload() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "if()", new Class[0], Void.TYPE).isSupported) {
			return;
		}

		try {
			// 判断网络是否可用,当前网络正常时执行上传
			if (NetworkUtils.isNetworkAvailable(context)) {
				uploadIfAllowed();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 持久化数据
	 */
	public void flushOnPause() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "for()", new Class[0], Void.TYPE).isSupported) {
			return;
		}

		try {
			// saveTracksToFile rethrows its failures unchanged. This catch stops Exceptions but
			// lets Errors propagate.
			saveTracksToFile();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 持久化数据
	 */
	public void flushOnStop() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "int()", new Class[0], Void.TYPE).isSupported) {
			return;
		}

		try {
			// Same as flushOnPause, so either lifecycle point can persist pending records.
			saveTracksToFile();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 检查激活状态。如果激活检查状态正常，就不用重复激活
	 */
	public void uploadIfAllowed() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "new()", new Class[0], Void.TYPE).isSupported) {
			return;
		}

		// The flag is set only when the server answers status "1", so once it is true no further
		// activation requests are made.
		boolean uploaded = PrefsHelper.getBoolean(context, PrefsHelper.uploadDoneKey, false);
		if (uploaded) {
			return;
		}
		// With the server time difference unset (Long.MAX_VALUE), sending goes through
		// prepareRequest. Both its success and its failure callbacks still send, so the outcome
		// only decides when sending happens.
		if (AppConfig.serverTimeDiff == Long.MAX_VALUE) {
			HttpClient.prepareRequest(context, "AIOLOS_PROCESS", new HttpClient.ProcessCallback() {
				public static ChangeQuickRedirect changeQuickRedirect;

				@Override
				public void onSuccess() {
					if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "do()", new Class[0], Void.TYPE).isSupported) {
						return;
					}

					sendActivationData();
				}

				@Override
				public void onFailure() {
					if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "if()", new Class[0], Void.TYPE).isSupported) {
						return;
					}

					sendActivationData();
				}
			});
		} else {
			// The server time difference is already known, so the payload goes out without the
			// preparation step.
			sendActivationData();
		}
	}

	/**
	 * 激活上传接口
	 */
	private void sendActivationData() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "else()", new Class[0], Void.TYPE).isSupported) {
			return;
		}

		try {
			// If building the payload throws, the catch below prints it and no request is sent.
			String data = buildActivationPayload();
			// 发送http请求
			Map<String, String> params = new HashMap<>();
			params.put("data", data);
			getUploader().sendRequest(params, new ResponseCallback() {
				public static ChangeQuickRedirect changeQuickRedirect;

				@Override
				public void onResponse(Response response) {
					try {
						if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, "do(Response)", new Class[]{Response.class}, Void.TYPE).isSupported) {
							return;
						}

						// The body is read once into a string. Non-JSON text or a missing "status"
						// throws a JSONException, which is rethrown unchanged to whatever invoked
						// onResponse.
						String result = response.body().string();
						JSONObject jsonObject = new JSONObject(result);
						String status = jsonObject.getString("status");
						// 激活码OK就完事
						if ("1".equals(status)) {
							PrefsHelper.putBoolean(context, PrefsHelper.uploadDoneKey, true);
							if (AppConfig.serverTimeDiff == Long.MAX_VALUE) {
								// Called only while the server time difference is still unset. It
								// receives the response whose body was already consumed above.
								HttpClient.handleResponse(context, "AIOLOS_PROCESS", response, null);
							}
							AiolosLog.logDebug("【example-aiolos】ac upload success!");
						}
					} catch (Throwable e) {
						throw sneakyThrow(e);
					}
				}

				@Override
				public void onError(String error) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 拼装激活接口 需要上传的数据
	 */
	private String buildActivationPayload() {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "goto()", new Class[0], String.class);
		if (proxyResult.isSupported) {
			return (String) proxyResult.result;
		}
		try {
			String packageName = context.getPackageName();
			// 获取包信息
			PackageManager packageManager = context.getPackageManager();
			// An unknown package throws NameNotFoundException. It is rethrown through sneakyThrow
			// and printed by sendActivationData.
			PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
			String appVersion = packageInfo.versionName;
			// Stays 0 if recordFirstStartup never ran, so "dac" is then the string "0".
			long firstStartup = PrefsHelper.getLong(context, firstStartupKey, 0L);

			String dac = firstStartup + "";
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("aim", packageName);
			jsonObject.put("aiv", appVersion);
			jsonObject.put("dac", dac);
			jsonObject.put("did", AppConfig.deviceId);
			jsonObject.put("sve", AppConfig.sdkVersion);
			jsonObject.put("dvt", AppConfig.mode);
			jsonObject.put("ntp", HttpClient.getNetworkType());
			jsonObject.put("type", "2");
			jsonObject.put("ach", channel);
			String dataStr = jsonObject.toString();
			AiolosLog.logDebug("【example-aiolos】acting data：" + dataStr);
			if (TextUtils.isEmpty(dataStr)) return "";
			// The JSON text is encrypted with the key from KeyProvider and Base64-encoded, so it
			// can travel as the "data" form parameter.
			byte[] data = CipherUtil.encrypt(dataStr, KeyProvider.getKey());
			return Base64Util.encode(data);
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * 添加一条跟踪信息到内存。
	 *
	 * @param trackId       跟踪id
	 * @param subPosition   子位置
	 * @param targetPackage 目标应用包名
	 */
	public synchronized void addTrack(String trackId, String subPosition, String targetPackage) {
		// Like addTrackWithParams, takeTrack and saveTracksToFile, this method is synchronized on
		// the instance, so the plain ArrayList trackHistory is changed under that lock in these
		// methods.
		if (PatchProxy.proxy(new Object[]{trackId, subPosition, targetPackage}, this, changeQuickRedirect, false, "do(String,String,String)", new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported) {
			return;
		}

		try {
			// saveTracksToFile writes the time of the add and AppConfig.platformVersion as "stc" and
			// "spv".
			String clickTime = "" + TimeUtils.getCurrentTime();
			HardwareInfo hardwareInfo = new HardwareInfo();
			hardwareInfo.setTrackId(trackId);
			hardwareInfo.setSubPosition(subPosition);
			hardwareInfo.setClickTime(clickTime);
			hardwareInfo.setPlatformVersion(AppConfig.platformVersion);
			hardwareInfo.setTargetPackage(targetPackage);
			// The same object goes into both lists. Draining tracks does not shrink trackHistory,
			// which grows until takeTrack removes entries.
			tracks.add(hardwareInfo);
			trackHistory.add(hardwareInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Works like addTrack, except that the target package and actType come from params. For
	 * example, {"tcs":"x","com.a":"open"} gives trackCs "x", targetPackage "com.a" and actType
	 * "open". Null or empty params leave all three unset.
	 */
	public synchronized void addTrackWithParams(String trackId, String subPosition, Map<String, String> params) {
		if (PatchProxy.proxy(new Object[]{trackId, subPosition, params}, this, changeQuickRedirect, false, "do(String,String,Map)", new Class[]{String.class, String.class, Map.class}, Void.TYPE).isSupported) {
			return;
		}

		try {
			String clickTime = "" + TimeUtils.getCurrentTime();
			HardwareInfo hardwareInfo = new HardwareInfo();
			hardwareInfo.setTrackId(trackId);
			hardwareInfo.setSubPosition(subPosition);
			hardwareInfo.setClickTime(clickTime);
			hardwareInfo.setPlatformVersion(AppConfig.platformVersion);
			if (params != null && params.size() > 0) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					// "tcs" fills trackCs. Any other key becomes targetPackage and its value actType,
					// so with several such keys the last one iterated wins.
					if ("tcs".equals(entry.getKey())) {
						hardwareInfo.setTrackCs(entry.getValue());
					} else {
						hardwareInfo.setTargetPackage(entry.getKey());
						hardwareInfo.setActType(entry.getValue());
					}
				}
			}

			tracks.add(hardwareInfo);
			trackHistory.add(hardwareInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 按目标包名查找历史列表中最近的对应跟踪信息，并且踢除。
	 *
	 * @param targetPackage 目标应用包名
	 */
	public synchronized HardwareInfo takeTrack(String targetPackage) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{targetPackage}, this, changeQuickRedirect, false, "do(String)", new Class[]{String.class}, HardwareInfo.class);
		if (proxyResult.isSupported) {
			return (HardwareInfo) proxyResult.result;
		}

		try {
			// With no history there is nothing to match, so the result is null.
			if (this.trackHistory == null || this.trackHistory.size() <= 0) {
				return null;
			}

			// The search runs from newest to oldest, so the most recent entry with a matching package
			// is returned and removed from trackHistory only. A null package throws, which is caught
			// and yields null.
			for (int i = this.trackHistory.size() - 1; i >= 0; --i) {
				// Clamps i to the last valid index in case the list is shorter than i.
				if (i > this.trackHistory.size() - 1) {
					i = this.trackHistory.size() - 1;
				}

				HardwareInfo hardwareInfo = this.trackHistory.get(i);
				if (targetPackage.equals(hardwareInfo.getTargetPackage())) {
					this.trackHistory.remove(hardwareInfo);
					return hardwareInfo;
				}
			}

			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 持久化缓存
	 */
	private synchronized void saveTracksToFile() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "long()", new Class[0], Void.TYPE).isSupported) {
			return;
		}

		try {
			// With no pending records, nothing is written and the file is left as it was.
			if (tracks != null && tracks.size() > 0) {
				JSONArray jarray = new JSONArray();

				for (HardwareInfo trackInfo : tracks) {
					JSONObject object = new JSONObject();
					// Keys map tr1 to trackId, tr2 to subPosition, stc to clickTime, aim to
					// targetPackage, aic to actType and spv to platformVersion. Android's
					// JSONObject.put with a null value drops the key, so unset fields are left out
					// of the record.
					object.put("tr1", trackInfo.getTrackId());
					object.put("tr2", trackInfo.getSubPosition());
					object.put("stc", trackInfo.getClickTime());
					object.put("aim", trackInfo.getTargetPackage());
					object.put("aic", trackInfo.getActType());
					String trackCs = trackInfo.getTrackCs();
					// "tcs" is left out when trackCs is null or empty, so readers must treat it as
					// optional.
					if (trackCs != null && !"".equals(trackCs)) {
						object.put("tcs", trackCs);
					}

					object.put("spv", trackInfo.getPlatformVersion());
					jarray.put(object);
				}

				if (this.cacheFile != null) {
					// The whole batch is written as one JSON array string. readTracksFromFile
					// parses the file line by line, one array per line.
					BackupWriter.getInstance().saveData(this.cacheFile, jarray.toString(), true);
				}

				// Cleared even when cacheFile is null, so in that case the records are discarded
				// rather than kept for a later save.
				tracks.clear();
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * 读取 持久化 数据
	 */
	public JSONArray readTracksFromFile() {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "try()", new Class[0], JSONArray.class);
		if (proxyResult.isSupported) {
			return (JSONArray) proxyResult.result;
		}

		try {
			// Stays null when there is no cache file or it has no lines. Callers must check for
			// null, not for an empty array.
			JSONArray jsonArray = null;
			if (this.cacheFile != null) {
				BufferedReader bufferedReader = new BufferedReader(new FileReader(this.cacheFile));

				String line;
				while ((line = bufferedReader.readLine()) != null) {
					// Each line holds one flushed batch as a JSON array; the records of every
					// line go into one JSONArray.
					JSONArray batch = new JSONArray(line);
					if (jsonArray == null) {
						jsonArray = new JSONArray();
					}
					for (int i = 0; i < batch.length(); i++) {
						jsonArray.put(batch.get(i));
					}
				}

				bufferedReader.close();
			}

			return jsonArray;
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * 清除 持久化 数据
	 */
	public void clearTrackFile() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "byte()", new Class[0], Void.TYPE).isSupported) {
			return;
		}

		try {
			if (this.cacheFile != null) {
				// Opening a FileWriter without append truncates the file, so every saved batch is
				// removed.
				FileWriter fileWriter = new FileWriter(this.cacheFile);
				fileWriter.write("");
				fileWriter.flush();
				fileWriter.close();
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * 记录首次启动时间
	 */
	public void recordFirstStartup(Context context) {
		if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, "do(Context)", new Class[]{Context.class}, Void.TYPE).isSupported) {
			return;
		}

		// The stored time is what buildActivationPayload later sends as "dac".
		PrefsHelper.putLong(context, firstStartupKey, TimeUtils.getCurrentTime());
	}

	/**
	 * 是否已激活上传
	 */
	public boolean isUploadAllowed() {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "case()", new Class[0], Boolean.TYPE);
		if (proxyResult.isSupported) {
			return (Boolean) proxyResult.result;
		}

		// Reads the same flag that uploadIfAllowed checks before sending.
		return PrefsHelper.getBoolean(context, PrefsHelper.uploadDoneKey, false);
	}

	private TrackUploader getUploader() {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "this()", new Class[0], TrackUploader.class);
		if (proxyResult.isSupported) {
			return (TrackUploader) proxyResult.result;
		}

		// Built once and reused for every later sendRequest.
		if (this.uploader == null) {
			this.uploader = new TrackUploader();
		}

		return this.uploader;
	}

	/**
	 * 不做包装地重新抛出受检异常
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The generic cast is unchecked and erased, so the original throwable, checked or not, is
		// thrown without wrapping. The RuntimeException return type lets callers write "throw
		// sneakyThrow(e)", so the catch branch ends there.
		throw (T) thrown;
	}

}
