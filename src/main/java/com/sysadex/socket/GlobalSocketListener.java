/*
 * Eager singleton that connects the app to a socket run inside a bound remote service and fans its
 * events out to registered PeaListeners. Building the instance binds the service; once it is
 * connected, a callback stub is registered there. Each socket connect triggers a bind-login-key
 * request with sequence 2. Only a successful reply to it sets hasBindLoginKey and tells listeners
 * they are connected, so listeners see "connected" only after the login key is bound. A disconnect
 * clears the flag, informs the listeners and reconnects at once when the network is up; other
 * responses and notifies go to the listeners.
 */
package com.sysadex.socket;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.sysadex.peas.PeaListener;
import com.sysadex.peas.network.NetworkState;
import com.sysadex.sevennujoom.android.activities2.MessageBuilder;
import com.sysadex.sevennujoom.android.biz.DailyRecordManager;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.events.EventLogger;
import com.sysadex.sevennujoom.android.events.SocketEvents;
import com.sysadex.sevennujoom.android.jsonbean.message.BaseMessage;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.optimize.logic.UserSessionManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GlobalSocketListener {
    private final int RSP_CODE_SUCCESS = 0; // success
    /**
     * Replies carrying this sequence go to onHandleBindLoginKeyRsp and are never passed to the
     * listeners.
     */
    private final int SEQ_BIND_LOGIN_KEY = 2;
    /**
     * Set true on a successful bind reply; reset to false on disconnect.
     */
    private boolean hasBindLoginKey = false;

    // 私有化构造函数
    private GlobalSocketListener() {
        Intent intent = new Intent("com.sysadex.socket.SocketRemoteService");
        intent.setPackage("com.sysadex.haahi");
        // Field initializers run before this constructor body, so connection is already set here.
        // Binding is asynchronous, and remoteCaller stays null until onServiceConnected runs.
        MyApplication.getInstance().bindService(intent, connection, Context.BIND_AUTO_CREATE);

        Logger.log("binder", " start remote service ============================================== " +
                "GlobalSocketListener");

    }

    /**
     * Stays null until the service connects; every call made through it checks for null first, so
     * messages sent before then are dropped.
     */
    private OnRemoteServiceCaller remoteCaller;

    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            remoteCaller = OnRemoteServiceCaller.Stub.asInterface(service);
            try {
                // Registering the stub is what makes the remote service report connects,
                // disconnects, notifies and responses back to this object.
                remoteCaller.addRemotePeaCallBack(remoteCallBack);

            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    };

    private OnRemoteServiceCallBack.Stub remoteCallBack = new OnRemoteServiceCallBack.Stub() {
        @Override
        public void onPeaConnected(String url) {

            SocketEvents.reportConnected(url);

            // A fresh socket connection carries no bound login key, because the disconnect before
            // it cleared the flag, so the bind request is sent again.
            sendBindLoginKey();
        }

        @Override
        public void onPeaDisconneted(long statusCode, String reason) {
            peaDisconneted(statusCode, reason);
            // An immediate reconnect is tried only while the network is reported as available.
            if (NetworkState.getInstance().hasNetwork() && remoteCaller != null) {
                try {
                    remoteCaller.connect();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onPeaNotify(String content) {
            peaNotify(content);
        }

        @Override
        public void onPeaResponse(int sequence, int returnCode, String content) {
            peaResponse(sequence, returnCode, content);
        }
    };

    public void peaDisconneted(long statusCode, String reason) {
        // Clearing the flag makes the next getHasBindLoginKey call send a new bind request.
        hasBindLoginKey = false;

        SocketEvents.reportDisconnected(statusCode, reason);

        for (PeaListener callback : peaSdkCallBacks) {
            callback.onPeaDisconneted(statusCode, reason);
        }
    }

    private void peaNotify(String strContent) {
        BaseMessage msg = MessageBuilder.getInstance().parseMessage(strContent);
        // A notify whose command id is 600008 also sets today's daily-record flag; every notify,
        // including that one, still goes to all listeners.
        if (msg != null && msg.getCommandId() == 600008) {
            DailyRecordManager.getInstance().setRecordedToday(true);
        }
        for (PeaListener callback : peaSdkCallBacks) {
            callback.onPeaNotify(strContent);
        }
    }

    private void peaResponse(int sequence, int returnCode, String strContent) {
        switch (sequence) {
            case SEQ_BIND_LOGIN_KEY:
                onHandleBindLoginKeyRsp(returnCode, strContent);
                break;
            default:
                for (PeaListener callback : peaSdkCallBacks) {
                    callback.onPeaResponse(sequence, returnCode, strContent);
                }
                break;
        }
    }

    private void onHandleBindLoginKeyRsp(int returnCode, String strContent) {
        // On return code 0 the key is marked bound and the listeners get onPeaConnected. Code 99
        // logs the event and starts an automatic login with the stored login info instead of
        // retrying. Any other code sends the bind request again.
        if (returnCode == RSP_CODE_SUCCESS) {
            hasBindLoginKey = true;
            SocketEvents.reportBindLoginKey();
            for (PeaListener callback : peaSdkCallBacks) {
                callback.onPeaConnected();
            }
        } else if (returnCode == 99) {
            EventLogger.logClick("login_code_99", "bind loginKey:" + MyApplication
                    .getLoginInfo(0) + ",sequence:" + SEQ_BIND_LOGIN_KEY + ",time:" + System
                    .currentTimeMillis());
            UserSessionManager.performAutoLogin(MyApplication.getLoginInfo(0));
        } else {
            /**
             * 绑定失败，重新绑定
             */
            sendBindLoginKey();
        }
    }

    // 单例模式
    private static final GlobalSocketListener instance = new GlobalSocketListener();

    /**
     * The instance is created when the class is first loaded, so the service is bound once per
     * process at that point.
     */
    public static GlobalSocketListener getInstance() {
        return instance;
    }

    // The socket's thread walks the listeners while screens add and remove theirs on the main thread.
    private List<PeaListener> peaSdkCallBacks = new CopyOnWriteArrayList<PeaListener>();

    /**
     * Null and already-registered listeners are ignored, so adding the same listener twice still
     * notifies it only once.
     */
    public void onAddPeasCallBack(PeaListener peasCallBack) {
        if (peasCallBack != null && !peaSdkCallBacks.contains(peasCallBack)) {
            peaSdkCallBacks.add(peasCallBack);
        }
    }

    public void onRemovePeasCallBack(PeaListener peasCallBack) {
        if (peasCallBack != null) {
            peaSdkCallBacks.remove(peasCallBack);
        }
    }

    public void sendBindLoginKey() {
        // When no user is logged in, nothing is sent and the bound flag stays false.
        if (MyApplication.isLoggedIn()) {
            String msgInfo = MyApplication.getLoginInfo(0);
            sendLogicMsg(SEQ_BIND_LOGIN_KEY, MessageBuilder.getInstance()
                    .buildLikeMessage(msgInfo));
        }
    }

    public boolean getHasBindLoginKey() {
        // Querying the flag has a side effect. While unbound it sends a new bind request but still
        // returns false, because the reply arrives later on the callback thread.
        if (!hasBindLoginKey) {
            sendBindLoginKey();
        }
        return hasBindLoginKey;
    }

    public void sendLogicMsg(int seq, String msg) {
        // Before the service connects, the message is silently dropped; a RemoteException is only
        // printed.
        if (remoteCaller != null) {
            try {
                remoteCaller.sendMessage(seq, msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks the remote socket to shut down if connected, then stops the service by the same action
     * and package used to bind it.
     */
    public void shutDownRemoteService() {
        if (remoteCaller != null) {
            try {
                remoteCaller.shutDown();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        Intent intent = new Intent("com.sysadex.socket.SocketRemoteService");
        intent.setPackage("com.sysadex.haahi");
        MyApplication.getInstance().stopService(intent);
    }

    /**
     * Lets callers force a socket reconnect; it does nothing while the service is not yet
     * connected.
     */
    public void onRemoteServiceSocketReconnect() {
        if (remoteCaller != null) {
            try {
                remoteCaller.connect();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
