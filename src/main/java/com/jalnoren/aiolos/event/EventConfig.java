/*
 * Singleton holding the Context, version name and channel id given to init, with version name
 * before channel id. Each init call replaces all three, and nothing shown here reads them back.
 */
package com.jalnoren.aiolos.event;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;

/**
 * 配置信息管理
 */
public class EventConfig {
	private Context context;
	private String versionName;
	private String channelId;

	public static ChangeQuickRedirect changeQuickRedirect;

	// 单例
	private static final EventConfig instance = new EventConfig();

	public static synchronized EventConfig getInstance() {
		return EventConfig.instance;
	}

	/** 私有构造函数 */
	private EventConfig() {
	}

	public void init(Context context, String versionName, String channelId) {
		this.context = context;
		this.versionName = versionName;
		this.channelId = channelId;
	}
}
