/*
 * Drives a singleton video library for one live room. It covers host broadcasting (start, stop,
 * pause, resume), joining and leaving as an audience member, and starting or stopping a
 * co-streaming link, and it receives library callbacks as a SimpleEventHandler and chat events as
 * an EventListener. Broadcast state lives in static LivePushManager fields (livingState,
 * trueEndLive, pendingSwitch), so every instance reads and changes the same state. startLive first
 * tells the server the room is going online, and only a code 0 reply starts library streaming with
 * this object as its handler; onUserJoined then moves the state from idle to living. A Handler
 * runs the 60-second pause timeout and the repeating link heartbeat that polls the server for link
 * state.
 */
package com.sysadex.sevennujoom.link.control;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.sysadex.haahi.R;
import com.sysadex.debug.DebugLog;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.events.LiveRoomEvents;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgVideo;
import com.sysadex.sevennujoom.android.servicies.LivePushManager;
import com.sysadex.sevennujoom.android.servicies.StartStopListener;
import com.sysadex.sevennujoom.android.servicies.VideoEventListener;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.EventListener;
import com.sysadex.sevennujoom.chat.b.IntParser;
import com.sysadex.sevennujoom.link.event.LinkRangeMessage;
import com.sysadex.sevennujoom.link.event.LinkStateMessage;
import com.sysadex.sevennujoom.link.response.LinkStateResponse;
import com.sysadex.sevennujoom.link.jsonbean.LinkState;
import com.sysadex.sevennujoom.optimize.callback.BaseCallback;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.sysadex.sevennujoom.optimize.response.StringDataParser;
import com.sysadex.videolibrary.listener.SimpleEventHandler;

public class LiveLinkManager extends SimpleEventHandler implements EventListener {
    final String TAG = LiveLinkManager.class.getSimpleName();
    public static final int STATE_IDLE = 0;
    public static final int STATE_LIVING = 1;
    private static final int STATE_STARTING = 1;
    private static final int STATE_LINKING = 2;
    private static final int STATE_ENDED = 3;
    /**
     * 0 selects the host branch in createRenderView and startLink; any other value selects the
     * other branch.
     */
    private int mode;        //模式
    private ViewGroup hostView;    //主播显示视图
    private ViewGroup audienceView;    //观众显示视图
    private VideoEventListener liveCallback;
    /**
     * Set at construction and reset in onUserJoined on the idle-to-living change; stopLive reports
     * now minus this value as the live duration in milliseconds.
     */
    private long startTime = System.currentTimeMillis();
    private String token;
    private String url;
    private String key;
    private Activity activity;
    private StartStopListener joinListener;
    /**
     * Both dimensions are copied from onNetworkQuality's arguments and only read back when
     * stopLive reports them.
     */
    private double videoWidth;
    private double videoHeight;
    private int roomId;
    private boolean audioOnly;
    public double getVideoHeight() {
        return videoHeight;
    }
    public double getVideoWidth() {
        return videoWidth;
    }

    /**
     * This constructor leaves token and joinListener null and roomId 0; with roomId 0,
     * pollLinkState returns early and server calls use room 0 until setRoomId is called.
     */
    public LiveLinkManager(Activity activity, int mode, ViewGroup hostView, ViewGroup audienceView, VideoEventListener liveCallback) {
        this.activity = activity;
        this.mode = mode;
        this.hostView = hostView;
        this.audienceView = audienceView;
        this.liveCallback = liveCallback;
    }

    public LiveLinkManager(Activity activity, int mode, ViewGroup hostView, ViewGroup audienceView, String token, VideoEventListener liveCallback, StartStopListener joinCallback, int roomId) {
        this.activity = activity;
        this.mode = mode;
        this.hostView = hostView;
        this.audienceView = audienceView;
        this.token = token;
        this.liveCallback = liveCallback;
        this.joinListener = joinCallback;
        this.roomId = roomId;
    }

