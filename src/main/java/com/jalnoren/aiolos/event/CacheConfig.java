/*
 * Shared holder that init fills with the Context, version name and channel id, in that argument
 * order, which differs from AccountCache.init. Each call overwrites all three fields.
 */
package com.jalnoren.aiolos.event;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;

public class CacheConfig {
	private Context context;
	private String versionName;
	private String channelId;

	public static ChangeQuickRedirect changeQuickRedirect;

	// 单例
	private static final CacheConfig instance = new CacheConfig();

	public static synchronized CacheConfig getInstance() {
		return CacheConfig.instance;
	}

	/** 私有构造函数 */
	private CacheConfig() {
	}

	public void init(Context context, String versionName, String channelId) {
		this.context = context;
		this.versionName = versionName;
		this.channelId = channelId;
	}
}
