/*
 * Exposes the service's remote interface by handing each call straight to a shared singleton: most
 * go to the AiolosManager instance, the upload check to TrackManager, listener registration to
 * BaseLogic, and enter and exit partly to AppUtil. No per-call state is kept here beyond the
 * Application passed at construction. Listener registration wraps the caller's remote callback in
 * a local listener, so BaseLogic makes plain calls and any RemoteException from the remote side is
 * printed rather than thrown. flushInBackground is the only method that runs its work off the
 * calling thread.
 */
package com.jalnoren.aiolos.service;

import android.app.Application;
import android.os.RemoteException;

import com.jalnoren.aiolos.AiolosManager;
import com.jalnoren.aiolos.AiolosServiceInterface;
import com.jalnoren.aiolos.AppConfig;
import com.jalnoren.aiolos.e.logic.BaseLogic;
import com.jalnoren.aiolos.track.TrackManager;
import com.jalnoren.aiolos.interfaces.AppLastUseDurationListener;
import com.jalnoren.aiolos.interfaces.IGetAppLastUseDurationListener;
import com.jalnoren.aiolos.interfaces.IRequestListener;
import com.jalnoren.aiolos.interfaces.SetRequestListener;
import com.jalnoren.aiolos.util.AppUtil;

import java.util.Map;

/**
 * Binder implementation of the service interface; forwards each call to the Aiolos managers.
 */
public class AiolosServiceImpl extends AiolosServiceInterface.AiolosServiceStub {

    private Application application;

    /**
     * Package-private, so only code in this package can build the stub.
     */
    AiolosServiceImpl(Application application) {
        this.application = application;
    }


    @Override
    public void onEnter() {
        AppUtil.onEnter();
    }


    @Override
    public void onPause() {
        AiolosManager.getInstance().onPause();
    }


    @Override
    public void onStart() {
        AiolosManager.getInstance().onStart();
    }


    @Override
    public void onExit() {
        // Exit also resets the manager's state, so the manager is reset after each onExit.
        AppUtil.onExit();
        AiolosManager.getInstance().resetState();
    }


    @Override
    public void flushInBackground() {
        // A new thread is started on each call and the binder call returns at once. The caller
        // gets no result from flushTracks, and two quick calls can run two flushes at the same
        // time.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AiolosManager.getInstance().flushTracks();
            }
        }).start();
    }


    @Override
    public void initSendTime() {
        AiolosManager.getInstance().initSendTime();
    }


    @Override
    public String getChannel() {
        // Returns the static AppConfig value as it stands when the call arrives.
        return AppConfig.channel;
    }


    @Override
    public void saveUserInfo(String key, String info) {
        AiolosManager.getInstance().saveUserInfo(key, info);
    }


    @Override
    public void setAppKey(String appKey) {
        AiolosManager.getInstance().setAppKey(appKey);
    }


    @Override
    public boolean isUploadAllowed() {
        return TrackManager.getInstance().isUploadAllowed();
    }


    @Override
    public void addTrack(String appKey, String token, String trackName) {
        AiolosManager.getInstance().addTrack(appKey, token, trackName);
    }


    @Override
    public void savePushToken(String appKey, String token, String pnName) {
        AiolosManager.getInstance().savePushToken(appKey, token, pnName);
    }


    @Override
    public void setToken(String token) {
        AiolosManager.getInstance().setToken(token);
    }


    @Override
    public void recordTrack(String appKey, String token, String trackName) {
        AiolosManager.getInstance().recordTrack(appKey, token, trackName);
    }

    /**
     * The raw Map is passed to the manager unchanged.
     */
    @Override
    public void addTrackWithParams(String appKey, String token, Map trackParams) {
        AiolosManager.getInstance().addTrackWithParams(appKey, token, trackParams);
    }


    @Override
    public void setAppVersion(String appVersion) {
        AiolosManager.getInstance().setAppVersion(appVersion);
    }


    @Override
    public void setDeviceName(String deviceName) {
        AiolosManager.getInstance().setDeviceName(deviceName);
    }


    @Override
    public void addUserEvent(String appKey, String eventBean) {
        AiolosManager.getInstance().addUserEvent(appKey, eventBean);
    }


    @Override
    public void addEvent(String appKey, String token) {
        AiolosManager.getInstance().addEvent(appKey, token);
    }


    @Override
    public void setStatus(String status) {
        AiolosManager.getInstance().setStatus(status);
    }


    @Override
    public void setSource(String source) {
        AiolosManager.getInstance().setSource(source);
    }


    @Override
    public void setCustomTag(String customTag) {
        AiolosManager.getInstance().setCustomTag(customTag);
    }


    @Override
    public void recordLogin(String userId) {
        AiolosManager.getInstance().recordLogin(userId);
    }


    @Override
    public void setDurationListener(final AppLastUseDurationListener listener) {
        // A null listener returns before BaseLogic is touched, so this call leaves whatever
        // listener BaseLogic already holds in place.
        if (null == listener) {
            return;
        }
        // The wrapper keeps the remote listener and forwards each duration to reportDuration. A
        // RemoteException, such as one from a remote process that has gone away, is caught and
        // printed, so it never reaches BaseLogic's caller.
        BaseLogic.getInstance().setDurationListener(new IGetAppLastUseDurationListener() {
            @Override
            public void receive(long duration) {
                try {
                    listener.reportDuration(duration);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void setRequestListener(final SetRequestListener listener) {
        if (null == listener) {
            return;
        }
        // The three callbacks map to different remote methods: start goes to start, success goes
        // to stop, and failed passes its message string to setTag.
        BaseLogic.getInstance().setRequestListener(new IRequestListener() {
            @Override
            public void start() {
                try {
                    listener.start();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void success() {
                try {
                    listener.stop();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void failed(String e) {
                try {
                    listener.setTag(e);
                } catch (RemoteException e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    @Override
    public void setUserProperty(String key, String value) {
        // Forwards to the manager's setUserProperty; saveUserProperty below differs only in which
        // manager method it calls.
        AiolosManager.getInstance().setUserProperty(key, value);
    }

    @Override
    public void saveUserProperty(String key, String value) {
        AiolosManager.getInstance().saveUserProperty(key, value);
    }
}