    /**
     * Mode 0 renders into hostView with the boolean flag false; other modes render into
     * audienceView with it true. Both use the current audioOnly value and the voice animation
     * drawable.
     */
    private void createRenderView() {
        if (mode == 0) {
            if(DebugLog.enabled)
            {
                DebugLog.getInstance().log(TAG, "HOST_AUDIENCE_LINK", "FSLiveManager createRenderView host");
            }
            com.sysadex.videolibrary.LiveLinkManager.getInstance().createRenderer(activity, hostView, false,audioOnly,R.drawable.anim_voice);
        } else {
            if(DebugLog.enabled)
            {
                DebugLog.getInstance().log(TAG, "HOST_AUDIENCE_LINK", "FSLiveManager createRenderView audience");
            }
            com.sysadex.videolibrary.LiveLinkManager.getInstance().createRenderer(activity, audienceView, true,audioOnly,R.drawable.anim_voice);
        }
    }

    /**
     * Acts only when url and key are both non-empty and the shared state is idle; a non-idle state
     * is ignored without a log. url, key and audioOnly are stored because the library is started
     * later, from sendStartLiveMsg's code 0 branch, and not here.
     */
    public void startLive(String url, String key, String title, String notice, boolean audioOnly) {
        if(!TextUtils.isEmpty(url)&&!TextUtils.isEmpty(key)) {
            if (LivePushManager.livingState == LivePushManager.STATE_IDLE) {
                this.url = url;
                this.key = key;
                this.audioOnly = audioOnly;
                sendStartLiveMsg(true, title, notice);
            }
        }else {
            if(DebugLog.enabled)
            {
                DebugLog.getInstance().log(TAG, "HOST_AUDIENCE_LINK", "url or key is empty !");
            }
        }
    }

