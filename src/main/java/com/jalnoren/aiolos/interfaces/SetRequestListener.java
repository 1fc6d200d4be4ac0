/*
 * Defines a Binder IPC contract with three calls, start(), stop() and setTag(String), together
 * with both ends that carry them between processes. A caller gets an implementation from
 * asInterface. It is the local object when the binder lives in this process, and otherwise a
 * SetRequestListenerProxy that writes the interface token and any argument into a Parcel and sends
 * them under a fixed transaction code. On the receiving end, onTransact maps each code back to the
 * matching abstract method of the subclass. Codes, argument order and DESCRIPTOR must agree on
 * both ends for a call to reach its method.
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

public interface SetRequestListener extends IInterface {

    public static abstract class SetRequestListenerStub extends Binder implements SetRequestListener {
        /**
         * Checked at the start of each method; when the patch proxy reports the call as supported,
         * its result is used and the normal body is skipped.
         */
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * Sent by the proxy ahead of every call and verified by enforceInterface before the stub
         * reads arguments; it is also returned for INTERFACE_TRANSACTION.
         */
        private static final String DESCRIPTOR = "com.jalnoren.aiolos.interfaces.ISetRequestListener";

        /**
         * Codes are assigned by position from FIRST_CALL_TRANSACTION: start is first, stop second
         * and setTag third. Changing the order on only one end would route a call to the wrong
         * method.
         */
        static final int TRANSACTION_start = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_stop = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_setTag = (IBinder.FIRST_CALL_TRANSACTION + 2);

        public SetRequestListenerStub() {
            // Registering under DESCRIPTOR is what lets asInterface hand back this object itself
            // to callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.jalnoren.aiolos.interfaces.ISetRequestListener interface,
         * generating a proxy if needed.
         */
        public static SetRequestListener asInterface(IBinder obj) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, null, changeQuickRedirect, true, "do(IBinder)", new Class[]{IBinder.class}, SetRequestListener.class);
            if (proxyResult.isSupported) {
                return (SetRequestListener) proxyResult.result;
            }
            // A null binder yields null rather than a proxy, so callers must check the result.
            if ((obj == null)) {
                return null;
            }
            // A local hit means no marshalling at all; calls become plain method calls on the stub
            // subclass.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof SetRequestListener))) {
                return ((SetRequestListener) iin);
            }
            return new SetRequestListener.SetRequestListenerStub.SetRequestListenerProxy(obj);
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
                // System query for the interface name; it is answered without checking the
                // interface token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_start: {
                    // Throws SecurityException when the token the proxy wrote is not DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    this.start();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stop: {
                    data.enforceInterface(DESCRIPTOR);
                    this.stop();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setTag: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    // May be null, since writeString accepts a null tag and readString returns it
                    // as null.
                    _arg0 = data.readString();
                    this.setTag(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes other than the three above and INTERFACE_TRANSACTION fall through to Binder's
            // default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * 不声明受检异常地重新抛出
         */
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The unchecked cast lets a checked RemoteException leave methods that declare no
            // throws clause; the return type only makes throw sneakyThrow(e) compile.
            throw (T) thrown;
        }

        private static class SetRequestListenerProxy implements SetRequestListener {
            public static ChangeQuickRedirect changeQuickRedirect;
            /**
             * The binder of the remote object; each call is sent through it, and asBinder returns
             * it.
             */
            private IBinder mRemote;

            SetRequestListenerProxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public void start() {
                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "do()", new Class[0], void.class).isSupported) {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(DESCRIPTOR);
                        // A blocking call with no arguments after the token; it returns once the
                        // remote stub has run start() and replied.
                        mRemote.transact(TRANSACTION_start, _data, _reply, 0);
                        // Rethrows any exception the remote start() reported through
                        // writeException.
                        _reply.readException();
                    } catch (RemoteException e) {
                        // Remote failures surface as an unchecked exception here, so callers of
                        // this proxy see no checked RemoteException in the signature.
                        throw sneakyThrow(e);
                    } finally {
                        // Both pooled Parcels are released on success and on failure alike.
                        _reply.recycle();
                        _data.recycle();
                    }
                }
            }

            public void stop() {
                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "if()", new Class[0], void.class).isSupported) {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(DESCRIPTOR);
                        // The same as start, but with the second transaction code.
                        mRemote.transact(TRANSACTION_stop, _data, _reply, 0);
                        _reply.readException();
                    } catch (RemoteException e) {
                        throw sneakyThrow(e);
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                }
            }

            public void setTag(String tag) {
                if (!PatchProxy.proxy(new Object[]{tag}, this, changeQuickRedirect, false, "do(String)", new Class[]{String.class}, void.class).isSupported) {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(DESCRIPTOR);
                        // The tag is written after the token, in the order onTransact reads them.
                        _data.writeString(tag);
                        mRemote.transact(TRANSACTION_setTag, _data, _reply, 0);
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
    }

    public void setTag(String tag) throws RemoteException;

    void start() throws RemoteException;

    void stop() throws RemoteException;
}
