/*
 * Runs the Agora RTC engine on its own Looper thread so the engine operations below execute on one
 * thread. A public operation called from any other thread is packed into a Message and posted to
 * WorkerHandler, which calls the same method again on this thread, where it acts directly. Callers
 * must start() the thread and wait in awaitReady() before calling anything, because handler is
 * only created inside run(). exit() stops the looper, detaches the handler and destroys the
 * engine; engine events reach listeners through the dispatcher built in the constructor.
 */
package com.sysadex.sevennujoom.chat.b.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.util.Logger;

import io.agora.rtc.RtcEngine;

public class RtcWorkerThread extends Thread {
    private static final String TAG = RtcWorkerThread.class.getSimpleName();

    /**
     * Message codes for WorkerHandler; they only need to be distinct from each other.
     */
    private static final int MSG_EXIT = 0x1010;
    private static final int MSG_JOIN = 0x2010;
    private static final int MSG_LEAVE = 0x2011;
    private static final int MSG_CLOSE_MIC = 0x3000;
    private static final int MSG_OPEN_MIC = 0x3001;
    private static final int MSG_MUTE = 0x3002;

    private Context context;
    private RtcEventDispatcher dispatcher;

    private RtcEngine engine;
    private WorkerHandler handler;

    /**
     * volatile so ready = true written in run() is seen by other threads polling in awaitReady().
     */
    private volatile boolean ready;

