/*
 * Binder IPC contract with a single call, verify, which carries three strings and returns a
 * boolean. A service subclasses RequestServiceStub and implements verify, and onTransact unpacks
 * incoming calls into it. asInterface gives callers the local object when the binder lives in the
 * same process, and a RequestServiceProxy that packs the call into parcels otherwise. Proxy and
 * stub must agree on the descriptor, the transaction code, and the order requestID, orderParams,
 * pid.
 */
package cn.uc.paysdk.security.ipc;

import android.os.IBinder;

/**
 * This is the interface which provides a method to send wechat pay request to
 * the remote wechat pay service
 */

public interface IRequestService extends android.os.IInterface {
    public static abstract class RequestServiceStub extends android.os.Binder implements
            IRequestService {
        /**
         * Interface token that the proxy writes and enforceInterface checks; the remote side must
         * use this exact string or its calls are rejected.
         */
        private static final String DESCRIPTOR = "cn.uc.paysdk.security.plugin.IRequestService";
        /**
         * The code for verify; any further method would need the next code, assigned the same way
         * on both sides.
         */
        static final int TRANSACTION_verify = (IBinder.FIRST_CALL_TRANSACTION + 0);

        /** Construct the stub and attach it to the interface. */
        public RequestServiceStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IRequestService interface, generating
         * a proxy if needed.
         */
        public static IRequestService asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Returns the object attached by the stub constructor only when the binder is in this
            // process; otherwise it returns null and a proxy is built.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IRequestService))) {
                return ((IRequestService) iin);
            }
            return new RequestServiceProxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply,
                int flags) throws android.os.RemoteException {
            switch (code) {
                // Lets a caller read the descriptor without an interface token check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_verify: {
                    // Throws SecurityException when the caller's token does not match DESCRIPTOR,
                    // before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    final String requestID = data.readString();
                    final String orderParams = data.readString();
                    final String pid = data.readString();

                    final boolean result = this.verify(requestID, orderParams, pid);
                    // The reply layout mirrors what the proxy reads: an exception header first,
                    // then the boolean as an int, 1 for true and 0 for false.
                    reply.writeNoException();
                    reply.writeInt((result ? 1 : 0));
                    return true;
                }
            }
            // Codes not handled here go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class RequestServiceProxy implements IRequestService {
            private android.os.IBinder mRemote;

            RequestServiceProxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public boolean verify(String requestID, String orderParams, String pid)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(requestID);
                    _data.writeString(orderParams);
                    _data.writeString(pid);
                    mRemote.transact(TRANSACTION_verify, _data, _reply, 0);
                    // Rethrows any exception the remote side wrote in place of writeNoException,
                    // before the result int is read.
                    _reply.readException();
                    // Any non-zero int counts as true.
                    _result = (0 != _reply.readInt());
                } finally {
                    // Both parcels are recycled even when transact or readException throws, so
                    // they go back to the pool.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }

    /**
     * Send the Wechat pay order params to the Wechat pay handle service to
     * create pay request
     */
    public boolean verify(String requestID, String orderParams, String pid)
            throws android.os.RemoteException;
}
