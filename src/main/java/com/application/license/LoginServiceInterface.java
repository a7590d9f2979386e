package com.application.license;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * The remote login service's interface, in the form the AIDL tool writes: the service implements
 * Stub, a client binds and reads the login through Stub.asInterface.
 */
public interface LoginServiceInterface extends IInterface {

    RemoteLoginObject getLoginObject() throws RemoteException;

    abstract class Stub extends Binder implements LoginServiceInterface {

        /**
         * Must be the same string on both sides. The Proxy writes it as the interface token, and
         * onTransact's enforceInterface rejects a call whose token differs.
         */
        private static final String DESCRIPTOR = "com.application.license.LoginServiceInterface";
        /**
         * Proxy and onTransact share this code, so a client built against a different numbering
         * reaches no method.
         */
        static final int TRANSACTION_getLoginObject = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static LoginServiceInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // In the service's own process this returns the Stub itself, and calls skip parceling.
            // Only another process gets a Proxy.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof LoginServiceInterface) {
                return (LoginServiceInterface) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == TRANSACTION_getLoginObject) {
                data.enforceInterface(DESCRIPTOR);
                RemoteLoginObject result = getLoginObject();
                reply.writeNoException();
                // A 1 or 0 presence flag goes before the object. Proxy.getLoginObject reads it in
                // the same order to tell null from a login.
                if (result != null) {
                    reply.writeInt(1);
                    result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements LoginServiceInterface {

            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public RemoteLoginObject getLoginObject() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getLoginObject, data, reply, 0);
                    // Rethrows an exception the service wrote in place of writeNoException, before
                    // any result is read.
                    reply.readException();
                    return reply.readInt() != 0 ? RemoteLoginObject.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
