/*
 * Runs as an Android Service that hands work to AiolosManager in two ways. Binding returns one
 * lazily created AiolosServiceImpl and stores the session ID from the binding Intent in AppConfig.
 * Each start command may first promote the service to the foreground with a low-importance
 * notification. It then reads a serialized ApiRequest from the Intent, maps its API name to an
 * AiolosManager or AppUtil call, and ends with stopSelf for that start's ID. onCreate initializes
 * AiolosManager with the application, and Android runs it before any bind or start command reaches
 * this instance.
 */
package com.jalnoren.aiolos.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.jalnoren.aiolos.AiolosManager;
import com.jalnoren.aiolos.AppConfig;
import com.jalnoren.aiolos.module.ApiRequest;
import com.jalnoren.aiolos.util.AiolosLog;
import com.jalnoren.aiolos.util.AppUtil;
import com.jalnoren.aiolos.util.PrefsHelper;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * <p>
 * Service绑定服务  分发模式下的服务
 *
 */
@TargetApi(26)
public class BridgeService extends Service {
    /**
     * Checked at the top of each method; when the patch proxy reports a call as supported, the
     * method returns its result and skips the normal body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 服务实现
     */
    private AiolosServiceImpl listener;
    /**
     * Android8.0通知栏通道管理器
     */
    private NotificationManager notificationManager;

