/*
 * Keeps a PeaClient connection inside a bound service and relays the client's events to every
 * registered OnRemoteServiceCallBack. The client connects in onCreate. Bound clients receive the
 * OnRemoteServiceCaller stub, through which they register callbacks, connect again, send numbered
 * messages or disconnect. Each PeaClient event is fanned out through broadcast, and onDestroy
 * disconnects and drops every callback.
 */
package com.sysadex.socket;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.sysadex.peas.PeaClient;
import com.sysadex.peas.PeaListener;

/**
 * Holds the socket to the logic server in its own process and hands its events to the callbacks
 * that GlobalSocketListener registers. The server's address is a setting: the system properties
 * socket.host and socket.port.
 */
public class SocketRemoteService extends Service {

    /**
     * RemoteCallbackList tracks callbacks by binder and drops any whose process dies, so a dead
     * client needs no explicit removal.
     */
    private final RemoteCallbackList<OnRemoteServiceCallBack> callBacks = new RemoteCallbackList<>();

    private interface Call {
        void on(OnRemoteServiceCallBack callBack) throws RemoteException;
    }

    /**
     * Synchronized so that two events cannot run overlapping broadcasts, which RemoteCallbackList
     * does not allow between beginBroadcast and finishBroadcast.
     */
    private synchronized void broadcast(Call call) {
        int n = callBacks.beginBroadcast();
        try {
            for (int i = 0; i < n; i++) {
                try {
                    call.on(callBacks.getBroadcastItem(i));
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } finally {
            // Runs even if a callback throws an unchecked exception, which leaves the list ready
            // for the next broadcast.
            callBacks.finishBroadcast();
        }
    }

    private final PeaClient client = new PeaClient(new PeaListener() {
        @Override
        public void onPeaConnected() {
            // The address is built from the current properties; with the defaults it is
            // "localhost:9700".
            final String url = host() + ":" + port();
            broadcast(callBack -> callBack.onPeaConnected(url));
        }

        @Override
        public void onPeaDisconneted(long statusCode, String reason) {
            broadcast(callBack -> callBack.onPeaDisconneted(statusCode, reason));
        }

        @Override
        public void onPeaNotify(String content) {
            broadcast(callBack -> callBack.onPeaNotify(content));
        }

        @Override
        public void onPeaResponse(int sequence, int returnCode, String content) {
            broadcast(callBack -> callBack.onPeaResponse(sequence, returnCode, content));
        }
    });

    private final OnRemoteServiceCaller.Stub binder = new OnRemoteServiceCaller.Stub() {
        @Override
        public void addRemotePeaCallBack(OnRemoteServiceCallBack callBack) {
            callBacks.register(callBack);
            // A callback that arrives after the connect still hears of it.
            if (client.isConnected()) {
                try {
                    callBack.onPeaConnected(host() + ":" + port());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void connect() {
            // Host and port are read again on each call, so a changed property takes effect on the
            // next connect.
            client.connect(host(), port());
        }

        @Override
        public void sendMessage(int sequence, String message) {
            client.sendMessage(sequence, message);
        }

        @Override
        public void shutDown() {
            client.disconnect();
        }
    };

    static String host() {
        return System.getProperty("socket.host", "localhost");
    }

    static int port() {
        // A socket.port value that is not a number makes parseInt throw NumberFormatException.
        return Integer.parseInt(System.getProperty("socket.port", "9700"));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Connecting starts as soon as the service is created, which can be before any callback is
        // registered; the check in addRemotePeaCallBack covers a connect that late callbacks
        // missed.
        client.connect(host(), port());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        client.disconnect();
        // kill unregisters every callback and makes later register calls fail, so no event is
        // delivered after destroy.
        callBacks.kill();
        super.onDestroy();
    }
}