    /**
     * Polls every 20 ms and returns only after the thread has been started and run() has set
     * ready; an interrupt is printed and polling continues.
     */
    public final void awaitReady() {
        while (!ready) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            Logger.d(TAG, "wait for " + RtcWorkerThread.class.getSimpleName());
        }
    }

    @Override
    public void run() {
        Logger.d(TAG, "start to run");

        // prepare() must come before the Handler is built, since the Handler binds to this
        // thread's looper.
        Looper.prepare();

        handler = new WorkerHandler(this);
        // If the app id string is empty, ensureEngine throws and run() ends before ready is set;
        // if engine creation fails it returns null, yet ready still becomes true.
        ensureEngine();

        ready = true;

        // Blocks until exit() quits the looper.
        Looper.loop();
    }

    public final void exit() {
        // Off the worker thread this only posts MSG_EXIT; the handler later calls exit() again on
        // this thread to do the teardown.
        if (Thread.currentThread() != this) {
            Logger.e(TAG, "exit() - exit app thread asynchronously");
            handler.sendEmptyMessage(MSG_EXIT);
            return;
        }

        ready = false;

        Logger.d(TAG, "exit() > start");
        // quit() ends loop() without processing messages still in the queue, so calls posted
        // earlier but not yet handled are discarded.
        Looper.myLooper().quit();

        // From here on WorkerHandler drops any message it still receives instead of calling into
        // this worker.
        handler.detach();
        if (engine != null) {
            // RtcEngine.destroy() is static and releases the SDK's engine; clearing the field
            // afterwards makes ensureEngine create a new one if asked.
            RtcEngine.destroy();
            engine = null;
        }
        if (context != null) {
            context = null;
        }
        if (dispatcher != null) {
            dispatcher = null;
        }

        Logger.d(TAG, "exit() > end");
    }


    public final void leaveChannel(String channel) {
        // channel travels in obj and is used only in log lines; the engine leaves whatever channel
        // it is in.
        if (Thread.currentThread() != this) {
            Logger.e(TAG, "leaveChannel() - worker thread asynchronously " + channel);
            Message envelop = new Message();
            envelop.what = RtcWorkerThread.MSG_LEAVE;
            envelop.obj = channel;
            handler.sendMessage(envelop);
            return;
        }

        if(engine!=null){
            try{
                // Any exception from the engine is caught and ignored, so the log line below still
                // runs.
                engine.leaveChannel();
            }catch (Exception e){

            }

        }
        Logger.d(TAG, "leaveChannel " + channel);
     }

    public final void closeMic() {
        if (Thread.currentThread() != this) {
            Logger.e(TAG, "closeMic() - worker thread asynchronously ");
            handler.sendEmptyMessage(MSG_CLOSE_MIC);
            return;
        }

        // With no engine there is no mic to close.
        if (engine == null) {
            return;
        }
        // role 2: audience
        int flag = engine.setClientRole(2);
        Logger.d(TAG, "closeMic flag:"+flag);
    }

    public final void muteRemoteAudio(boolean isMute) {
        if (Thread.currentThread() != this) {
            Logger.e(TAG, "muteOrOpenVoice() - worker thread asynchronously ");
            Message envelop = new Message();
            envelop.what = RtcWorkerThread.MSG_MUTE;
            // isMute is autoboxed into obj; the MSG_MUTE case unboxes it back to boolean.
            envelop.obj = isMute;
            handler.sendMessage(envelop);
            return;
        }

        if (engine == null) {
            return;
        }
        // Mutes or unmutes every remote user's audio in one call; the returned code is only
        // logged.
        int flag = engine.muteAllRemoteAudioStreams(isMute);
        Logger.d(TAG, "muteOrOpenVoice flag:"+flag);
    }

    public final void joinChannel(String channelName, int optionalUid, String flag) {
        if (Thread.currentThread() != this) {
            Logger.e(TAG, "joinChannel() - worker thread asynchronously " + channelName + " " + optionalUid+" "+flag);
            Message envelop = new Message();
            envelop.what = RtcWorkerThread.MSG_JOIN;
            // channelName and flag travel as a String[] in obj and the uid in arg1; the MSG_JOIN
            // case unpacks them in that order.
            envelop.obj = new String[] {channelName,flag};
            envelop.arg1 = optionalUid;
            handler.sendMessage(envelop);
            return;
        }

        // Unlike the mic and mute methods, joining creates the engine on demand, for example after
        // creation failed in run(); null here means creation failed again.
        if (ensureEngine() == null) {
            Logger.e(TAG, "joinChannel - engine not created " + channelName);
            return;
        }
        // Arguments follow the SDK's order of token, channel name, optional info, uid, so flag is
        // passed in the token position and the optional info is empty.
        engine.joinChannel(flag, channelName, "", optionalUid);

        // Speakerphone routing and playback gain are applied after every join, not once at engine
        // creation.
        engine.setDefaultAudioRoutetoSpeakerphone(true);
        engine.adjustPlaybackSignalVolume(200);

        Logger.d(TAG, "joinChannel " + channelName + " " + optionalUid);
    }

    public final void openMic(String flag) {
        if (Thread.currentThread() != this) {
            Logger.e(TAG, "openMic() - worker thread asynchronously :"+flag);
            Message envelop = new Message();
            envelop.what = RtcWorkerThread.MSG_OPEN_MIC;
            // flag is wrapped in a one-element array; the method uses it only in its log line.
            envelop.obj = new String[] {flag};
            handler.sendMessage(envelop);
            return;
        }

        // With no engine there is no mic to open.
        if (engine == null) {
            return;
        }
        // role 1: broadcaster
        int result = engine.setClientRole(1);
        Logger.info(TAG, "openMic flag:"+result);
    }

    /**
     * Creates the engine at most once and then returns the cached instance. It is called only from
     * run() and joinChannel, both on this thread, so the null check needs no lock. An empty app id
     * throws; if RtcEngine.create throws, null is returned and engine stays null.
     */
    private RtcEngine ensureEngine() {
        if (engine == null) {
            String appId = context.getString(R.string.private_agora_app_id);
            if (TextUtils.isEmpty(appId)) {
                throw new RuntimeException("NEED TO use your App ID, get your own ID at https://dashboard.agora.io/");
            }
            Logger.d(TAG, "ensureRtcEngineReadyLock");
            try {
                // Registering the dispatcher's handler here is how every engine callback reaches
                // the listeners.
                engine = RtcEngine.create(context.getApplicationContext(), appId, dispatcher.engineHandler);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            // live broadcasting profile, joined as audience
            engine.setChannelProfile(1);
            // Each new engine starts as audience, so sending audio needs openMic to switch the
            // role.
            engine.setClientRole(2);
            engine.setHighQualityAudioParameters(true, true, true);
            // Volume reports every 200 ms arrive in onAudioVolumeIndication and go to listeners as
            // EVENT_AUDIO_VOLUME.
            engine.enableAudioVolumeIndication(200, 3);
            engine.enableWebSdkInteroperability(true);
        }
        return engine;
    }

    /**
     * Only stores the context and builds the dispatcher, so listeners can be added through
     * getDispatcher() before start(); the engine and handler wait for run().
     */
    public RtcWorkerThread(Context context) {
        this.context = context;
        dispatcher = new RtcEventDispatcher();
    }

    /**
     * Reads Settings.Secure.ANDROID_ID from the given context; it does not touch any worker state.
     */
    public static String getAndroidId(Context ctx) {
        return Settings.Secure.getString(ctx.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public RtcEventDispatcher getDispatcher() {
        return dispatcher;
    }

    /**
     * Null before run() creates the engine, after exit(), or when creation failed.
     */
    public RtcEngine getEngine() {
        return engine;
    }

    /**
     * Holds the worker in a plain field so detach() can cut the link; it is created in run(), so
     * messages are handled on the worker thread.
     */
    private static final class WorkerHandler extends Handler {
        private RtcWorkerThread worker;

        WorkerHandler(RtcWorkerThread worker) {
            this.worker = worker;
        }

        public void detach() {
            worker = null;
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after exit() has detached the worker land here and are dropped.
            if (worker == null) {
                Logger.e(TAG, "handler is already released! " + msg.what);
                return;
            }

            switch (msg.what) {
                case MSG_EXIT:
                    // Each case calls the public method again; running on the worker thread now,
                    // it skips the posting branch and acts directly.
                    worker.exit();
                    break;
                case MSG_JOIN: {
                    String[] data = (String[]) msg.obj;
                    worker.joinChannel(data[0],msg.arg1,data[1]);
                }
                break;
                case MSG_LEAVE: {
                    String channel = (String) msg.obj;
                    worker.leaveChannel(channel);
                }
                break;
                case MSG_CLOSE_MIC: {
                    worker.closeMic();
                }
                break;
                case MSG_OPEN_MIC: {
                    String[] data = (String[]) msg.obj;
                    worker.openMic(data[0]);
                }
                break;
                case MSG_MUTE: {
                    boolean isMuteRemoteAudio=(Boolean)msg.obj;
                    worker.muteRemoteAudio(isMuteRemoteAudio);
                }
                break;
            }
        }
    }
}
