/*
 * Carries calls to a service across processes over Binder: the proxy writes the arguments and a
 * transaction code into a Parcel, the stub's onTransact reads them back in the same order and
 * calls its own abstract method, and any result returns in the reply Parcel. asInterface decides
 * which side a caller talks to, handing back the local stub inside the service's process and a new
 * proxy elsewhere. Every proxy call uses flag 0, so it blocks until the service replies, and a
 * RemoteException comes out unchecked through sneakyThrow. Every stub and proxy method, and
 * asInterface, first asks PatchProxy.proxy, and when the result reports isSupported that result is
 * used and the Binder work is skipped.
 */
package com.jalnoren.aiolos;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.jalnoren.aiolos.interfaces.AppLastUseDurationListener;
import com.jalnoren.aiolos.interfaces.SetRequestListener;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Map;

/**
 * Binder interface of BridgeService, served by AiolosServiceImpl. The transaction codes follow the
 * order of the methods; both processes must use the same order and descriptor.
 */
public interface AiolosServiceInterface extends IInterface {

    /**
     * Abstract, so a concrete subclass supplies the 27 methods that onTransact calls after
     * unpacking each Parcel.
     */
    public static abstract class AiolosServiceStub extends Binder implements AiolosServiceInterface {
        /**
         * Not assigned within this class; it is handed to each PatchProxy.proxy call of the stub.
         */
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * Written first into each request by the proxy, checked by enforceInterface, returned for
         * INTERFACE_TRANSACTION and used as the key for attachInterface and queryLocalInterface. A
         * caller built with a different text fails enforceInterface.
         */
        private static final String DESCRIPTOR = "com.jalnoren.aiolos.AiolosServiceInterface";