    /**
     * 服务创建
     */
    @Override
    public void onCreate() {
        // When the hook handles onCreate, the whole body is skipped, including super.onCreate()
        // and the AiolosManager initialization.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "onCreate()", new Class[0], Void.TYPE).isSupported) {
            return;
        }
        AiolosLog.logDebug("BridgeService onCreate");
        super.onCreate();
        // Runs once per service instance, before the first onBind or onStartCommand, so every
        // dispatched command follows this init call.
        AiolosManager.getInstance().init(getApplication());
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, "onBind(Intent)", new Class[]{Intent.class}, IBinder.class);
        if (proxyResult.isSupported) {
            return (IBinder) proxyResult.result;
        }
        // Created on the first bind of this service instance and reused afterwards, so every
        // client gets the same binder object.
        if (null == listener) {
            listener = new AiolosServiceImpl(this.getApplication());
        }
        // Overwritten on every bind; if the Intent has no extra under PrefsHelper.sessionIdKey,
        // getStringExtra returns null and sessionId becomes null.
        AppConfig.sessionId = intent.getStringExtra(PrefsHelper.sessionIdKey);
        AiolosLog.logDebug("onBind sessionid =" + AppConfig.sessionId);
        return listener;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{intent, new Integer(flags), new Integer(startId)}, this, changeQuickRedirect, false, "onStartCommand(Intent,int,int)", new Class[]{Intent.class, int.class, int.class}, int.class);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        // Foreground promotion runs first, then dispatch, which always ends with
        // stopSelf(startId), so both happen within this one call.
        startForegroundIfNeeded(intent);
        dispatchCommand(intent, startId);
        // The start mode returned is the base class's default.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "onDestroy()", new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDestroy();
        AiolosLog.logDebug("BridgeService = onDestroy");
    }

    private void startForegroundIfNeeded(final Intent intent) {
        if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, "do(Intent)", new Class[]{Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null Intent, which the system can pass when it restarts the service, means no
        // promotion.
        if (intent == null) return;
        try {
            // Promotion is opt-in: only an Intent with is_foreground set to true reaches
            // startForeground.
            final boolean isForeground = intent.getBooleanExtra("is_foreground", false);
            AiolosLog.logDebug("===== service inspectRunServiceForeground ======");
            if (!isForeground) return;
            // Notification channels exist only from API 26; there, the channel must be registered
            // before a notification on it is posted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //Android8.0需要设置通知栏 通道
                String CHANNEL_ID = "aiolos_notification_id";
                CharSequence name = "AiolosNotification";
                // IMPORTANCE_LOW shows the notification without a sound alert; vibration and sound
                // are also switched off on the channel itself.
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name,
                        NotificationManager.IMPORTANCE_LOW);
                channel.enableVibration(false);
                channel.setVibrationPattern(new long[]{0});
                channel.setSound(null, null);
                notificationManager = (NotificationManager) this
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                // Without a NotificationManager, the method returns before startForeground, so the
                // service stays in the background.
                if (null == notificationManager) return;
                AiolosLog.logDebug("===== service createNotification ======");
                // Registering an existing channel ID again does not add a second channel, so
                // repeated foreground start commands reuse it.
                notificationManager.createNotificationChannel(channel);
            }
            AiolosLog.logDebug("===== service startForeground ======");
            // The drawable resource ID also serves as the notification ID, which startForeground
            // requires to be non-zero; repeating the call with the same ID updates the same
            // notification.
            startForeground(android.R.drawable.arrow_down_float,
                    buildNotification(this));

        } catch (Exception e) {
            // Failures here are only printed; onStartCommand still goes on to dispatchCommand.
            e.printStackTrace();
        }
    }

    /**
     * 构建通知
     */
    private Notification buildNotification(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, "do(Context)", new Class[]{Context.class}, Notification.class);
        if (proxyResult.isSupported) {
            return (Notification) proxyResult.result;
        }
        // Must match the channel ID registered in startForegroundIfNeeded; on API 26 and above, a
        // notification on an unregistered channel is not shown.
        String CHANNEL_ID = "aiolos_notification_id";//设置相同的渠道id
        // This Builder constructor, which takes a channel ID, exists from API 26, in line with the
        // class's @TargetApi(26).
        final Notification.Builder builder = new Notification.Builder(context, CHANNEL_ID);
        builder.setContentTitle("Aiolos").setContentText("Aiolos is running")
                .setSmallIcon(android.R.drawable.arrow_down_float)
                .setAutoCancel(true);
        return builder.build();
    }

    /**
     * 分发命令
     */
    private void dispatchCommand(Intent intent, final int startId) {
        // If the hook handles this call, the finally block below never runs, so stopSelf is
        // skipped for this startId.
        if (PatchProxy.proxy(new Object[]{intent, new Integer(startId)}, this, changeQuickRedirect, false, "do(Intent,int)", new Class[]{Intent.class, int.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // The command arrives as a serialized ApiRequest under "AiolosApiBean". Without one,
            // nothing runs and the service stops.
            final ApiRequest requestBean = (ApiRequest) intent.getSerializableExtra("AiolosApiBean");
            if (null == requestBean) return;
            // Only the literal "0" is replaced by the request's own session ID; TextUtils.equals
            // treats null as unequal to "0", so a null sessionId left by onBind is kept.
            if (TextUtils.equals("0", AppConfig.sessionId)) {
                AppConfig.sessionId = requestBean.getSessionId();
            }
            final String apiName = requestBean.getApiName();
            AiolosLog.logDebug("startCommandToPushData = " + apiName);
            // The name is first mapped to an int code and then the code to a call; for example,
            // "setCS" gives 6, which passes strParam1 and strParam2 to AiolosManager.setCS.
            int type = 0;
            // A null apiName makes this switch throw NullPointerException. The catch below logs
            // it.
            switch (apiName) {
                case "onStart":
                    type = 0;
                    break;
                case "onResume":
                    type = 1;
                    break;
                case "onPause":
                    type = 2;
                    break;
                case "onStop":
                    type = 3;
                    break;
                case "onDestory":
                    type = 4;
                    break;
                case "onExit":
                    type = 5;
                    break;
                case "setCS":
                    type = 6;
                    break;
                case "cleanCS":
                    type = 7;
                    break;
                case "recordEvent":
                    type = 8;
                    break;
                case "startEvent":
                    type = 9;
                    break;
                case "endEvent":
                    type = 10;
                    break;
                case "startTrack":
                    type = 11;
                    break;
                case "startTrackWithMap":
                    type = 12;
                    break;
                case "enterModule":
                    type = 13;
                    break;
                case "exitModule":
                    type = 14;
                    break;
                case "viewActivating":
                    type = 15;
                    break;
                case "cppCrashPath":
                    type = 16;
                    break;
                case "caughtLuaError":
                    type = 17;
                    break;
                case "caughtU3dError":
                    type = 18;
                    break;
                case "caughtJavaError":
                    type = 19;
                    break;
                case "setTag":
                    type = 20;
                    break;
                case "setTofKey":
                    type = 21;
                    break;
                case "setGoogleAppInstanceId":
                    type = 22;
                    break;
                case "startup":
                    type = 23;
                    break;
                // Unmatched names give -1, which no case of the second switch handles, so such a
                // command only leads to stopSelf.
                default:
                    type = -1;
                    break;
            }
            switch (type) {
                case 0:
                    AppUtil.onEnter();
                    break;
                case 1:
                    AiolosManager.getInstance().onResume();
                    break;
                case 2:
                    AiolosManager.getInstance().onPause();
                    break;
                case 3:
                    // Two calls in a fixed order: AppUtil.onExit first, then the manager's onStop.
                    AppUtil.onExit();
                    AiolosManager.getInstance().onStop();
                    break;
                case 4:
                    AiolosManager.getInstance().onDestroy();
                    break;
                case 5:
                    // onExit runs on a new thread, so dispatchCommand returns and stopSelf runs
                    // without waiting for it to finish.
                    new Thread(new Runnable() {
                        public ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void run() {
                            // The anonymous Runnable has its own hook field and checks it just
                            // like the service methods do.
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "run()", new Class[0], Void.TYPE).isSupported) {
                                return;
                            }
                            AiolosManager.getInstance().onExit();
                        }
                    }).start();
                    break;
                case 6:
                    // Parameters are positional slots in the request: each API reads only the
                    // string or map slots its sender filled, here the first two strings.
                    AiolosManager.getInstance().setCS(requestBean.getStrParam1(), requestBean.getStrParam2());
                    break;
                case 7:
                    AiolosManager.getInstance().cleanCS(requestBean.getStrParam1());
                    break;
                case 8:
                    AiolosManager.getInstance().recordEvent(requestBean.getStrParam1(), requestBean.getStrParam2(), requestBean.getStrParam3());
                    break;
                case 9:
                    AiolosManager.getInstance().startEvent(requestBean.getStrParam1(), requestBean.getStrParam2(), requestBean.getStrParam3());
                    break;
                case 10:
                    AiolosManager.getInstance().endEvent(requestBean.getStrParam1());
                    break;
                case 11:
                    AiolosManager.getInstance().startTrack(requestBean.getStrParam1(), requestBean.getStrParam2(), requestBean.getStrParam3());
                    break;
                case 12:
                    // This is the only command that reads the request's map parameter.
                    AiolosManager.getInstance().startTrackWithMap(requestBean.getStrParam1(), requestBean.getStrParam2(), requestBean.getMapParam());
                    break;
                case 13:
                    AiolosManager.getInstance().enterModule(requestBean.getStrParam1());
                    break;
                case 14:
                    AiolosManager.getInstance().exitModule(requestBean.getStrParam1());
                    break;
                case 15:
                    AiolosManager.getInstance().viewActivating(requestBean.getStrParam1(), requestBean.getStrParam2());
                    break;
                case 16:
                    AiolosManager.getInstance().cppCrashPath(requestBean.getStrParam1(), requestBean.getStrParam2());
                    break;
                case 17:
                    AiolosManager.getInstance().caughtLuaError(requestBean.getStrParam1());
                    break;
                case 18:
                    AiolosManager.getInstance().caughtU3dError(requestBean.getStrParam1());
                    break;
                case 19:
                    AiolosManager.getInstance().caughtJavaError(requestBean.getStrParam1());
                    break;
                case 20:
                    AiolosManager.getInstance().setTag(requestBean.getStrParam1(), requestBean.getStrParam2());
                    break;
                case 21:
                    AiolosManager.getInstance().setTofKey(requestBean.getStrParam1(), requestBean.getStrParam2());
                    break;
                case 22:
                    AiolosManager.getInstance().setGoogleAppInstanceId(requestBean.getStrParam1());
                    break;
                case 23:
                    AiolosManager.getInstance().startup();
                    break;
            }
        } catch (Exception e) {
            // An exception from any handler is logged, and the service still stops below.
            e.printStackTrace();
        } finally {
            // stopSelf(startId) stops the service only when startId belongs to the latest start
            // request, so a command that arrived later keeps it running; bound clients also keep
            // it alive until they unbind.
            stopSelf(startId);
        }
    }
}
