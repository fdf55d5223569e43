/*
 * Acts as a single peer of a live room, wiring camera capture, encoding and playback into the
 * session inherited from PIiRoomPeerShared. The public constructors fill in default collaborators
 * and pass them, with a fixed version string and the device id, to the shared base. configure must
 * run first. It builds the push configuration and the transcoder wrapper, then hands the wrapper,
 * a window host and an AecSwitch to the session, starting the session at once when preview was
 * requested. Later calls either reach the local transcoder through that wrapper or look up remote
 * players through deviceController, and most of them first pass rejectIfMultiplePeers.
 */
package com.sysadex.fission_iroom;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.AudioRecord;
import android.view.View;

import com.sysadex.fission_iroom.api.JsonConverter;
import com.sysadex.fission_iroom.api.Logger;
import com.sysadex.fission_iroom.api.LiveBaseApi;
import com.sysadex.fission_iroom.api.UiTaskRunner;
import com.sysadex.fission_iroom.core.PeerPlayer;
import com.sysadex.fission_iroom.impl.AecSwitch;
import com.sysadex.fission_iroom.impl.AndroidJsonConverter;
import com.sysadex.fission_iroom.impl.AudioRouteController;
import com.sysadex.fission_iroom.impl.CapabilityChecker;
import com.sysadex.fission_iroom.impl.MainThreadExecutor;
import com.sysadex.fission_iroom.impl.NativeBridge;
import com.sysadex.fission_iroom.impl.NetworkReachability;
import com.sysadex.fission_iroom.impl.PeerWindowHost;
import com.sysadex.fission_iroom.impl.PsLogger;
import com.sysadex.fission_iroom.impl.PushConfig;
import com.sysadex.fission_iroom.impl.TranscoderWrapper;
import com.sysadex.fission_iroom.utils.TextUtils;
import com.sysadex.transcoder.Transcoder;
import com.sysadex.transcoder.TranscoderCallbacks;
import com.sysadex.transcoder.TranscoderConfigV2;
import com.sysadex.transcoder.consumer.MediaCodecConsumerFactory;
import com.sysadex.transcoder.consumer.PreviewConsumerFactory;
import com.sysadex.transcoder.consumer.PrimaryConsumerFactory;
import com.sysadex.transcoder.producer.CameraProducerFactory;
import com.sysadex.transcoder.utils.DeviceUtil;

import www.fission.com.ijkvideoview.IjkVideoView;

public class PIiRoomPeer extends PIiRoomPeerShared {

    private final Activity activity;
    private final UiTaskRunner uiTaskRunner2;
    private final Logger logger2;
    private final String userId;

    /**
     * Kept so configure can give it to the window host; the base class receives the same callback.
     */
    private PIiRoomShared.PeerCallback peerCallback;

    private TranscoderWrapper transcoderWrapper;

    /**
     * Uses role 4 and takes the preview flag from the caller.
     */
    public PIiRoomPeer(Activity activity, String uid, boolean previewAtStart, PIiRoomShared.PeerCallback callback) {
        this(activity, uid, 4, previewAtStart, callback);
    }

    /**
     * Previews at start only when role is 2. For example, role 4 gives previewAtStart false.
     */
    public PIiRoomPeer(Activity activity, String uid, int role, PIiRoomShared.PeerCallback callback) {
        this(activity, uid, role, role == 2, callback);
    }


    private PIiRoomPeer(Activity activity, String uid, int role, boolean previewAtStart, PIiRoomShared.PeerCallback callback) {
        // Supplies the default bridge, JSON converter, main-thread runner and logger. The next
        // constructor uses the same runner and logger for both the base class and this class.
        this(new NativeBridge(), new AndroidJsonConverter(), new MainThreadExecutor(), new PsLogger(), activity, uid, role, previewAtStart, callback);
    }

    private PIiRoomPeer(
            LiveBaseApi baseApi,
            JsonConverter jsonConverter,
            UiTaskRunner uiTaskRunner,
            Logger logger,
            Activity activity,
            String uid,
            int role,
            boolean previewAtStart,
            PIiRoomShared.PeerCallback callback) {
        // The capability checker, network reachability and audio route controller are built here
        // from the activity, so each peer gets its own instances.
        super((new CapabilityChecker(activity, logger)), (new NetworkReachability(activity, logger)), baseApi,
                jsonConverter, uiTaskRunner, (new AudioRouteController(activity, uiTaskRunner)),
                logger, "1.8.0.1-20180525-1100R-LB", DeviceUtil.getDeviceId(),
                uid, role, previewAtStart, callback);

        // The runner and logger are also kept in fields of this class, apart from what the base
        // class holds.
        this.activity = activity;
        this.uiTaskRunner2 = uiTaskRunner;
        this.logger2 = logger;
        this.peerCallback = callback;

        this.userId = uid;
    }