    /**
     * The trueEndLive guard makes repeat calls, for example from onError and from the pause
     * timeout, act only once. Order: mark the shared state ended, stop the library, tell the
     * server the room is offline, report position 3 with height, width and duration, and then
     * report onVideoEnd. If startTime was 10000 and now is 70000, the duration passed is 60000.
     */
    public void stopLive(MsgVideo msgVideo) {
        if (!LivePushManager.trueEndLive) {
            if (DebugLog.enabled) {
                DebugLog.getInstance().log(TAG, "HOST_AUDIENCE_LINK", "------------推流sdk---endLive---------------");
            }
            LivePushManager.livingState = LivePushManager.STATE_ENDED;
            if (DebugLog.enabled) {
                DebugLog.getInstance().log(TAG, "HOST_AUDIENCE_LINK", " FSLiveManager"+" stopLive");
            }
            com.sysadex.videolibrary.LiveLinkManager.getInstance().stopLive();
            sendStartLiveMsg(false, null, null);
            if (liveCallback != null) {
                liveCallback.onPosition(3, getVideoHeight(), getVideoWidth(), System.currentTimeMillis() - startTime);
                liveCallback.onVideoEnd(msgVideo);
            }
            // Dropping every queued message and runnable cancels both a pending pause timeout and
            // the link heartbeat.
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            LivePushManager.trueEndLive = true;
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * 暂停超时消息，暂停60s后仍在直播则下播。
     */
    final static int MSG_LIVE_PAUSING = 0;

    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds this
     * object, so the manager must be created on a thread that has one, such as the main thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LIVE_PAUSING:
                    // The state is checked again when the timeout fires, so a live that has
                    // already ended or was never marked living is left alone.
                    if(isLiving()){
                        if(DebugLog.enabled)DebugLog.getInstance().log(TAG, "HOST_AUDIENCE_LINK", "------------MSG_LIVE_IS_PAUSING--->endLive");
                        LiveRoomEvents.endLivePause();
                        stopLive(null);
                    }
                    break;
            }
        }
    };
    /**
     * Works only while the shared state is living. It pauses the library, reports the paused show
     * state to the server, and queues the timeout 60000 ms later; resumeLive removes every queued
     * timeout.
     */
    public void pauseLive() {
        if (LivePushManager.livingState == LivePushManager.STATE_LIVING) {
            if(DebugLog.enabled)DebugLog.getInstance().log(TAG, "HOST_AUDIENCE_LINK", "FSLiveManager onPause");
            com.sysadex.videolibrary.LiveLinkManager.getInstance().pause();
            ApiRequests.sendShowState(roomId, true).enqueue(new BaseCallback());
            handler.sendEmptyMessageDelayed(MSG_LIVE_PAUSING, 60000);
            if(DebugLog.enabled)DebugLog.getInstance().log(TAG, "HOST_AUDIENCE_LINK", "------------sdk---暂停直播---------------livingState = " + LivePushManager.livingState);
        }
    }

    /**
     * Removing MSG_LIVE_PAUSING cancels the pending timeout, so a pause followed by a resume
     * within 60 seconds keeps the live running.
     */
    public void resumeLive() {
        if (LivePushManager.livingState == LivePushManager.STATE_LIVING) {
            if (DebugLog.enabled) DebugLog.getInstance().log(TAG, "HOST_AUDIENCE_LINK", "FSLiveManager onResume");
            com.sysadex.videolibrary.LiveLinkManager.getInstance().resume();
            ApiRequests.sendShowState(roomId, false).enqueue(new BaseCallback());
            handler.removeMessages(MSG_LIVE_PAUSING);
            if (DebugLog.enabled) DebugLog.getInstance().log(TAG, "HOST_AUDIENCE_LINK", "------------sdk---恢复直播---------------livingState = " + LivePushManager.livingState);
        }
    }

    /**
     * Only the first join while idle changes state and fires joinListener.onStart; later joins
     * only log. Resetting startTime here measures the duration from the join, not from
     * construction.
     */
    @Override
    public void onUserJoined(String channel, int uid) {
        super.onUserJoined(channel, uid);
        if(DebugLog.enabled)
        {
            DebugLog.getInstance().log(TAG, "HOST_AUDIENCE_LINK", "onJoinRoomSuccess channel,uid:"+channel+","+uid);
        }
        if (LivePushManager.livingState == LivePushManager.STATE_IDLE) {
            startTime = System.currentTimeMillis();
            LivePushManager.livingState = LivePushManager.STATE_LIVING;
            if (joinListener != null) {
                joinListener.onStart();
            }
        }
    }

    /**
     * Any library error ends the live: the status is reported as a string through LiveRoomEvents,
     * then stopLive runs with no video message.
     */
    @Override
    public void onError(int status) {
        super.onError(status);
        if (DebugLog.enabled) {
            DebugLog.getInstance().log(TAG, "HOST_AUDIENCE_LINK", "------------onError---status:" + status);
        }
        LiveRoomEvents.endLiveLibFailed(String.valueOf(status));
        stopLive(null);
    }

    @Override
    public void onNetworkQuality(int width, int height) {
        super.onNetworkQuality(width, height);
        videoWidth = width;
        videoHeight = height;
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid) {
        if (DebugLog.enabled) {
            DebugLog.getInstance().log(TAG, "HOST_AUDIENCE_LINK", "------------onFirstRemoteVideoDecoded---uid:" + uid);
        }
    }

    @Override
    public void onUserOffline(int uid) {
        if (DebugLog.enabled) {
            DebugLog.getInstance().log(TAG, "HOST_AUDIENCE_LINK", "------------onUserOffline---uid:" + uid);
        }
    }

    /**
     * With online false the reply is only logged. With online true, code 215 parses data into a
     * MsgVideo and passes it on, code 0 starts streaming, and any other code is passed on with a
     * null message. A failed request while going online is reported as code 404.
     */
    public void sendStartLiveMsg(final boolean online,String title,String notice) {
        ApiRequests.sendStartLive(roomId, title, notice, online).setParser(new StringDataParser()).enqueue(new ModelCallback<StringDataParser>() {
            @Override
            protected void onSuccess(StringDataParser response) {
                if(DebugLog.enabled)
                {
                    DebugLog.getInstance().log(TAG, "HOST_AUDIENCE_LINK", "sendStartLiveMsg online,code："+online+","+response.code);
                }
                if (online) {
                    if (response.code == 215) {
                        MsgVideo msgVideo = JsonUtil.jsonToObj(response.data,MsgVideo.class);
                        if (liveCallback != null) {
                            if (DebugLog.enabled)
                                DebugLog.getInstance().log(TAG, "HOST_AUDIENCE_LINK", "---------sendStartLiveMsg   --------------" + response.code);
                            liveCallback.onVideoMessage(msgVideo, response.code);
                        }
                    } else if (response.code == 0) {
                        // Always stores true, since this branch runs only when online is true.
                        LivePushManager.pendingSwitch = online;
                        if (liveCallback != null) {
                            liveCallback.onPosition(1, 0, 0, 0);
                            liveCallback.onLiveStarted();
                        }
                        if (DebugLog.enabled) {
                            DebugLog.getInstance().log(TAG, "HOST_AUDIENCE_LINK", "----sendStartLiveMsg-------url = " + url + "---isStartLive" + LivePushManager.pendingSwitch);
                        }
                        if(DebugLog.enabled)DebugLog.getInstance().log(TAG, "HOST_AUDIENCE_LINK", "FSLiveManager startLive");
                        // The room id is passed both as a string and as an int, and url and key
                        // are joined with no separator to form the push address; this object
                        // receives the library's callbacks.
                        com.sysadex.videolibrary.LiveLinkManager.getInstance().startLive(activity, roomId+"", roomId, token, url + key, LiveLinkManager.this);
                    }else{
                        if(DebugLog.enabled)DebugLog.getInstance().log(TAG, "HOST_AUDIENCE_LINK", "---------sendStartLiveMsg   --------------" + response.code);
                        if (liveCallback != null) {
                            liveCallback.onVideoMessage(null, response.code);
                        }
                    }
                }
            }
            @Override
            protected void onError() {
                if(DebugLog.enabled)DebugLog.getInstance().log(TAG, "HOST_AUDIENCE_LINK", "---------sendStartLiveMsg   notifyFailure--------------");
                if (online && liveCallback != null) {
                    liveCallback.onVideoMessage(null, 404);
                }
            }
        });
    }


    public void setRoomId(int roomId)
    {
        this.roomId = roomId;
    }

    /**
     * Reads the shared static state, so it reflects a live started through any instance.
     */
    public boolean isLiving() {
        return LivePushManager.livingState == LivePushManager.STATE_LIVING;
    }

    public void switchCamera() {
        com.sysadex.videolibrary.LiveLinkManager.getInstance().switchCamera();
    }


    /**
     * Mode 0 only starts a preview in audienceView. Other modes start the heartbeat, create a
     * renderer unless the link is audio only, and join using the room id as a string, the
     * logged-in id parsed by IntParser, the token and hostView.
     */
    public void startLink(boolean isAudioOnly)
    {
        this.audioOnly = isAudioOnly;
        if(DebugLog.enabled)
        {
            DebugLog.getInstance().log(TAG, "HOST_AUDIENCE_LINK", "FSLiveManager startLink isAudioOnly="+isAudioOnly);
        }
        if(mode == 0)
        {
            com.sysadex.videolibrary.LiveLinkManager.getInstance().startPreviewIn(audienceView);
        }else{
            // The first poll runs 5 s after this call and each later poll 15 s after the previous
            // one, for example at 5 s, 20 s and 35 s.
            handler.postDelayed(heartbeatTask,5000);
            if(!isAudioOnly)
            {
                createRenderView();
            }
            com.sysadex.videolibrary.LiveLinkManager.getInstance().startLink(activity, roomId+"", IntParser.parseInt(MyApplication.getLoginInfo(1)), token, hostView, null);
        }
    }

    public void stopLink()
    {
        // removeCallbacks clears every queued copy of the heartbeat, so polling stops even if
        // startLink was called more than once.
        handler.removeCallbacks(heartbeatTask);
        if(DebugLog.enabled)
        {
            DebugLog.getInstance().log(TAG, "HOST_AUDIENCE_LINK", "FSLiveManager stopLink!");
        }
        com.sysadex.videolibrary.LiveLinkManager.getInstance().stopLink();
    }

    public void onLinkReady()
    {

    }

    @Override
    public void onEvent(ChatEvents.Event e)
    {
        // Events with any other code are ignored; each cast assumes that an event with that code
        // is that message class.
        switch(e.getCode())
        {
            // Stops the link, including its polling, and then leaves the audience room, in that
            // order.
            case 3816:
                stopLink();
                leaveRoom();
                break;
            case 3817:
                LinkStateMessage linkState = (LinkStateMessage) e;
                handleLinkStart(linkState);
                break;
            case 3818:
                LinkRangeMessage updateMsg = (LinkRangeMessage) e;
                updateRenderLayout(updateMsg);
                break;
            case 3819:
                switchCamera();
                break;
        }
    }

    /**
     * start equal to 1 selects the voice renderer. end equal to 1 moves rendering into hostView
     * and end equal to 2 into audienceView, each with its own pair of boolean flags; any other end
     * value changes nothing.
     */
    private void updateRenderLayout(LinkRangeMessage linkRange)
    {
        boolean isVoice = linkRange.start == 1;
        if (linkRange.end == 1)
        {
            com.sysadex.videolibrary.LiveLinkManager.getInstance().switchRenderer(activity, isVoice, hostView, false, R.drawable.anim_voice,true);
        }
        else if (linkRange.end == 2)
        {
            com.sysadex.videolibrary.LiveLinkManager.getInstance().switchRenderer(activity, isVoice, audienceView, true, R.drawable.anim_voice,false);
        }
    }

    /**
     * userId equal to 1 starts a link: status 1 first takes linkType as the new room id, extra
     * becomes the token, and sequence equal to 1 means audio only. Any other userId stops the link
     * in both modes.
     */
    private void handleLinkStart(LinkStateMessage linkMessage)
    {
        if(linkMessage.userId == 1)
        {
            if(linkMessage.status == 1)
            {
                setRoomId(linkMessage.linkType);
            }
            token = linkMessage.extra;
            startLink(linkMessage.sequence == 1);
        }else {
            if(mode == 0)
            {
                stopLink();
            }else {
                stopLink();
            }
        }
    }

    /**
     * Cancels the heartbeat and the pause timeout before releasing the library, so no queued task
     * fires afterwards; the shared LivePushManager state is not changed.
     */
    public void destroy()
    {
        handler.removeCallbacks(heartbeatTask);
        handler.removeMessages(MSG_LIVE_PAUSING);
        if(DebugLog.enabled)
        {
            DebugLog.getInstance().log(TAG, "HOST_AUDIENCE_LINK", "FSLiveManager onDestroy");
        }
        com.sysadex.videolibrary.LiveLinkManager.getInstance().release();
    }

    /**
     * The request is sent with a BaseCallback, and its result is not read here.
     */
    public void reportLinkState(int roomId,int action)
    {
        ApiRequests.roomSuspend(roomId,action).enqueue(new BaseCallback());
    }

    /**
     * Unlike pauseLive, this checks no state, reports nothing to the server and queues no timeout.
     */
    public void pauseAudience()
    {
        if(DebugLog.enabled)
        {
            DebugLog.getInstance().log(TAG, "HOST_AUDIENCE_LINK","FSLiveManager audienceUserPause roomId:"+roomId);
        }
        com.sysadex.videolibrary.LiveLinkManager.getInstance().pause();
    }

    /**
     * Unlike resumeLive, this checks no state, reports nothing to the server and removes no
     * timeout.
     */
    public void resumeAudience()
    {
        if(DebugLog.enabled)
        {
            DebugLog.getInstance().log(TAG, "HOST_AUDIENCE_LINK","FSLiveManager audienceUserResume roomId:"+roomId);
        }
        com.sysadex.videolibrary.LiveLinkManager.getInstance().resume();
    }

    // 每15秒轮询一次连麦状态
    Runnable heartbeatTask =new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, 15 * 1000);
            pollLinkState();
        }
    };

    private void pollLinkState()
    {
        // Room ids below 1, such as the 0 left by the short constructor, skip the request.
        if(roomId < 1)
        {
            return;
        }
        ApiRequests.roomState(roomId).setParser(new LinkStateResponse()).enqueue(new ModelCallback<LinkStateResponse>()
        {
            @Override
            protected void onSuccess(LinkStateResponse response)
            {
                if(response.code == 0)
                {
                    LinkState linkState = response.linkState;
                    if(linkState != null)
                    {
                        // TextUtils.equals accepts null, so a missing login id counts as a
                        // mismatch. If the login id is "1001" and the link belongs to user 1002,
                        // or the state is -1, the link is stopped, which also ends the heartbeat.
                        if(!TextUtils.equals(MyApplication.getLoginInfo(1),String.valueOf(linkState.userId)) || linkState.state == -1)
                        {
                            if(DebugLog.enabled)
                            {
                                DebugLog.getInstance().log(TAG, "HOST_AUDIENCE_LINK", "用户定时拉取连麦状态不是自己需要停止连麦！userId,state:"+linkState.userId+","+linkState.state);
                            }
                            stopLink();
                        }
                    }
                }
            }

            @Override
            protected void onError()
            {

            }
        });
    }

    /**
     * Stores roomId and token, then joins with a separate SimpleEventHandler rather than this
     * instance, so these library callbacks reach only the given LiveCallback and never touch the
     * shared living state. callback is used without a null check.
     */
    public void joinRoomAsAudience(int roomId,String token,final LiveCallback callback)
    {
        this.roomId = roomId;
        this.token = token;
        if(DebugLog.enabled)
        {
            DebugLog.getInstance().log(TAG, "HOST_AUDIENCE_LINK", "FSLiveManager audienceJoinRoom roomId:"+roomId);
        }
        com.sysadex.videolibrary.LiveLinkManager.getInstance().startAudienceLink(activity, roomId+"",IntParser.parseInt(MyApplication.getLoginInfo(1)) , this.token, hostView, audienceView, new SimpleEventHandler()
        {
            @Override
            public void onFirstRemoteVideoDecoded(int uid)
            {
                if (DebugLog.enabled)
                {
                    DebugLog.getInstance().log(TAG, "HOST_AUDIENCE_LINK","onFirstRemoteVideoDecoded="+uid);
                }
                callback.onRemoteVideoReady();
            }

            @Override
            public void onUserOffline(int uid)
            {

            }

            @Override
            public void onUserJoined(String channel, int uid)
            {
                if (DebugLog.enabled)
                {
                    DebugLog.getInstance().log(TAG, "HOST_AUDIENCE_LINK","onJoinRoomSuccess");
                }
                callback.onJoinSuccess();
            }

            @Override
            public void onError(int error)
            {
                if (DebugLog.enabled)
                {
                    DebugLog.getInstance().log(TAG, "HOST_AUDIENCE_LINK","onError"+error);
                }
                // On a join error the heartbeat is stopped before the caller is told about the
                // error.
                handler.removeCallbacks(heartbeatTask);
                callback.onError(error);
            }
        });
    }

    public void leaveRoom()
    {
        if(DebugLog.enabled)
        {
            DebugLog.getInstance().log(TAG, "HOST_AUDIENCE_LINK","FSLiveManager audienceLeaveRoom");
        }
        com.sysadex.videolibrary.LiveLinkManager.getInstance().stopAudienceLink();
    }

    /**
     * Only delegates to leaveRoom; the link is not stopped here.
     */
    public void leave()
    {
        leaveRoom();
    }

    /**
     * Stops the link and its polling, then leaves the audience room, as event 3816 does.
     */
    public void reset()
    {
        stopLink();
        leaveRoom();
    }

    /**
     * Receives the three outcomes of joinRoomAsAudience: first remote video decoded, room joined,
     * or an error code from the library.
     */
    public interface LiveCallback
    {
        void onRemoteVideoReady();
        void onJoinSuccess();
        void onError(int error);
    }
}