        /**
         * IBinder.FIRST_CALL_TRANSACTION is 1, so onEnter is code 1 and setAppKey, at offset 8, is
         * code 9. Inserting a method in the middle shifts every later code, while appending one
         * only adds the next code.
         */
        static final int TRANSACTION_onEnter = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onPause = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onStart = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onExit = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_flushInBackground = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_initSendTime = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_getChannel = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_saveUserInfo = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_setAppKey = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_isUploadAllowed = (IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_addTrack = (IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_savePushToken = (IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_setToken = (IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_recordTrack = (IBinder.FIRST_CALL_TRANSACTION + 13);
        static final int TRANSACTION_addTrackWithParams = (IBinder.FIRST_CALL_TRANSACTION + 14);
        static final int TRANSACTION_setAppVersion = (IBinder.FIRST_CALL_TRANSACTION + 15);
        static final int TRANSACTION_setDeviceName = (IBinder.FIRST_CALL_TRANSACTION + 16);
        static final int TRANSACTION_addUserEvent = (IBinder.FIRST_CALL_TRANSACTION + 17);
        static final int TRANSACTION_addEvent = (IBinder.FIRST_CALL_TRANSACTION + 18);
        static final int TRANSACTION_setStatus = (IBinder.FIRST_CALL_TRANSACTION + 19);
        static final int TRANSACTION_setSource = (IBinder.FIRST_CALL_TRANSACTION + 20);
        static final int TRANSACTION_setCustomTag = (IBinder.FIRST_CALL_TRANSACTION + 21);
        static final int TRANSACTION_recordLogin = (IBinder.FIRST_CALL_TRANSACTION + 22);
        static final int TRANSACTION_setDurationListener = (IBinder.FIRST_CALL_TRANSACTION + 23);
        static final int TRANSACTION_setRequestListener = (IBinder.FIRST_CALL_TRANSACTION + 24);
        static final int TRANSACTION_setUserProperty = (IBinder.FIRST_CALL_TRANSACTION + 25);
        static final int TRANSACTION_saveUserProperty = (IBinder.FIRST_CALL_TRANSACTION + 26);

        public AiolosServiceStub() {
            // Registers this object under DESCRIPTOR, which is what lets queryLocalInterface in
            // the same process find it.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an AiolosServiceInterface, generating a proxy if needed.
         */
        public static AiolosServiceInterface asInterface(IBinder obj) {
            // asInterface is static, so PatchProxy receives null as the instance and true here,
            // where the instance methods pass this and false.
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, null, changeQuickRedirect, true, "asInterface(IBinder)", new Class[]{IBinder.class}, AiolosServiceInterface.class);
            if (proxyResult.isSupported) {
                return (AiolosServiceInterface) proxyResult.result;
            }
            // A null binder yields a null interface instead of a proxy around nothing.
            if ((obj == null)) {
                return null;
            }
            // Same-process callers receive the local stub itself rather than a proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof AiolosServiceInterface))) {
                return ((AiolosServiceInterface) iin);
            }
            // A new proxy is made on each call; nothing is cached.
            return new AiolosServiceInterface.AiolosServiceStub.AiolosServiceProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The stub is its own binder, so it can be passed straight to a client.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // code and flags are boxed as Integer so they fit the Object[] of arguments.
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(code), data, reply, new Integer(flags)}, this, changeQuickRedirect, false, "onTransact(int,Parcel,Parcel,int)", new Class[]{int.class, Parcel.class, Parcel.class, int.class}, boolean.class);
            if (proxyResult.isSupported) {
                return (boolean) proxyResult.result;
            }
            switch (code) {
                // Answered without enforceInterface, since this standard code asks only for the
                // descriptor itself.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onEnter: {
                    // Reads the token the proxy wrote first; a different descriptor makes
                    // Parcel.enforceInterface throw SecurityException before the method runs.
                    data.enforceInterface(DESCRIPTOR);
                    this.onEnter();
                    // Reached only after the method returns normally; the proxy's readException
                    // expects this header before any result.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onPause: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onPause();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onStart: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onStart();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onExit: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onExit();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_flushInBackground: {
                    data.enforceInterface(DESCRIPTOR);
                    this.flushInBackground();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_initSendTime: {
                    data.enforceInterface(DESCRIPTOR);
                    this.initSendTime();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getChannel: {
                    data.enforceInterface(DESCRIPTOR);
                    // The result follows the no-exception header, matching the proxy's
                    // readException then readString.
                    String _result = this.getChannel();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_saveUserInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in the order the proxy wrote them: key first, then info.
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    this.saveUserInfo(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setAppKey: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    this.setAppKey(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isUploadAllowed: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isUploadAllowed();
                    reply.writeNoException();
                    // The boolean travels as an int, 1 for true and 0 for false; the proxy treats
                    // any nonzero value as true.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_addTrack: {
                    data.enforceInterface(DESCRIPTOR);
                    // Three strings in write order become the three arguments of addTrack.
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    this.addTrack(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_savePushToken: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    // All three strings are passed on, in the order appKey, token, pnName.
                    String _arg2 = data.readString();
                    this.savePushToken(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setToken: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    this.setToken(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_recordTrack: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    this.recordTrack(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_addTrackWithParams: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    // The map comes back as a HashMap built with this class's loader, which Parcel
                    // uses for any Parcelable or Serializable values inside.
                    Map _arg2 = data.readHashMap(getClass().getClassLoader());
                    this.addTrackWithParams(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setAppVersion: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    this.setAppVersion(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setDeviceName: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    this.setDeviceName(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_addUserEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    this.addUserEvent(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_addEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    this.addEvent(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    this.setStatus(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setSource: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    this.setSource(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setCustomTag: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    this.setCustomTag(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_recordLogin: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    this.recordLogin(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setDurationListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // The client's listener arrives as a binder and is wrapped by the listener's
                    // own stub, so the service can call back into the client's process.
                    AppLastUseDurationListener _arg0 = AppLastUseDurationListener.AppLastUseDurationListenerStub.asInterface(data.readStrongBinder());
                    this.setDurationListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setRequestListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // Same handling as the duration listener, through the SetRequestListener stub.
                    SetRequestListener _arg0 = SetRequestListener.SetRequestListenerStub.asInterface(data.readStrongBinder());
                    this.setRequestListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setUserProperty: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    this.setUserProperty(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_saveUserProperty: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    this.saveUserProperty(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not listed here, including system codes, fall to Binder.onTransact.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * 不声明受检异常地重新抛出
         */
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The cast to T is erased, so the exception leaves unchanged; the RuntimeException
            // return type lets callers write throw sneakyThrow(e) so the compiler sees that branch
            // end.
            throw (T) thrown;
        }

        /**
         * Used only in processes where queryLocalInterface did not find the stub; each method
         * turns one call into one transaction on mRemote.
         */
        private static class AiolosServiceProxy implements AiolosServiceInterface {
            /**
             * Separate from the stub's field of the same name; the proxy's methods pass this one
             * to PatchProxy.
             */
            public static ChangeQuickRedirect changeQuickRedirect;
            /**
             * The service's binder, set once by the constructor and used for every transaction.
             */
            private IBinder mRemote;

            AiolosServiceProxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, so sending this interface to another process sends
                // the service's binder, not the proxy.
                return mRemote;
            }

            @Override
            public void onEnter() {
                // When PatchProxy reports isSupported, the method returns without sending any
                // transaction.
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, "onEnter()", new Class[]{}, void.class);
                if (proxyResult.isSupported) {
                    return;
                }
                // Both parcels come from Parcel.obtain's pool and are handed back in finally on
                // both the normal and the failing path.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token goes first because the stub's enforceInterface reads it before
                    // anything else.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes this a two-way call: the calling thread waits until the
                    // service's method returns.
                    mRemote.transact(TRANSACTION_onEnter, _data, _reply, 0);
                    // Rethrows an exception the service side wrote into the reply, if any.
                    _reply.readException();
                } catch (RemoteException e) {
                    // A RemoteException, such as DeadObjectException once the service process has
                    // died, leaves unchecked because the interface declares no throws.
                    throw sneakyThrow(e);
                } finally {
                    // Reply and data are recycled on every path, after any result has been read.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onPause() {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, "onPause()", new Class[]{}, void.class);
                if (proxyResult.isSupported) {
                    return;
                }
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same shape as onEnter; only the transaction code differs.
                    mRemote.transact(TRANSACTION_onPause, _data, _reply, 0);
                    _reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onStart() {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, "onStart()", new Class[]{}, void.class);
                if (proxyResult.isSupported) {
                    return;
                }
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // No arguments follow the token.
                    mRemote.transact(TRANSACTION_onStart, _data, _reply, 0);
                    _reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onExit() {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, "onExit()", new Class[]{}, void.class);
                if (proxyResult.isSupported) {
                    return;
                }
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Blocks until the service has finished its onExit work.
                    mRemote.transact(TRANSACTION_onExit, _data, _reply, 0);
                    _reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void flushInBackground() {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, "flushInBackground()", new Class[]{}, void.class);
                if (proxyResult.isSupported) {
                    return;
                }
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Like the other calls without arguments, only the interface token is sent.
                    mRemote.transact(TRANSACTION_flushInBackground, _data, _reply, 0);
                    _reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void initSendTime() {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, "initSendTime()", new Class[]{}, void.class);
                if (proxyResult.isSupported) {
                    return;
                }
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Returns once the service's initSendTime has completed.
                    mRemote.transact(TRANSACTION_initSendTime, _data, _reply, 0);
                    _reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getChannel() {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, "getChannel()", new Class[]{}, String.class);
                if (proxyResult.isSupported) {
                    // A supported PatchProxy result is cast to String and returned without any
                    // transaction.
                    return (String) proxyResult.result;
                }
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getChannel, _data, _reply, 0);
                    _reply.readException();
                    // Returning from inside try still runs finally; readString has already copied
                    // the text out of the reply before it is recycled.
                    return _reply.readString();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void saveUserInfo(String key, String info) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key, info}, this, changeQuickRedirect, false, "saveUserInfo(String,String)", new Class[]{String.class, String.class}, void.class);
                if (proxyResult.isSupported) {
                    return;
                }
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // key then info, the order the stub reads _arg0 and _arg1.
                    _data.writeString(key);
                    _data.writeString(info);
                    mRemote.transact(TRANSACTION_saveUserInfo, _data, _reply, 0);
                    _reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setAppKey(String appKey) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{appKey}, this, changeQuickRedirect, false, "setAppKey(String)", new Class[]{String.class}, void.class);
                if (proxyResult.isSupported) {
                    return;
                }
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The single string is read by the stub and passed to setAppKey.
                    _data.writeString(appKey);
                    mRemote.transact(TRANSACTION_setAppKey, _data, _reply, 0);
                    _reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isUploadAllowed() {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, "isUploadAllowed()", new Class[]{}, boolean.class);
                if (proxyResult.isSupported) {
                    // The PatchProxy result is cast to Boolean and unboxed for the boolean return.
                    return (Boolean) proxyResult.result;
                }
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_isUploadAllowed, _data, _reply, 0);
                    _reply.readException();
                    // Nonzero means true, matching the 1 or 0 the stub writes.
                    return _reply.readInt() != 0;
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void addTrack(String appKey, String token, String trackName) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{appKey, token, trackName}, this, changeQuickRedirect, false, "addTrack(String,String,String)", new Class[]{String.class, String.class, String.class}, void.class);
                if (proxyResult.isSupported) {
                    return;
                }
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Written as appKey, token, trackName; the stub hands them to addTrack in the
                    // same positions.
                    _data.writeString(appKey);
                    _data.writeString(token);
                    _data.writeString(trackName);
                    mRemote.transact(TRANSACTION_addTrack, _data, _reply, 0);
                    _reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void savePushToken(String appKey, String token, String pnName) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{appKey, token, pnName}, this, changeQuickRedirect, false, "savePushToken(String,String,String)", new Class[]{String.class, String.class, String.class}, void.class);
                if (proxyResult.isSupported) {
                    return;
                }
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Three strings in the order appKey, token, pnName.
                    _data.writeString(appKey);
                    _data.writeString(token);
                    _data.writeString(pnName);
                    mRemote.transact(TRANSACTION_savePushToken, _data, _reply, 0);
                    _reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setToken(String token) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{token}, this, changeQuickRedirect, false, "setToken(String)", new Class[]{String.class}, void.class);
                if (proxyResult.isSupported) {
                    return;
                }
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // One string after the token, read back as setToken's argument.
                    _data.writeString(token);
                    mRemote.transact(TRANSACTION_setToken, _data, _reply, 0);
                    _reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void recordTrack(String appKey, String token, String trackName) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{appKey, token, trackName}, this, changeQuickRedirect, false, "recordTrack(String,String,String)", new Class[]{String.class, String.class, String.class}, void.class);
                if (proxyResult.isSupported) {
                    return;
                }
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same three-string layout as addTrack, sent under recordTrack's own code.
                    _data.writeString(appKey);
                    _data.writeString(token);
                    _data.writeString(trackName);
                    mRemote.transact(TRANSACTION_recordTrack, _data, _reply, 0);
                    _reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void addTrackWithParams(String appKey, String token, Map trackParams) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{appKey, token, trackParams}, this, changeQuickRedirect, false, "addTrackWithParams(String,String,Map)", new Class[]{String.class, String.class, Map.class}, void.class);
                if (proxyResult.isSupported) {
                    return;
                }
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(appKey);
                    _data.writeString(token);
                    // writeMap stores each key and value with Parcel.writeValue, which throws
                    // RuntimeException for a type it cannot write; that happens before transact,
                    // so nothing is sent and finally still recycles both parcels.
                    _data.writeMap(trackParams);
                    mRemote.transact(TRANSACTION_addTrackWithParams, _data, _reply, 0);
                    _reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setAppVersion(String appVersion) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{appVersion}, this, changeQuickRedirect, false, "setAppVersion(String)", new Class[]{String.class}, void.class);
                if (proxyResult.isSupported) {
                    return;
                }
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // One string, read back by the stub as setAppVersion's argument.
                    _data.writeString(appVersion);
                    mRemote.transact(TRANSACTION_setAppVersion, _data, _reply, 0);
                    _reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setDeviceName(String deviceName) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{deviceName}, this, changeQuickRedirect, false, "setDeviceName(String)", new Class[]{String.class}, void.class);
                if (proxyResult.isSupported) {
                    return;
                }
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // One string, read back as setDeviceName's argument.
                    _data.writeString(deviceName);
                    mRemote.transact(TRANSACTION_setDeviceName, _data, _reply, 0);
                    _reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void addUserEvent(String appKey, String eventBean) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{appKey, eventBean}, this, changeQuickRedirect, false, "addUserEvent(String,String)", new Class[]{String.class, String.class}, void.class);
                if (proxyResult.isSupported) {
                    return;
                }
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // appKey then eventBean, read back in the same order by the stub.
                    _data.writeString(appKey);
                    _data.writeString(eventBean);
                    mRemote.transact(TRANSACTION_addUserEvent, _data, _reply, 0);
                    _reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void addEvent(String appKey, String token) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{appKey, token}, this, changeQuickRedirect, false, "addEvent(String,String)", new Class[]{String.class, String.class}, void.class);
                if (proxyResult.isSupported) {
                    return;
                }
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Two strings, passed by the stub to addEvent in the same positions.
                    _data.writeString(appKey);
                    _data.writeString(token);
                    mRemote.transact(TRANSACTION_addEvent, _data, _reply, 0);
                    _reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setStatus(String status) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{status}, this, changeQuickRedirect, false, "setStatus(String)", new Class[]{String.class}, void.class);
                if (proxyResult.isSupported) {
                    return;
                }
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // One string after the token, read back for setStatus.
                    _data.writeString(status);
                    mRemote.transact(TRANSACTION_setStatus, _data, _reply, 0);
                    _reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setSource(String source) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{source}, this, changeQuickRedirect, false, "setSource(String)", new Class[]{String.class}, void.class);
                if (proxyResult.isSupported) {
                    return;
                }
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // One string, read back for setSource.
                    _data.writeString(source);
                    mRemote.transact(TRANSACTION_setSource, _data, _reply, 0);
                    _reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setCustomTag(String customTag) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{customTag}, this, changeQuickRedirect, false, "setCustomTag(String)", new Class[]{String.class}, void.class);
                if (proxyResult.isSupported) {
                    return;
                }
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // One string, read back for setCustomTag.
                    _data.writeString(customTag);
                    mRemote.transact(TRANSACTION_setCustomTag, _data, _reply, 0);
                    _reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void recordLogin(String userId) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{userId}, this, changeQuickRedirect, false, "recordLogin(String)", new Class[]{String.class}, void.class);
                if (proxyResult.isSupported) {
                    return;
                }
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // One string, read back for recordLogin.
                    _data.writeString(userId);
                    mRemote.transact(TRANSACTION_recordLogin, _data, _reply, 0);
                    _reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setDurationListener(AppLastUseDurationListener listener) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, "setDurationListener(AppLastUseDurationListener)", new Class[]{AppLastUseDurationListener.class}, void.class);
                if (proxyResult.isSupported) {
                    return;
                }
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener is sent as a null binder; otherwise its binder goes across
                    // so the service can call back into this process.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_setDurationListener, _data, _reply, 0);
                    _reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setRequestListener(SetRequestListener listener) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, "setRequestListener(SetRequestListener)", new Class[]{SetRequestListener.class}, void.class);
                if (proxyResult.isSupported) {
                    return;
                }
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sent the same way as the duration listener: the binder or null.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_setRequestListener, _data, _reply, 0);
                    _reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setUserProperty(String key, String value) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key, value}, this, changeQuickRedirect, false, "setUserProperty(String,String)", new Class[]{String.class, String.class}, void.class);
                if (proxyResult.isSupported) {
                    return;
                }
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // key then value, read back for setUserProperty.
                    _data.writeString(key);
                    _data.writeString(value);
                    mRemote.transact(TRANSACTION_setUserProperty, _data, _reply, 0);
                    _reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void saveUserProperty(String key, String value) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key, value}, this, changeQuickRedirect, false, "saveUserProperty(String,String)", new Class[]{String.class, String.class}, void.class);
                if (proxyResult.isSupported) {
                    return;
                }
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same layout as setUserProperty, under its own transaction code.
                    _data.writeString(key);
                    _data.writeString(value);
                    mRemote.transact(TRANSACTION_saveUserProperty, _data, _reply, 0);
                    _reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Declared without a throws clause, which is why the proxies rethrow RemoteException through
     * sneakyThrow.
     */
    void onEnter();

    void onPause();

    void onStart();

    void onExit();

    void flushInBackground();

    void initSendTime();

    /**
     * The only method besides isUploadAllowed that returns a value, read from the reply after
     * readException.
     */
    String getChannel();

    void saveUserInfo(String key, String info);

    void setAppKey(String appKey);

    /**
     * Carried across as an int, 1 or 0.
     */
    boolean isUploadAllowed();

    void addTrack(String appKey, String token, String trackName);

    void savePushToken(String appKey, String token, String pnName);

    void setToken(String token);

    void recordTrack(String appKey, String token, String trackName);

    /**
     * A raw Map, written with writeMap and read back as a HashMap.
     */
    void addTrackWithParams(String appKey, String token, Map trackParams);

    void setAppVersion(String appVersion);

    void setDeviceName(String deviceName);

    void addUserEvent(String appKey, String eventBean);

    void addEvent(String appKey, String token);

    void setStatus(String status);

    void setSource(String source);

    void setCustomTag(String customTag);

    void recordLogin(String userId);

    /**
     * The listener crosses as a binder, not as a copied object.
     */
    void setDurationListener(AppLastUseDurationListener listener);

    void setRequestListener(SetRequestListener listener);

    void setUserProperty(String key, String value);

    /**
     * The last declaration; its transaction code is FIRST_CALL_TRANSACTION + 26.
     */
    void saveUserProperty(String key, String value);
}