    public void configure(
            PIiRoomShared.Config roomConfig,
            PIiRoom.LayoutConfig layoutConfig,
            TranscoderConfigV2 transcoderConfig,
            TranscoderCallbacks.PreviewCallback callback) {
        this.configure(roomConfig, layoutConfig, transcoderConfig, callback, new PreviewConsumerFactory(this.activity));
    }

    public void configure(
            PIiRoomShared.Config roomConfig,
            PIiRoom.LayoutConfig layoutConfig,
            TranscoderConfigV2 transcoderConfig,
            TranscoderCallbacks.PreviewCallback callback,
            PrimaryConsumerFactory primaryConsumerFactory) {
        // rejectIfMultiplePeers returns true to refuse a call, so the body runs only when it
        // returns false.
        if(!this.rejectIfMultiplePeers("configure")) {

            this.logger2.severe("PIiRoomPeer", "configure:\n" + roomConfig + "\n" + transcoderConfig + "\n" + layoutConfig);

            // Display rotation is read once, at configure time.
            int rotation = this.activity.getWindowManager().getDefaultDisplay().getRotation();
            // Camera frames feed the given primary consumer factory (by default a
            // PreviewConsumerFactory) and a MediaCodecConsumerFactory as the secondary consumer.
            PushConfig pushConfig = PushConfig.builder()
                    .setActivityRotation(rotation)
                    .setPreviewCallback(callback)
                    .setTranscoderConfig(transcoderConfig)
                    .setFrameProducerFactory(new CameraProducerFactory())
                    .setPrimaryConsumerFactory(primaryConsumerFactory)
                    .setSecondaryConsumerFactory(new MediaCodecConsumerFactory(this.activity))
                    .build();

            // transcoderWrapper is assigned only here. Calls that use it before configure throw
            // NullPointerException unless rejected first.
            this.transcoderWrapper = new TranscoderWrapper(this.uiTaskRunner2, pushConfig, this.logger2);

            PeerWindowHost windowHost = new PeerWindowHost(this.logger2, layoutConfig, this.transcoderWrapper, this.peerCallback);

            // aecController is an inherited field. It and the wrapper must exist before
            // session.configure receives them.
            this.aecController = new AecSwitch(this.logger2, this.transcoderWrapper);

            this.session.configure(roomConfig, this.transcoderWrapper, windowHost, this.aecController);

            // With previewAtStart false, the session is configured here but not started.
            if(this.previewAtStart) {
                this.session.start();
            }

        }
    }

    /**
     * Uses the local transcoder's saved frame when uid is this peer's own id, and otherwise the
     * matching remote player's video view. Returns null when the call is rejected, when no
     * transcoder or player exists, or when the view is null.
     */
    public Bitmap screenshot(long roomId, String uid) {
        if(this.rejectIfMultiplePeers("screenshot")) {
            return null;
        } else {
            this.logger2.severe("PIiRoomPeer", "screenshot " + roomId + " " + uid);
            if(TextUtils.equals(uid, this.userId)) {
                Transcoder transcoder = this.transcoderWrapper.getTranscoder();
                return transcoder == null ? null : transcoder.saveFrame();
            } else {
                PeerPlayer player = this.deviceController.getPlayer(roomId, uid);
                if(player == null) {
                    return null;
                } else {
                    // Assumes the player is backed by impl.PeerPlayer; any other implementation
                    // throws ClassCastException.
                    IjkVideoView videoView = ((com.sysadex.fission_iroom.impl.PeerPlayer) player.getPlayer()).getVideoView();
                    return videoView == null ? null : videoView.getScreenShot();
                }
            }
        }
    }

    public void recordLocally() {
        if(!this.rejectIfMultiplePeers("recordLocally")) {
            this.logger2.severe("PIiRoomPeer", "recordLocally");
            Transcoder transcoder = this.transcoderWrapper.getTranscoder();
            if(transcoder != null) {
                transcoder.startStreaming("");
            } else {
                this.logger2.error("PIiRoomPeer", "recordLocally transcoder null");
            }

        }
    }

