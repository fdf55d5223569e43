/*
 * The Java that aidl makes of OnRemoteServiceCaller.aidl:
 * interface OnRemoteServiceCaller {
 *     void addRemotePeaCallBack(OnRemoteServiceCallBack callBack);
 *     void connect();
 *     void sendMessage(int sequence, String message);
 *     void shutDown();
 * }
 */
package com.sysadex.socket;

/**
 * Binder interface the socket service exposes to its clients: register a callback, open the
 * connection, send a message with a sequence number, and shut down. Its Stub and Proxy must agree
 * on the transaction codes and on the order of the values in each parcel.
 */
public interface OnRemoteServiceCaller extends android.os.IInterface {

    abstract class Stub extends android.os.Binder implements OnRemoteServiceCaller {
        /**
         * Has to match the token the Proxy writes and that enforceInterface checks.
         */
        private static final String DESCRIPTOR = "com.sysadex.socket.OnRemoteServiceCaller";
        /**
         * The codes run consecutively from FIRST_CALL_TRANSACTION, and the range test in
         * onTransact depends on TRANSACTION_shutDown being the highest.
         */
        static final int TRANSACTION_addRemotePeaCallBack = android.os.IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_connect = android.os.IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_sendMessage = android.os.IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_shutDown = android.os.IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null stays null; a binder from the same process yields its local object, so calls skip
         * parceling; any other binder yields a Proxy.
         */
        public static OnRemoteServiceCaller asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof OnRemoteServiceCaller) {
                return (OnRemoteServiceCaller) iin;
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
            // The binder asks for the interface name with this code; the reply is the descriptor,
            // with no token check.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Unknown codes fall through to Binder's own handling.
            if (code < TRANSACTION_addRemotePeaCallBack || code > TRANSACTION_shutDown) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_addRemotePeaCallBack:
                    // The callback arrives as a binder and asInterface wraps it, giving a Proxy
                    // when the callback lives in another process; a null binder becomes a null
                    // callback.
                    addRemotePeaCallBack(OnRemoteServiceCallBack.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_connect:
                    connect();
                    break;
                case TRANSACTION_sendMessage:
                    sendMessage(data.readInt(), data.readString());
                    break;
                // Reached only for TRANSACTION_shutDown, because the range check has already
                // removed every other code.
                default:
                    shutDown();
                    break;
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements OnRemoteServiceCaller {
            private final android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            /**
             * Blocks until the remote method returns, rethrows any exception it reported, and
             * recycles both parcels in finally.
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
            public void addRemotePeaCallBack(OnRemoteServiceCallBack callBack) throws android.os.RemoteException {
                android.os.Parcel data = start();
                // A null callback is sent as a null binder, which asInterface on the receiving end
                // turns back into null.
                data.writeStrongBinder(callBack != null ? callBack.asBinder() : null);
                call(TRANSACTION_addRemotePeaCallBack, data);
            }

            @Override
            public void connect() throws android.os.RemoteException {
                // connect and shutDown carry no arguments, only the interface token.
                call(TRANSACTION_connect, start());
            }

            @Override
            public void sendMessage(int sequence, String message) throws android.os.RemoteException {
                android.os.Parcel data = start();
                // sequence goes first and message second, the order in which onTransact reads
                // them.
                data.writeInt(sequence);
                data.writeString(message);
                call(TRANSACTION_sendMessage, data);
            }

            @Override
            public void shutDown() throws android.os.RemoteException {
                call(TRANSACTION_shutDown, start());
            }
        }
    }

    void addRemotePeaCallBack(OnRemoteServiceCallBack callBack) throws android.os.RemoteException;

    void connect() throws android.os.RemoteException;

    void sendMessage(int sequence, String message) throws android.os.RemoteException;

    void shutDown() throws android.os.RemoteException;
}
