/*
 * Defines a Binder IPC contract with one call, reportDuration(long), along with both ends that
 * carry it between processes. On the receiving end, the stub's onTransact checks the interface
 * token and hands the unmarshalled long to the subclass's reportDuration. On the calling end, the
 * nested Proxy does the reverse: it writes the token and the long into a Parcel and sends it
 * through the remote IBinder. asInterface chooses between the local object and a Proxy. Both ends
 * must agree on DESCRIPTOR and the transaction code for a call to reach reportDuration.
 */
package com.jalnoren.aiolos.interfaces;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public interface AppLastUseDurationListener extends IInterface {

    public static abstract class AppLastUseDurationListenerStub extends Binder implements AppLastUseDurationListener {
        /**
         * Every method here checks this hook first; when the patch proxy reports the call as
         * supported, its result replaces the method body.
         */
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * The proxy writes this as the interface token, and enforceInterface checks it on the
         * receiving end; it is also the answer to INTERFACE_TRANSACTION, so both ends must use the
         * same value.
         */
        private static final String DESCRIPTOR = "com.jalnoren.aiolos.interfaces.IAppLastUseDurationListener";

        /**
         * Codes below FIRST_CALL_TRANSACTION are reserved by the system; this value must be the
         * same in the proxy and in the stub.
         */
        static final int TRANSACTION_reportDuration = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public AppLastUseDurationListenerStub() {
            // Registering under DESCRIPTOR lets queryLocalInterface find this object within the
            // same process, so asInterface returns it directly instead of a proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.jalnoren.aiolos.interfaces.IAppLastUseDurationListener interface,
         * generating a proxy if needed.
         */
        public static AppLastUseDurationListener asInterface(IBinder obj) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, null, changeQuickRedirect, true, "do(IBinder)", new Class[]{IBinder.class}, AppLastUseDurationListener.class);
            if (proxyResult.isSupported) {
                return (AppLastUseDurationListener) proxyResult.result;
            }
            if ((obj == null)) {
                return null;
            }
            // A non-null local interface means the binder lives in this process, so calls go
            // straight to the object with no parceling; otherwise the binder is remote and gets
            // wrapped in a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof AppLastUseDurationListener))) {
                return ((AppLastUseDurationListener) iin);
            }
            return new AppLastUseDurationListener.AppLastUseDurationListenerStub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(code), data, reply, new Integer(flags)}, this, changeQuickRedirect, false, "onTransact(int,Parcel,Parcel,int)", new Class[]{int.class, Parcel.class, Parcel.class, int.class}, boolean.class);
            if (proxyResult.isSupported) {
                return (boolean) proxyResult.result;
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_reportDuration: {
                    // Throws SecurityException when the token the caller wrote is not DESCRIPTOR,
                    // before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0;
                    _arg0 = data.readLong();
                    this.reportDuration(_arg0);
                    // Signals to the proxy's readException that the call completed normally; the
                    // reply carries no return value.
                    reply.writeNoException();
                    return true;
                }
            }
            // Any other code goes to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * 不声明受检异常地重新抛出
         */
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The cast to the type variable is unchecked, so the checked exception escapes without
            // a throws clause; the RuntimeException return type only lets callers write throw
            // sneakyThrow(e).
            throw (T) thrown;
        }

        private static class Proxy implements AppLastUseDurationListener {
            public static ChangeQuickRedirect changeQuickRedirect;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public void reportDuration(long duration) {
                if (!PatchProxy.proxy(new Object[]{new Long(duration)}, this, changeQuickRedirect, false, "do(long)", new Class[]{long.class}, void.class).isSupported) {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(DESCRIPTOR);
                        _data.writeLong(duration);
                        // Flags 0 makes this a blocking call: the thread waits until the remote
                        // onTransact has written the reply.
                        mRemote.transact(TRANSACTION_reportDuration, _data, _reply, 0);
                        // Any exception the remote end wrote into the reply is rethrown here on
                        // the calling end.
                        _reply.readException();
                    } catch (RemoteException e) {
                        // A RemoteException, such as one from a dead remote process, is rethrown
                        // unchecked because this override declares no throws clause.
                        throw sneakyThrow(e);
                    } finally {
                        // Parcels come from a shared pool and are returned here on every path,
                        // including failure.
                        _reply.recycle();
                        _data.recycle();
                    }
                }
            }
        }
    }

    public void reportDuration(long duration) throws RemoteException;
}