    public void stopRecordingLocally() {
        if(!this.rejectIfMultiplePeers("stopRecordingLocally")) {
            this.logger2.severe("PIiRoomPeer", "stopRecordingLocally");
            Transcoder transcoder = this.transcoderWrapper.getTranscoder();
            if(transcoder != null) {
                transcoder.stopStreamingSync(1);
            } else {
                this.logger2.error("PIiRoomPeer", "stopRecordingLocally transcoder null");
            }

        }
    }

    /**
     * Records a remote player to path. Returns false when no player matches roomId and uid, and
     * otherwise the player's own result. This call does not go through rejectIfMultiplePeers.
     */
    public boolean startRecordPlay(long roomId, String uid, String path) {
        this.logger2.severe("PIiRoomPeer", "startRecordPlay " + roomId + " " + uid + " " + path);
        PeerPlayer player = this.deviceController.getPlayer(roomId, uid);
        return player == null ? false : player.startRecord(path);
    }

    /**
     * True only means stopRecord was called on a found player; it does not report whether a
     * recording was running.
     */
    public boolean stopRecordPlay(long roomId, String uid) {
        this.logger2.severe("PIiRoomPeer", "stopRecordPlay " + roomId + " " + uid);
        PeerPlayer player = this.deviceController.getPlayer(roomId, uid);
        boolean result;
        if(player == null) {
            result = false;
        } else {
            player.stopRecord();
            result = true;
        }

        return result;
    }

    /**
     * Adds an output sink only for formats whose type() is 2 and returns addSink's id. A rejected
     * call, a missing transcoder or any other type gives -1. For example, a format of type 1
     * returns -1 without touching the transcoder.
     */
    public int startRecordPush(TranscoderConfigV2.SinkFormat format) {
        if(this.rejectIfMultiplePeers("startRecordPush")) {
            return -1;
        } else {
            this.logger2.severe("PIiRoomPeer", "startRecordPush " + format);
            Transcoder transcoder = this.transcoderWrapper.getTranscoder();
            return transcoder != null && format.type() == 2 ? transcoder.addSink(format) : -1;
        }
    }

    /**
     * True means removeSink was called, not that sinkId named a live sink.
     */
    public boolean stopRecordPush(int sinkId) {
        if(this.rejectIfMultiplePeers("stopRecordPush")) {
            return false;
        } else {
            this.logger2.severe("PIiRoomPeer", "stopRecordPush " + sinkId);
            Transcoder transcoder = this.transcoderWrapper.getTranscoder();
            if(transcoder != null) {
                transcoder.removeSink(sinkId);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Returns the remote player's video view, or null when no player matches. It uses the same
     * cast as screenshot and does not go through rejectIfMultiplePeers.
     */
    public IjkVideoView getPlayer(long roomId, String uid) {
        PeerPlayer player = this.deviceController.getPlayer(roomId, uid);
        if(player == null) {
            return null;
        } else {
            return ((com.sysadex.fission_iroom.impl.PeerPlayer) player.getPlayer()).getVideoView();
        }
    }

    /**
     * Both audio methods do nothing when rejected or before a transcoder exists, so early audio is
     * dropped and not queued.
     */
    public void onAudioCaptureStarted(AudioRecord audioRecord) {
        if(!this.rejectIfMultiplePeers("onAudioCaptureStarted")) {
            Transcoder transcoder = this.transcoderWrapper.getTranscoder();
            if(transcoder != null) {
                transcoder.onAudioCaptureStarted(audioRecord);
            }

        }
    }

    public void encodeAudioData(byte[] data, int length, long extraTs) {

        if(!this.rejectIfMultiplePeers("encodeAudioData")) {
            Transcoder transcoder = this.transcoderWrapper.getTranscoder();
            if(transcoder != null) {
                transcoder.encodeAudioFrame(data, length, extraTs);
            }

        }
    }

    /**
     * Has no null guard on transcoderWrapper, so it can only be called after configure.
     */
    public Transcoder getTranscoder() {
        return this.transcoderWrapper.getTranscoder();
    }

    @Override
    protected void onCleanUp() {
    }

    /**
     * A null view is ignored, and nothing is passed to the wrapper.
     */
    public void setExternalPreview(View externalPreview) {
        if(!this.rejectIfMultiplePeers("setExternalPreview")) {
            this.logger2.severe("PIiRoomPeer", "setExternalPreview " + externalPreview);
            if (externalPreview != null) {
                this.transcoderWrapper.setExternalPreview(externalPreview);
            }
        }
    }

}
