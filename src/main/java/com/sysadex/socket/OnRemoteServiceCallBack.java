/*
 * The Java that aidl makes of OnRemoteServiceCallBack.aidl:
 * interface OnRemoteServiceCallBack {
 *     void onPeaConnected(String url);
 *     void onPeaDisconneted(long statusCode, String reason);
 *     void onPeaNotify(String content);
 *     void onPeaResponse(int sequence, int returnCode, String content);
 * }
 */
package com.sysadex.socket;

/**
 * Binder interface through which the socket service reports connects, disconnects, pushed messages
 * and replies to a client. Each of the four methods has its own transaction code, and the Stub and
 * the Proxy must agree on that code and on the order of the values in the parcel.
 */
public interface OnRemoteServiceCallBack extends android.os.IInterface {

    /**
     * Receiving side: a local object extends it, and incoming transactions reach onTransact, which
     * unpacks the parcel and calls the matching method.
     */
    abstract class Stub extends android.os.Binder implements OnRemoteServiceCallBack {
        /**
         * Every Proxy call writes this string as the interface token and enforceInterface checks
         * it, so both ends need the exact same text.
         */
        private static final String DESCRIPTOR = "com.sysadex.socket.OnRemoteServiceCallBack";
        /**
         * The codes run consecutively from FIRST_CALL_TRANSACTION, and the range check in
         * onTransact depends on that; a new method needs a code after TRANSACTION_onPeaResponse
         * and a wider check.
         */
        static final int TRANSACTION_onPeaConnected = android.os.IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onPeaDisconneted = android.os.IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onPeaNotify = android.os.IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onPeaResponse = android.os.IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            // Registers this object under the descriptor so that queryLocalInterface in
            // asInterface finds it within the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the object itself when the binder lives in this process,
         * and otherwise a Proxy that marshals each call.
         */
        public static OnRemoteServiceCallBack asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof OnRemoteServiceCallBack) {
                return (OnRemoteServiceCallBack) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside the four are passed to Binder's default handling.
            if (code < TRANSACTION_onPeaConnected || code > TRANSACTION_onPeaResponse) {
                return super.onTransact(code, data, reply, flags);
            }
            // Checks the token the Proxy wrote at the front of the parcel; it has to be read
            // before any argument.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_onPeaConnected:
                    onPeaConnected(data.readString());
                    break;
                case TRANSACTION_onPeaDisconneted:
                    onPeaDisconneted(data.readLong(), data.readString());
                    break;
                case TRANSACTION_onPeaNotify:
                    onPeaNotify(data.readString());
                    break;
                // Only TRANSACTION_onPeaResponse reaches this point, because the range check has
                // already excluded every other code.
                default:
                    // Java evaluates arguments from left to right, so the values are read in the
                    // order the Proxy wrote them: sequence, returnCode, content.
                    onPeaResponse(data.readInt(), data.readInt(), data.readString());
                    break;
            }
            // Marks a normal return so that the caller's readException finds nothing to rethrow.
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements OnRemoteServiceCallBack {
            private final android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            /**
             * Sends the request and waits for the reply with flags 0, then rethrows any exception
             * the remote side reported; both parcels are recycled in finally, so data must not be
             * used after this call.
             */
            private void call(int code, android.os.Parcel data) throws android.os.RemoteException {
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            private android.os.Parcel start() {
                android.os.Parcel data = android.os.Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void onPeaConnected(String url) throws android.os.RemoteException {
                android.os.Parcel data = start();
                data.writeString(url);
                call(TRANSACTION_onPeaConnected, data);
            }

            @Override
            public void onPeaDisconneted(long statusCode, String reason) throws android.os.RemoteException {
                android.os.Parcel data = start();
                // Same order onTransact reads in: the long first, then the reason.
                data.writeLong(statusCode);
                data.writeString(reason);
                call(TRANSACTION_onPeaDisconneted, data);
            }

            @Override
            public void onPeaNotify(String content) throws android.os.RemoteException {
                android.os.Parcel data = start();
                data.writeString(content);
                call(TRANSACTION_onPeaNotify, data);
            }

            @Override
            public void onPeaResponse(int sequence, int returnCode, String content) throws android.os.RemoteException {
                android.os.Parcel data = start();
                data.writeInt(sequence);
                data.writeInt(returnCode);
                data.writeString(content);
                call(TRANSACTION_onPeaResponse, data);
            }
        }
    }

    void onPeaConnected(String url) throws android.os.RemoteException;

    void onPeaDisconneted(long statusCode, String reason) throws android.os.RemoteException;

    void onPeaNotify(String content) throws android.os.RemoteException;

    void onPeaResponse(int sequence, int returnCode, String content) throws android.os.RemoteException;
}
