/*
 * Joins, leaves and updates rooms for one local user, and manages the local push stream and the
 * remote pull streams those rooms call for. Public entry points check the destroyed flag, then
 * queue a do* method on one single-threaded scheduled executor, so those methods run one at a
 * time. Room-server replies from changeMembership or refreshMembership go through
 * handleRefreshResult. That method outputs signalling messages, diffs PeerPlayer instances keyed
 * by room id and peer uid, and configures or removes the push through StreamController. configure
 * must run before start or any other entry point, because it sets config, streamController,
 * windowManager and aecManager, which later code uses without null checks. When the reply holds no
 * joined rooms, or forceShutdown runs, every player is stopped (and the push, when
 * streamController.isMuted() is true), and cleanUp then shuts the executor down and fires the
 * completion callbacks.
 */
package com.sysadex.fission_iroom.core;

import com.sysadex.fission_iroom.PIiRoomShared;
import com.sysadex.fission_iroom.aosp.LongSparseArray;
import com.sysadex.fission_iroom.aosp.Pair;
import com.sysadex.fission_iroom.api.AecController;
import com.sysadex.fission_iroom.api.AudioDeviceManager;
import com.sysadex.fission_iroom.api.CapabilityChecker;
import com.sysadex.fission_iroom.api.JsonConverter;
import com.sysadex.fission_iroom.api.LiveBaseApi;
import com.sysadex.fission_iroom.api.Logger;
import com.sysadex.fission_iroom.api.Player;
import com.sysadex.fission_iroom.api.PlayerFactory;
import com.sysadex.fission_iroom.api.PushSession;
import com.sysadex.fission_iroom.api.StreamController;
import com.sysadex.fission_iroom.api.UiTaskRunner;
import com.sysadex.fission_iroom.data.ChangeRefreshResult;
import com.sysadex.fission_iroom.data.Cmd;
import com.sysadex.fission_iroom.data.LegacyCmd;
import com.sysadex.fission_iroom.data.PlayTarget;
import com.sysadex.fission_iroom.data.PushTarget;
import com.sysadex.fission_iroom.data.ReportAliveResult;
import com.sysadex.fission_iroom.data.Statistics;
import com.sysadex.fission_iroom.utils.CommonUtils;
import com.sysadex.fission_iroom.utils.EnumLabels;
import com.sysadex.fission_iroom.utils.PeerHook;
import com.sysadex.fission_iroom.utils.PeriodicGate;
import com.sysadex.fission_iroom.utils.RsCallback;
import com.sysadex.fission_iroom.utils.TextUtils;
import com.sysadex.fission_iroom.utils.ThreadUtils2;
import com.sysadex.fission_iroom.utils.ThresholdCallback;
import com.sysadex.fission_iroom.utils.VoidCallback;
import com.sysadex.fission_iroom.window.BaseWindowManager;
import com.sysadex.fission_iroom.window.UserWindow;
import com.google.j2objc.annotations.ObjectiveCName;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 连麦/直播逻辑的主实现类
 */
public class RoomPeer2 implements Player.PlayerCallback {
  public static final int TIMEOUT_MS = 5000;
  /**
   * 关闭时保证线程阻塞的最大时间
   */
  public static final int SHUTDOWN_TIMEOUT_MS = 5000;

  private static final String TAG = "PIiRoomPeer";
  /**
   * Reason tag passed to onStateCheckFail when no successful alive report has arrived in time; it
   * maps to error 2010.
   */
  private static final String HEARTBEAT_REASON = "HB";
  /**
   * Reason tag for repeated bad push samples; onStateCheckFail maps it to error 2011.
   */
  private static final String PUSH_REASON = "PUSH";
  /**
   * Used as both the initial delay and the fixed delay of the state-check task, so stateCheck runs
   * roughly once per second.
   */
  private static final int INITIAL_DELAY_SEC = 1;
  /**
   * Delay before retrying after refreshMembership fails. A failed changeMembership schedules no
   * retry.
   */
  private static final int REFRESH_RETRY_SEC = 60;
  /**
   * 180000 ms. With alive reports every 60 s, a heartbeat failure needs more than three report
   * periods without a successful reply.
   */
  private static final int ALIVE_TIMEOUT_MS = 3 * 60 * 1000;
  private static final int ALIVE_REPORT_INTERVAL_SEC = 60;
  /**
   * Step codes for handleRefreshResult. STEP_CHANGE cancels any pending refresh before the
   * server's delay is scheduled; STEP_REFRESH only schedules.
   */
  private static final int STEP_CHANGE = 2;
  private static final int STEP_REFRESH = 3;

  private final CapabilityChecker capability;
  private final LiveBaseApi liveBaseApi;
  private final JsonConverter jsonConverter;
  private final UiTaskRunner uiTaskRunner;
  // 获取当前音量信息用于调试
  private final AudioDeviceManager audioDeviceManager;
  final Logger logger;

  // 清理完成后调用的回调
  private final WeakReference<VoidCallback> callbackRef;
  final String selfUid;
  // 业务回调
  private final PIiRoomShared.PeerCallback callback;

  // 单线程任务执行器
  final ScheduledExecutorService executor;

  // 业务服务器的客户端
  final RoomServerClient rsClient;

  // 接口统计
  private final Statistics statistics;

  // configure方法设置配置对象
  private PIiRoomShared.Config config;
  // 串流参数覆盖
  private String pushUrlParams;
  private String linkUrlParams;
  private String encUrlParams;

  // 对端加入事件的hook
  private PeerHook peerHook;

  /**
   * Written on the executor by doResume and doPause, and read by createTranscoder on the UI
   * thread, hence volatile.
   */
  private volatile boolean foreground;
  /**
   * Read on caller threads by checkNotDestroyed before work is queued. It is set only by
   * doForceShutdown and never cleared, so the instance cannot be reused.
   */
  private volatile boolean destroyed;
  // 用户进入后台的时间
  private long pausedAtMs;
  // 推流状态检查失败次数
  private int failCount;
  // 最后一次保活心跳的时间
  private long lastAliveMs;
  // 限频器
  private PeriodicGate rateLimiter;
  // 定时刷新任务
  private ScheduledFuture<?> refreshTask;
  // 状态检查任务
  private ScheduledFuture stateCheckTask;
  // 异步保活任务
  private ScheduledFuture aliveReportTask;
  // 保活心跳不正常
  private boolean heartbeatFailed;
  // 推流失败
  private boolean pushFailed;

  // 回声消除的回调
  private AecController aecController;

  // 编码推流时的实现类
  StreamController streamController;
  // 创建转码器工厂类
  PlayerFactory guiWrapper;
  // SDK视图管理器
  BaseWindowManager windowManager;
  // 拉流和编码推流状态变化时回声消除的控制器
  AecManager aecManager;

  /**
   * Last push target taken from a refresh or change reply; JOIN messages call addPush directly
   * without touching this field.
   */
  PushTarget pushTarget;

  // 拉取视频流的对应关系
  final Map<PlayerKey, PeerPlayer> players = new HashMap<>();
  // 已加入房间对应的rid
  final List<Long> joinedRooms = new ArrayList<>();
  // 各房间播放流使用的串流方式
  private final LongSparseArray<Integer> playStreamModes = new LongSparseArray<>(3);

  // 存在的拉流数目大于零和不存在拉流时的编码推流延迟
  private int emptyDelayMs = 2000;
  /**
   * Buffering delay handed to streamController.setTargetDelay while at least one player exists;
   * emptyDelayMs applies when none do. applyDelays may overwrite both.
   */
  private int busyDelayMs = 500;

  /**
   * @hide
   */
  RoomPeer2(CapabilityChecker capability, LiveBaseApi liveBaseApi,
            JsonConverter jsonConverter, UiTaskRunner uiTaskRunner,
            AudioDeviceManager audioDeviceManager, Logger logger, String sdkVersion,
            String deviceId, String uid, PIiRoomShared.PeerCallback callback,
            VoidCallback callbackRef) {
    this.capability = capability;
    this.liveBaseApi = liveBaseApi;
    this.jsonConverter = jsonConverter;
    this.uiTaskRunner = uiTaskRunner;
    this.audioDeviceManager = audioDeviceManager;
    this.logger = logger;
    // Only a weak reference is kept, so cleanUp invokes the completion callback only if the caller
    // still holds it.
    this.callbackRef = new WeakReference<>(callbackRef);
    this.selfUid = uid;
    this.callback = callback;
    // Every queued do* task, the refresh task, the state check and the alive report share this one
    // thread, which serializes their access to players, joinedRooms and the counters.
    this.executor = Executors.newSingleThreadScheduledExecutor();
    this.rsClient =
        new RoomServerClient(sdkVersion, deviceId, this.liveBaseApi, this.jsonConverter,
            this.logger, uid);
    // statistics.put(1) is recorded before each membership request and put(2) when it answers or
    // fails.
    this.statistics = new Statistics(this.logger);
  }

  /**
   * SDK初始化配置
   *
   * @param config           配置
   * @param streamController 编码推流的实现类
   * @param guiWrapper       创建编码器的工厂类
   * @param aecController    回声消除的回调
   */
  @ObjectiveCName("configure:transcoder:guiWrapper:aecSwitch:")
  public void configure(
      final PIiRoomShared.Config config,
      final StreamController streamController,
      final PlayerFactory guiWrapper,
      final AecController aecController) {
    // All later entry points depend on the fields set here. Calling them before configure leads to
    // null dereferences.
    this.config = config;
    // Initial URL parameter overrides; setUrlParams can replace them later, and the change affects
    // only streams added afterwards.
    this.pushUrlParams = this.config.pushUrlParamsOverride();
    this.linkUrlParams = this.config.linkUrlParamsOverride();
    this.encUrlParams = this.config.encUrlParamsOverride();
    this.aecController = aecController;
    this.streamController = streamController;
    this.guiWrapper = guiWrapper;
    this.windowManager = this.guiWrapper.getWindow();
    // 根据配置初始化回声消除
    this.aecManager =
        new AecManager(
            this.capability,
            this.audioDeviceManager,
            this.logger,
            this.uiTaskRunner,
            this.config.disableAudioManager(),
            this.config.aecMode() == 3,
            this.callback);
    // The PZVT frequency stays off while this peer runs; cleanUp switches it back on.
    this.liveBaseApi.togglePzvtFrequency(LiveBaseApi.PZVT_OFF);
    this.rsClient.setReportFailures(this.config.reportNoneFatalRsTimeout());
    // Static flag on RoomPeer; cleanUp sets it back to false.
    RoomPeer.peerRunning = true;
  }

  public void start() {
    // Blocks the caller until createTranscoder has run on the UI thread. Its boolean result is not
    // used here; a window allocation failure is reported through callback.onError(2022).
    uiTaskRunner.runOnUiThreadSync(new Runnable() {
      @Override
      public void run() {
        createTranscoder();
      }
    });
  }

  /**
   * 改变连麦/直播模式
   */
  void changeBehavior(final boolean resetBehavior,
                      final List<Cmd> infos, final String mergeInfo,
                      final String splitInfo) {
    logger.severe(TAG, "changeBehavior");
    // This destroyed check runs on the caller thread. doChangeBehavior checks again on the
    // executor because destroyed may be set between queuing and running.
    if (checkNotDestroyed("changeBehavior")) {
      executor.execute(new Runnable() {
        @Override
        public void run() {
          logger.severe(TAG, "changeBehavior start");
          doChangeBehavior(resetBehavior, infos, mergeInfo, splitInfo);
          logger.severe(TAG, "changeBehavior finish");
        }
      });
    }
  }

  /**
   * 拉取最新的连麦/直播信息
   */
  void refreshBehavior() {
    logger.severe(TAG, "refreshBehavior");
    if (checkNotDestroyed("refreshBehavior")) {
      // Any scheduled periodic refresh is cancelled first, so the immediate refresh queued below
      // does not run alongside it.
      cancelRefreshTask();
      executor.execute(new Runnable() {
        @Override
        public void run() {
          doRefreshBehavior();
        }
      });
    }
  }

  /**
   * 关闭刷新行为的任务
   */
  private synchronized void cancelRefreshTask() {
    // cancel(false) lets a refresh that is already running finish. This method is synchronized
    // with scheduleRefresh because it is called from caller threads as well as from the executor.
    if (refreshTask != null) {
      refreshTask.cancel(false);
      refreshTask = null;
    }
  }

  /**
   * 每隔一段时间进行刷新行为的任务
   */
  private synchronized void scheduleRefresh(final int refreshSec) {
    // A non-positive delay schedules nothing, which ends periodic refreshing. The previous
    // refreshTask reference is overwritten without being cancelled; handleRefreshResult cancels
    // first only for STEP_CHANGE.
    if (refreshSec > 0) {
      refreshTask =
          executor.schedule(
              new Runnable() {
                @Override
                public void run() {
                  doRefreshBehavior();
                }
              },
              refreshSec,
              TimeUnit.SECONDS);
    }
  }

  /**
   * 校验是否已经销毁
   */
  private boolean checkNotDestroyed(String api) {
    if (destroyed) {
      logger.error(TAG, api + " after destroyed");
      return false;
    }
    return true;
  }

  /**
   * 输入的消息
   */
  void onMessageInput(final String msg) {
    logger.severe(TAG, "onMessageInput " + msg);
    if (checkNotDestroyed("onMessageInput")) {
      executor.execute(
          new Runnable() {
            @Override
            public void run() {
              logger.severe(TAG, "doInputMessage start");
              doInputMessage(msg);
              logger.severe(TAG, "doInputMessage finish");
            }
          });
    }
  }

  /**
   * 当APP切换至前台时调用
   */
  void onResume() {
    logger.severe(TAG, "onResume");
    if (checkNotDestroyed("onResume")) {
      executor.execute(
          new Runnable() {
            @Override
            public void run() {
              logger.severe(TAG, "doResume start");
              doResume();
              logger.severe(TAG, "doResume finish");
            }
          });
    }
  }

  /**
   * 当APP切换至后台时调用
   */
  void onPause() {
    logger.severe(TAG, "onPause");
    if (checkNotDestroyed("onPause")) {
      executor.execute(
          new Runnable() {
            @Override
            public void run() {
              logger.severe(TAG, "doPause start");
              doPause();
              logger.severe(TAG, "doPause finish");
            }
          });
    }
  }

  /**
   * 请求业务服务器
   */
  void requestRs(String path, String params, RsCallback<String> callback) {
    // Passed straight to the server client: not queued on the executor and not gated by the
    // destroyed flag.
    rsClient.postRequest(path, params, callback);
  }

  /**
   * 将单个用户踢出房间
   */
  void kickout(final long rid, final String uid, final boolean syncLocal) {
    // syncLocal decides whether the sigcmd in the server reply is output locally once the kick
    // succeeds.
    logger.severe(
        TAG, "kickout " + rid + " " + uid + " " + (syncLocal ? "with" : "without") + " send message");
    if (checkNotDestroyed("kickout")) {
      executor.execute(
          new Runnable() {
            @Override
            public void run() {
              logger.severe(TAG, "doKickout start " + rid + " " + uid);
              doKickout(rid, uid, syncLocal);
              logger.severe(TAG, "doKickout finish " + rid + " " + uid);
            }
          });
    }
  }

  /**
   * 将自身踢出所有房间
   */
  void forceShutdown() {
    logger.severe(TAG, "forceShutdown");
    if (checkNotDestroyed("forceShutdown")) {
      executor.execute(new Runnable() {
        @Override
        public void run() {
          logger.severe(TAG, "doForceShutdown start");
          doForceShutdown();
          logger.severe(TAG, "doForceShutdown finish");
        }
      });
    }
  }

  /**
   * 将自身踢出所有房间的实际执行代码
   * 执行后该实例不再可用
   */
  private void doForceShutdown() {
    // Setting destroyed first makes every later public call, and any do* task still in the queue,
    // return early. Because this method checks the flag itself, it runs at most once.
    if (checkNotDestroyed("doForceShutDown")) {
      destroyed = true;

      // 如果存在推流则用于记录推流移除时的回调
      // 否则直接强制关闭
      int remaining;
      // The threshold counts the stop callbacks that will arrive: one per player, plus one for the
      // push when isMuted() is true, because removePush only calls back in that case. Example: two
      // players with isMuted() true gives 3.
      if (streamController.isMuted()) {
        remaining = players.size() + 1;
      } else {
        remaining = players.size();
      }

      ThresholdCallback stopCallback =
          new ThresholdCallback(executor, remaining) {
            @Override
            public void onThresholdReached() {
              cleanUp();
            }
          };

      if (remaining > 0) {
        // 移除所有的拉流实例
        for (PlayerKey key : new ArrayList<>(players.keySet())) {
          removePlay(key, true, stopCallback);
        }

        // 关闭当前的编码推流实例
        removePush(stopCallback);
      } else {
        // With nothing to stop, cleanup runs immediately on this thread.
        stopCallback.onThresholdReached();
      }
    }
  }

  /**
   * 获取上报数据
   */
  Statistics getStatistics() {
    return statistics;
  }

  /**
   * 动态调整串流地址参数
   */
  void setUrlParams(String pushParams, String encUrlParams, String linkUrlParams) {
    // Not queued on the executor. The new values are read by later applyUrlParams and addPush
    // calls only; running streams keep their URLs.
    this.pushUrlParams = pushParams;
    this.encUrlParams = encUrlParams;
    this.linkUrlParams = linkUrlParams;
  }

  /**
   * 设置事件hook类
   */
  void setPeerHook(PeerHook hook) {
    // A null hook accepts every JOIN message. A hook returning false drops that JOIN.
    this.peerHook = hook;
  }

  /**
   * 刷新房间内的行为
   * 所有代码必须在执行器上进行
   */
  private void doRefreshBehavior() {
    logger.severe(TAG, "doRefreshBehavior start");
    if (checkNotDestroyed("doRefreshBehavior")) {
      // Marks the start of a membership request. Both reply paths record put(2).
      statistics.put(1);
      rsClient.refreshMembership(
          PIiRoomShared.getGroupId(),
          selfUid,
          new RsCallback<ChangeRefreshResult>() {
            @Override
            public void onResponse(ChangeRefreshResult result) {
              statistics.put(2);
              handleRefreshResult(result, STEP_REFRESH);
            }

            @Override
            public void onFailure(int httpCode) {
              // A failed refresh retries after 60 s, but the error is still reported to the
              // business callback.
              scheduleRefresh(REFRESH_RETRY_SEC);
              statistics.put(2);
              callback.onError(httpCode, "");
            }
          });
      logger.severe(TAG, "doRefreshBehavior finish");
    }
  }

  /**
   * 改变房间内的行为
   * 所有代码必须在执行器上执行
   */
  private void doChangeBehavior(boolean resetBehavior, List<Cmd> infos,
                                String mergeInfo, String splitInfo) {
    if (checkNotDestroyed("doChangeBehavior")) {
      for (Cmd info : infos) {
        // Each command's legacy JSON is parsed only to record play_stream_mode per room id. JOIN
        // messages later copy that mode onto their play targets.
        LegacyCmd legacyCmd = jsonConverter.parseLegacyCmd(info.getCmd());
        playStreamModes.put(info.getRid(), legacyCmd.getPlay_stream_mode());
      }
      statistics.put(1);
      rsClient.changeMembership(
          PIiRoomShared.getGroupId(),
          selfUid,
          resetBehavior,
          infos,
          mergeInfo,
          splitInfo,
          new RsCallback<ChangeRefreshResult>() {
            @Override
            public void onResponse(ChangeRefreshResult result) {
              statistics.put(2);
              handleRefreshResult(result, STEP_CHANGE);
            }

            @Override
            public void onFailure(int httpCode) {
              statistics.put(2);
              callback.onError(httpCode, "");
            }
          });
    }
  }

  /**
   * 处理业务逻辑的结果
   * 所有拉流操作和编码推流操作从此处发起
   */
  private void handleRefreshResult(ChangeRefreshResult result, int step) {
    // The server's refresh delay drives the next doRefreshBehavior; 0 or negative stops periodic
    // refreshes.
    int delay = result.getRefresh();
    if (step == STEP_CHANGE) {
      cancelRefreshTask();
    }
    scheduleRefresh(delay);

    int code = result.getRs_result();
    List<Long> newJoinRooms = result.getJoined_rooms();
    // A non-zero rs_result is reported, but the rest of the reply is still applied.
    if (code != 0) {
      callback.onError(code, "");
    }

    // 如果新的房间不存在则判定为退出房间
    for (long oldRoom : joinedRooms) {
      if (newJoinRooms != null && CommonUtils.containsLong(newJoinRooms, oldRoom)) {
        continue;
      }
      callback.onLeftiRoom(oldRoom);
    }

    // Snapshot of the old rooms, taken before joinedRooms is replaced, so newly joined rooms can
    // be detected below.
    List<Long> oldRooms = new ArrayList<>(joinedRooms);
    joinedRooms.clear();
    if (newJoinRooms != null) {
      joinedRooms.addAll(newJoinRooms);
    }

    // 处理sigcmd相关逻辑
    handleSigCmd(result.getSigcmd());
    // 处理app_private_data相关逻辑
    callback.onReceiveAppPrivateData(result.getApp_private_data());

    // An empty room list tears the whole peer down through doForceShutdown, after which this
    // instance rejects all calls.
    if (joinedRooms.size() == 0) {
      doForceShutdown();
    } else {
      // Starts the heartbeat and push checks if they are not running; a second call only logs an
      // error.
      startStateCheckTask();
      List<PlayTarget> incoming = result.getPlay_targets();
      handlePlayTargets(incoming);
      // The push is removed only when the reply has play targets but no push target. With neither,
      // the current push is left as is.
      boolean hasIncomingPlay = incoming != null && !incoming.isEmpty();
      handlePushTargets(result.getPush_targets(), hasIncomingPlay);
      handleStreamEventCmd(result.getStream_event_cmd());
      // onJoinediRoom fires after play and push handling has been started, and only for rooms
      // absent from the old snapshot.
      for (long newRoom : joinedRooms) {
        if (CommonUtils.containsLong(oldRooms, newRoom)) {
          continue;
        }
        callback.onJoinediRoom(newRoom);
      }
    }
  }

  /**
   * 仅有一条流事件命令时转发给编码推流
   */
  private void handleStreamEventCmd(List<ChangeRefreshResult.StreamEventCmd> list) {
    logger.severe(TAG, "handleStreamEventCmd " + list);
    // Only a list with exactly one command is forwarded; an empty list or several commands are
    // ignored.
    if (list != null && list.size() == 1) {
      ChangeRefreshResult.StreamEventCmd cmd = list.get(0);
      streamController.sendStreamEvent(cmd.getRid(), cmd.getSlot(), cmd.getEvents());
    }
  }

  /**
   * 处理sigcmd消息
   */
  private void handleSigCmd(ChangeRefreshResult.SigCmd sigcmd) {
    logger.severe(TAG, "handleSigCmd " + sigcmd);
    if (sigcmd != null) {
      PIiRoomMessage baseMsg = sigcmd.getCmsg();
      List<ChangeRefreshResult.SigCmd.Dst> dsts = sigcmd.getDst();
      // Without destinations nothing is output, even when cmsg is set.
      if (dsts == null || dsts.size() == 0) {
        return;
      }
      for (ChangeRefreshResult.SigCmd.Dst dst : dsts) {
        // baseMsg is reassigned rather than copied per destination, so a bc or uc message also
        // becomes the default for later destinations and unicasts in this loop.
        if (dst.getBc() != null) {
          baseMsg = dst.getBc();
        }
        long rid = dst.getRid();
        List<ChangeRefreshResult.SigCmd.Dst.Uc> ucs = dst.getUc();
        // A non-empty uc list sends one unicast per uid. Otherwise the message is broadcast to the
        // room with an empty recipient.
        if (ucs != null && ucs.size() > 0) {
          for (ChangeRefreshResult.SigCmd.Dst.Uc uc : ucs) {
            String to = uc.getUid();
            if (uc.getMsg() != null) {
              baseMsg = uc.getMsg();
            }
            outputMessage(baseMsg, rid, false, to);
          }
        } else {
          outputMessage(baseMsg, rid, true, "");
        }
      }
    }
  }

  /**
   * 输出消息至SDK外
   */
  private void outputMessage(PIiRoomMessage msg, long rid, boolean isBroadcast, String to) {
    // A null message is only logged; no callback fires.
    if (msg == null) {
      logger.error(TAG, "output message is null");
    } else {
      final String message = jsonConverter.messageToJson(msg);
      logger.severe(TAG, EnumLabels.describeMessageOutput(rid, isBroadcast, to, msg.getType(), message));
      callback.onMessageOutput(rid, to, message);
      // A DESTROYED message is both output and reported through oniRoomDestroyed, using the room
      // id carried in the message.
      if (msg.getType() == PIiRoomMessage.TYPE_DESTROYED) {
        callback.oniRoomDestroyed(msg.getRoom_id());
      }
    }
  }

  /**
   * 处理编码推流逻辑
   * 发起编码推流，或在只有拉流目标时终止编码推流
   */
  private void handlePushTargets(List<PushTarget> targets, boolean hasPlay) {
    logger.severe(TAG, "handlePushTarget " + targets);
    // Only the first push target is used, and a null first entry counts as no target.
    if (targets != null && targets.size() > 0 && targets.get(0) != null) {
      pushTarget = targets.get(0);
      addPush(pushTarget);
      startStateCheckTask();
    } else if (hasPlay) {
      removePush(ThresholdCallback.NO_OP);
    }
  }

  /**
   * 关闭编码推流
   */
  private void removePush(final VoidCallback callback) {
    // Does nothing, and never invokes the callback, unless isMuted() is true. doForceShutdown's
    // threshold count relies on this.
    if (streamController.isMuted()) {
      logger.severe(TAG, "removePush");
      // 发送断流请求
      streamController.stopStreaming(1);
      aecManager.setMode(AecManager.MODE_DISABLED);
      aecManager.stop();
      // Blocks this thread for up to SHUTDOWN_TIMEOUT_MS before invoking the callback.
      destroyTranscoder(callback);
    }
  }

  /**
   * 处理拉流实例的更新逻辑
   */
  private void handlePlayTargets(final List<PlayTarget> newTargets) {
    logger.severe(TAG, "handlePlayTarget " + newTargets);

    final List<PlayTarget> adds = new ArrayList<>();
    final List<PlayTarget> keeps = new ArrayList<>();
    final List<PlayTarget> restarts = new ArrayList<>();
    List<PlayerKey> incoming = new ArrayList<>();
    // Snapshot of the current keys, used to tell new targets from existing ones before any removal
    // completes.
    final ArrayList<PlayerKey> oldKeys = new ArrayList<>(players.keySet());

    if (newTargets != null) {
      for (PlayTarget playTarget : newTargets) {
        incoming.add(new PlayerKey(playTarget.getRid(), playTarget.getFrom_uid()));
      }
    }

    // 查找需要被移除的实例
    for (PlayerKey oldKey : oldKeys) {
      // Players whose room and peer pair is absent from the new targets are stopped.
      if (!incoming.contains(oldKey)) {
        removePlay(oldKey, true, ThresholdCallback.NO_OP);
      }
    }

    // 更新实例的下一个状态
    if (newTargets != null) {
      for (PlayTarget target : newTargets) {
        PlayerKey key = new PlayerKey(target.getRid(), target.getFrom_uid());
        if (oldKeys.contains(key)) {
          // diffnum不一致时重建拉流
          PlayTarget oldTarget = players.get(key).getPlayTarget();
          int oldNum = oldTarget.getDiffnum();
          int newNum = target.getDiffnum();

          // Diffnum rule: old 3 and new 3 keep the player, and old 0 or new 0 also keep it; old 3
          // and new 4 stop the player and create a new one.
          if (oldNum == 0 || newNum == 0 || oldNum == newNum) {
            // 任一diffnum为0时不重建
            if (target.isForce_start()) {
              restarts.add(target);
            } else {
              keeps.add(target);
            }
          } else {
            // 移除后重新建立拉流
            removePlay(key, true, ThresholdCallback.NO_OP);
            adds.add(target);
          }
        } else {
          adds.add(target);
        }
      }
    }

    // 更新播放中的实例的信息
    for (PlayTarget target : keeps) {
      PlayerKey key = new PlayerKey(target.getRid(), target.getFrom_uid());
      PeerPlayer player = players.get(key);
      // Kept players only receive the new target data; their stream is not rebuilt.
      player.updatePlayTarget(target);
    }

    // 对已存在的实例触发强制刷新
    for (PlayTarget target : restarts) {
      restartPlay(target);
    }

    for (PlayTarget target : adds) {
      // 新增的实例不清理同slot的已有拉流
      addPlay(target, false);
    }
  }

  /**
   * 强制重建拉流实例
   */
  private void restartPlay(PlayTarget playTarget) {
    logger.severe(TAG, "restartPlay");
    // An invalid target is reported as error 2013 and the existing player is left running.
    if (!PlayTarget.isValidAfterRefined(playTarget, selfUid)) {
      callback.onError(2013, "");
      logger.error(TAG, "restartPlay invalid " + playTarget);
      return;
    }
    final String uid = playTarget.getFrom_uid();
    final long rid = playTarget.getRid();
    final PeerPlayer oldPlayer = players.get(new PlayerKey(rid, uid));
    if (oldPlayer == null) {
      logger.error(TAG, "restartPlay but does not exist");
    } else {
      // 强制重置拉流实例
      oldPlayer.stopPlay(new VoidCallback() {
        @Override
        public void call() {
          UserWindow window = windowManager.findWindowByUid(uid);
          PeerPlayer newPlayer = new PeerPlayer(
              logger, uiTaskRunner, guiWrapper, rid, playTarget, RoomPeer2.this, window);
          newPlayer.start();
          players.put(new PlayerKey(rid, uid), newPlayer);
        }
      });
    }
  }

  /**
   * 将串流参数加入到串流地址当中
   */
  private PlayTarget applyUrlParams(PlayTarget playTarget) {
    // Mode 1 merges encUrlParams into url[0] and mode 2 merges linkUrlParams into url[1]; any
    // other mode returns the target untouched. Example: mode 2 with urls [a, b] changes only b.
    // The target's list is modified in place and the same object is returned.
    int playStreamMode = playTarget.getPlay_stream_mode();
    List<String> urls = playTarget.getUrl();
    String urlParams;
    switch (playStreamMode) {
      case 1:
        urlParams = encUrlParams;
        break;
      case 2:
        urlParams = linkUrlParams;
        break;
      default:
        return playTarget;
    }
    String oldUrl = urls.get(playStreamMode - 1);
    String newUrl = CommonUtils.mergeQuery(oldUrl, urlParams);
    urls.set(playStreamMode - 1, newUrl);
    playTarget.setUrl(urls);
    return playTarget;
  }

  /**
   * 关闭指定uid的拉流
   *
   * @param refreshTranscoder 是否需要刷新编码推流相关的配置
   */
  private void removePlay(PlayerKey key, boolean refreshTranscoder, final VoidCallback onFinishCall) {
    logger.severe(TAG, "removePlay start " + key.getRid() + " " + key.getPeerId());
    final String fromUid = key.getPeerId();
    // Fullscreen state is captured before the window is released, so the full screen can be handed
    // back to the self view afterwards.
    final boolean wasFullscreen = windowManager.isFullscreen(fromUid);
    PeerPlayer player = players.get(key);
    // When the key is not present, onFinishCall is never invoked.
    if (player == null) {
      logger.error(TAG, "removePlay but does not exist");
    } else {
      player.stopPlay(new VoidCallback() {
        @Override
        public void call() {
          UserWindow window = windowManager.releaseWindow(fromUid);
          if (wasFullscreen) {
            guiWrapper.toggleFullscreen(windowManager, selfUid, selfUid);
          }
          windowManager.removeWindow(window);
          players.remove(key);
          // false skips the AEC and delay update. addPlay uses this when replacing a same-slot
          // player because it performs that update itself after adding.
          if (refreshTranscoder) {
            updateAecMode();
            // Example: after the last player is removed the size is 0, so emptyDelayMs (default
            // 2000 ms) is applied.
            streamController.setTargetDelay(players.size() == 0 ? emptyDelayMs : busyDelayMs);
          }
          logger.severe(TAG, "removePlay finish");
          onFinishCall.call();
        }
      });
    }
  }

  /**
   * 新增指定uid的拉流
   */
  private void addPlay(PlayTarget playTarget, final boolean destroyOldWindows) {
    logger.severe(TAG, "addPlay start");

    // refined is the same object as playTarget, because applyUrlParams returns its argument, so
    // the validity check below sees the merged URLs.
    PlayTarget refined = applyUrlParams(playTarget);
    if (!PlayTarget.isValidAfterRefined(playTarget, selfUid)) {
      callback.onError(2013, "");
      logger.error(TAG, "restartPlay invalid " + playTarget);
    } else {
      final String fromUid = refined.getFrom_uid();
      final long rid = refined.getRid();
      // A player already registered under this room and peer is left alone, and the new target is
      // dropped.
      if (players.containsKey(new PlayerKey(rid, fromUid))) {
        logger.error(TAG, "addPlay already exist");
      } else {
        // At most one player is replaced: the first one with the same room id and slot. Its AEC
        // and delay update is skipped because this method performs it below.
        if (destroyOldWindows) {
          // 关闭同一房间同一slot下已有的拉流
          for (PlayerKey oldKey : players.keySet()) {
            PlayerKey key = oldKey;
            PlayTarget oldTarget = players.get(key).getPlayTarget();
            if (oldTarget.getSlot() == refined.getSlot()
                && oldTarget.getRid() == refined.getRid()) {
              removePlay(key, false, ThresholdCallback.NO_OP);
              break;
            }
          }
        }
        // Window allocation and player creation run synchronously on the UI thread.
        uiTaskRunner.runOnUiThreadSync(new Runnable() {
          @Override
          public void run() {
            UserWindow window = windowManager.allocWindow(fromUid, false);
            // A failed allocation reports error 2022 with the peer uid and creates no player.
            if (allocWindowFailed(window, fromUid)) {
              return;
            }
            PeerPlayer newPlayer = new PeerPlayer(
                logger, uiTaskRunner, guiWrapper, rid, refined, RoomPeer2.this, window);
            // The player is registered before updateAecMode, so mode 3 sees players.size() > 0 and
            // chooses MODE_AUTO.
            players.put(new PlayerKey(rid, fromUid), newPlayer);
            windowManager.addWindow(window);
            updateAecMode();
            newPlayer.start();
            // The new player was just added, so the size is at least 1 and busyDelayMs applies.
            streamController.setTargetDelay(players.size() == 0 ? emptyDelayMs : busyDelayMs);
            logger.severe(TAG, "addPlay finish");
          }
        });
      }
    }
  }

  /**
   * Mode 2 sets AEC status to isMuted(). Mode 3 disables AEC when isMuted() is false, uses auto
   * when players exist and enabled otherwise. All other modes turn AEC off. Synchronized because
   * it runs on both the executor and the UI thread.
   */
  private synchronized void updateAecMode() {
    switch (config.aecMode()) {
      case 2:
        aecManager.setAecStatus(streamController.isMuted());
        break;
      case 3:
        if (!streamController.isMuted()) {
          aecManager.setMode(AecManager.MODE_DISABLED);
        } else if (players.size() > 0) {
          aecManager.setMode(AecManager.MODE_AUTO);
        } else {
          aecManager.setMode(AecManager.MODE_ENABLED);
        }
        break;
      default:
        aecManager.setAecStatus(false);
        break;
    }
  }

  /**
   * Runs on the UI thread, from start and from addPush. Allocates the self window, creates the
   * transcoder and starts AEC; returns false when the window cannot be allocated.
   */
  private boolean createTranscoder() {
    logger.severe(TAG, "createTranscoder");
    UserWindow window = windowManager.allocWindow(selfUid, false);
    if (allocWindowFailed(window, selfUid)) {
      return false;
    }

    guiWrapper.createTranscoder(streamController, window);
    callback.onTranscoderCreated();
    windowManager.addWindow(window);
    // onResume能发生在createTranscoder之前
    if (foreground) {
      streamController.release();
    }
    aecManager.setAecController(aecController);
    // AEC is started as active only for modes 2 and 3.
    aecManager.start(
        config.aecMode() == 3 || config.aecMode() == 2);
    return true;
  }

  /**
   * Reports error 2022 with the affected uid. Callers abort when this returns true.
   */
  private boolean allocWindowFailed(UserWindow window, String uid) {
    if (window == null) {
      logger.error(TAG, "allocWindow fail: " + uid);
      callback.onError(2022, uid);
    }
    return window == null;
  }

  /**
   * 创建编码推流相关的配置
   */
  private void addPush(final PushTarget target) {
    // 设置主播推流相关的buffering机制
    applyDelays(CommonUtils.extractDelays(target));
    // 合并推流地址参数
    target.setUrl(CommonUtils.mergeQuery(target.getUrl(), pushUrlParams));
    logger.severe(TAG, "addPush " + target);
    // The controller is reconfigured before the branch, so both paths below start streaming with
    // the merged URL.
    streamController.reconfigure(target);
    // When isMuted() is true the existing transcoder is reused and started only if it is not
    // already running. Otherwise the transcoder is created first on the UI thread, and streaming
    // starts only if that succeeded.
    if (streamController.isMuted()) {
      updateAecMode();
      if (!streamController.isRunning()) {
        startPush(target);
      }
    } else {
      uiTaskRunner.runOnUiThreadSync(new Runnable() {
        @Override
        public void run() {
          if (createTranscoder()) {
            updateAecMode();
            startPush(target);
          }
        }
      });
    }
  }

  private void startPush(PushTarget pushTarget) {
    // The pzb data is registered for the URL before streaming starts. Missing data is sent as an
    // empty string.
    streamController.addPzbcInfo(pushTarget.getUrl(), CommonUtils.nullToEmpty(pushTarget.getPush_pzb_data()));
    streamController.startStreaming(pushTarget.getUrl());
  }

  /**
   * 消息回调
   */
  private void doInputMessage(String msg) {
    if (checkNotDestroyed("doInputMessage")) {
      // parse message
      PIiRoomMessage message = jsonConverter.parseMessage(msg);
      // Unparseable input is reported as error 2004.
      if (message == null) {
        logger.error(TAG, "onMessageInput null message");
        callback.onError(2004, "");
        return;
      }

      // Only ERR_REPORT validation failures reach the business callback; other invalid messages
      // are dropped after logging.
      int error = message.isValid(selfUid);
      if (error != PIiRoomMessage.VALID) {
        logger.error(TAG, "onMessageInput invalid message " + EnumLabels.errorCodeName(error));
        if (error == PIiRoomMessage.ERR_REPORT) {
          callback.onError(2004, "");
        }
        return;
      }

      int type = message.getType();
      // DESTROYED messages bypass the group-chat capability check, so room destruction is handled
      // even without that capability.
      if (type != PIiRoomMessage.TYPE_DESTROYED && !capability
          .checkGroupChatCapability("onMessageInput", config, callback)) {
        return;
      }

      // Messages for rooms this peer has not joined are ignored.
      if (!CommonUtils.containsLong(joinedRooms, message.getRoom_id())) {
        return;
      }

      switch (type) {
        case PIiRoomMessage.TYPE_LEFT:
          logger.severe(TAG, "onMessageInput LEFT " + message.getRoom_id() + " " + message.getUid());
          // When the LEFT message names the local user, only a refresh is queued, and only when
          // isMuted() is true; the server reply then decides the local state.
          if (TextUtils.equals(selfUid, message.getUid())) {
            if (streamController.isMuted()) {
              logger.severe(TAG, "kickout by admin " + message.getRoom_id());
              refreshBehavior();
            }
          } else {
            removePlay(new PlayerKey(message.getRoom_id(), message.getUid()), true, ThresholdCallback.NO_OP);
            callback.onPeerLeft(message.getRoom_id(), message.getUid());
          }
          break;
        case PIiRoomMessage.TYPE_DESTROYED:
          logger.severe(TAG, "onMessageInput DESTROYED " + message.getRoom_id());
          // refreshBehavior queues a refresh behind this task. If the server then reports no
          // joined rooms, the peer shuts down.
          refreshBehavior();
          callback.oniRoomDestroyed(message.getRoom_id());
          break;
        case PIiRoomMessage.TYPE_JOIN:
          logger.severe(TAG, "onMessageInput JOIN " + message.getRoom_id() + " " + message.getUid());

          // A hook that returns false drops the whole JOIN, including its push targets.
          if (peerHook != null && !peerHook.onPeerJoined(message.getRoom_id(), message.getUid())) {
            logger.severe(TAG, "PeerHook choose ignore this message");
            break;
          }
          for (PushTarget pushTarget : message.getPush_targets()) {
            // 创建编码推流相关配置
            addPush(pushTarget);
          }

          for (PlayTarget playTarget : message.getPlay_targets()) {
            // A room id of 0 defaults to the message's room.
            if (playTarget.getRid() == 0) {
              playTarget.setRid(message.getRoom_id());
            }
            // The fallback list puts enc_url at index 0 and link_url at index 1, matching the
            // indices applyUrlParams uses for modes 1 and 2.
            if (playTarget.getUrl() == null) {
              playTarget.setUrl(Arrays.asList(playTarget.getEnc_url(), playTarget.getLink_url()));
            }

            if (playTarget.getPzb_data() == null) {
              playTarget.setPzb_data(Arrays.asList(playTarget.getEnc_pzb_data(), playTarget.getLink_pzb_data()));
            }
            // The mode comes from the value recorded for this room in doChangeBehavior.
            playTarget.setPlay_stream_mode(playStreamModes.get(playTarget.getRid()));
            final ArrayList<PlayerKey> oldKeys = new ArrayList<>(players.keySet());
            PlayerKey mKey = new PlayerKey(playTarget.getRid(), playTarget.getFrom_uid());

            if (oldKeys.contains(mKey)) {
              PlayTarget oldTarget = players.get(mKey).getPlayTarget();
              int oldNum = oldTarget.getDiffnum();
              int newNum = playTarget.getDiffnum();

              // Same diffnum rule as handlePlayTargets, except that a kept player does not receive
              // the new target data.
              if (oldNum == 0 || newNum == 0 || oldNum == newNum) {
                // 任一diffnum为0或两者相同时保留现有拉流
              } else {
                // 移除后重新建立拉流
                removePlay(mKey, true, ThresholdCallback.NO_OP);
                // true also stops another player in the same room and slot before this one is
                // added.
                addPlay(playTarget, true);
              }
            } else {
              addPlay(playTarget, true);
            }
          }
          break;
        default:
          break;
      }
    }
  }

  /**
   * 将指定的用户踢出该房间
   */
  private void doKickout(final long rid, final String uid, final boolean syncLocal) {
    if (checkNotDestroyed("doKickout")) {
      // Requests the server to reset the target uid's membership with a single leave command for
      // this room.
      rsClient.changeMembership(
          PIiRoomShared.getGroupId(),
          uid,
          true,
          Collections.singletonList(new Cmd(rid, jsonConverter.legacyCmdToJson(LegacyCmd.leaveiRoomCmd()))),
          null,
          null,
          new RsCallback<ChangeRefreshResult>() {
            @Override
            public void onResponse(ChangeRefreshResult result) {
              // The local player for that peer is removed on any reply, whatever rs_result the
              // reply carries.
              removePlay(new PlayerKey(rid, uid), true, ThresholdCallback.NO_OP);
              if (syncLocal) {
                handleSigCmd(result.getSigcmd());
              }
            }

            @Override
            public void onFailure(int httpCode) {
              callback.onError(httpCode, "");
            }
          });
    }
  }

  /**
   * APP切换至前台
   */
  private void doResume() {
    if (checkNotDestroyed("doResume")) {
      // A resume without an earlier pause measures a duration of 0, so no timeout is reported.
      long duration = 0;
      if (pausedAtMs != 0) {
        duration = System.currentTimeMillis() - pausedAtMs;
      }
      logger.severe(TAG, "doResume paused " + duration);
      liveBaseApi.setForegroundStatus(LiveBaseApi.STATUS_FOREGROUND);
      foreground = true;
      // Whole seconds in the background compared with pushFailTimeout. Example: 45000 ms paused
      // with a timeout of 30 gives 45 >= 30, so timeout is true.
      boolean timeout = duration / 1000 >= config.pushFailTimeout();
      if (joinedRooms.size() > 0) {
        // After a background timeout with the push stopped, error 2012 is reported and the state
        // checks are not restarted.
        if (streamController.isMuted() && !streamController.isRunning() && timeout) {
          logger.error(TAG, "background timeout");
          callback.onError(2012, "");
        } else {
          startStateCheckTask();
        }
      }

      // Player handling runs even when no room is joined.
      resumePlayers();
    }
  }

  /**
   * 恢复拉流相关逻辑
   */
  private void resumePlayers() {
    // Each player gets stop() if isStarted() is true, and pause() otherwise; doPause calls
    // resume() on every player. Both sides must stay consistent.
    if (streamController.isMuted()) {
      streamController.release();
    }
    if (config.stopPlayOnPause()) {
      for (PlayerKey key : players.keySet()) {
        PeerPlayer player = players.get(key);
        if (player.isStarted()) {
          player.stop();
        } else {
          player.pause();
        }
      }
    } else if (streamController.isMuted()) {
      // Without stopPlayOnPause, AEC is re-enabled only in mode 3, and only when isMuted() is
      // true.
      aecManager.setEnabled(config.aecMode() == 3);
    }
    updateAecMode();
  }

  /**
   * APP切换至后台
   */
  private void doPause() {
    if (checkNotDestroyed("doPause")) {
      foreground = false;
      // Read by doResume to compute how long the app stayed in the background.
      pausedAtMs = System.currentTimeMillis();
      liveBaseApi.setForegroundStatus(LiveBaseApi.STATUS_BACKGROUND);
      aecManager.setEnabled(false);
      if (streamController.isMuted()) {
        // When isMuted() is true, the push is stopped with the configured background behaviour.
        streamController.stop(0, config.backgroundBehavior());
      }
      // 后台时处理拉流
      if (config.stopPlayOnPause()) {
        for (PlayerKey key : players.keySet()) {
          PeerPlayer player = players.get(key);
          player.resume();
        }
      } else if (!streamController.isRunning()) {
        aecManager.setAecStatus(false);
      }

      // While the push keeps running in the background, the heartbeat and push checks continue.
      if (!streamController.isRunning()) {
        // 推流未运行时停止状态检查
        stopStateCheckTask();
      }
    }
  }

  private void startStateCheckTask() {
    logger.severe(TAG, "startStateCheckTask");
    if (checkNotDestroyed("startStateCheckTask")) {
      // Both tasks are created together and cleared together, so checking both fields prevents
      // duplicate schedules.
      if (stateCheckTask == null && aliveReportTask == null) {
        stateCheckTask =
            executor.scheduleWithFixedDelay(
                new Runnable() {
                  @Override
                  public void run() {
                    // The exception is caught because scheduleWithFixedDelay cancels all future
                    // runs once a run throws.
                    try {
                      stateCheck();
                    } catch (Exception e) {
                      logger.error(TAG, "stateCheck exception");
                    }
                  }
                },
                INITIAL_DELAY_SEC,
                INITIAL_DELAY_SEC,
                TimeUnit.SECONDS);

        aliveReportTask =
            executor.scheduleWithFixedDelay(
                new Runnable() {
                  @Override
                  public void run() {
                    try {
                      reportAlive();
                    } catch (Exception e) {
                      logger.error(TAG, "stateCheck exception");
                    }
                  }
                },
                ALIVE_REPORT_INTERVAL_SEC,
                ALIVE_REPORT_INTERVAL_SEC,
                TimeUnit.SECONDS);

        // The heartbeat timeout is measured from the moment the checks start, not from an earlier
        // report.
        lastAliveMs = System.currentTimeMillis();
      } else {
        logger.error(TAG, "startStateCheckTask: task already started");
      }
    }
  }

  private void stopStateCheckTask() {
    logger.severe(TAG, "stopStateCheckTask");
    if (stateCheckTask != null) {
      stateCheckTask.cancel(false);
      stateCheckTask = null;
    }
    if (aliveReportTask != null) {
      aliveReportTask.cancel(false);
      aliveReportTask = null;
    }
  }

  /**
   * 清理SDK
   */
  private void cleanUp() {
    logger.error(TAG, "cleanUp");
    // Transcoder release is only posted to the UI thread; the steps below do not wait for it.
    releaseTranscoder();
    stopStateCheckTask();
    // shutdownNow drops pending tasks such as a queued refresh and interrupts a running one;
    // nothing can be scheduled on this executor afterwards.
    executor.shutdownNow();
    this.liveBaseApi.togglePzvtFrequency(LiveBaseApi.PZVT_ON);
    this.aecManager.setAecController(null);
    refreshTask = null;

    // The completion callback may already have been garbage-collected, in which case it is
    // skipped.
    final VoidCallback callback = callbackRef.get();
    if (callback != null) {
      callback.call();
    }
    // The static running flag is cleared before onLeftAlliRoom, the last business notification.
    RoomPeer.peerRunning = false;
    this.callback.onLeftAlliRoom();
  }

  /**
   * 清理编码推流器
   * 需要在executor执行
   */
  private void destroyTranscoder(final VoidCallback callback) {
    logger.severe(TAG, "destroyTranscoder start");

    // The latch lets the executor thread wait for the UI-thread destroy to report completion.
    final CountDownLatch done = new CountDownLatch(1);
    uiTaskRunner.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        streamController.stop(1, 0);
        streamController.destroy(new VoidCallback() {
          @Override
          public void call() {
            // When the self view was fullscreen, fullscreen moves to the first peer view that is
            // not fullscreen.
            boolean wasFullscreen = windowManager.isFullscreen(selfUid);
            UserWindow window = windowManager.releaseWindow(selfUid);
            if (wasFullscreen) {
              // 编码推流如果全屏需要切换至其他拉流的视图
              guiWrapper
                  .toggleFullscreen(windowManager, "", windowManager.getFirstNonFullscreenUid());
            }
            windowManager.removeWindow(window);
            logger.severe(TAG, "doDestroyTranscoder onFinished");
            done.countDown();
          }
        });
      }
    });

    // Waits at most SHUTDOWN_TIMEOUT_MS (5000 ms); a timeout is only logged.
    boolean success =
        ThreadUtils2.awaitLatchUninterruptibly(
            done, SHUTDOWN_TIMEOUT_MS);

    if (!success) {
      logger.error(TAG, "destroyTranscoder timeout");
    }

    // The callback is invoked even after a timeout, so shutdown counting still completes.
    callback.call();
    logger.severe(TAG, "destroyTranscoder finish");
  }

  private void releaseTranscoder() {
    uiTaskRunner.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        guiWrapper.release();
      }
    });
  }


  /**
   * 检查保活心跳是否超时以及当前推流状态
   */
  private void stateCheck() {
    // Created lazily on the first check; volume info is logged only when the gate's tick() returns
    // true.
    if (rateLimiter == null) {
      rateLimiter = new PeriodicGate(5);
    }

    if (rateLimiter.tick()) {
      logger.severe(TAG, audioDeviceManager.getVolumeInfo());
    }

    // Time since the last successful alive report, or since startStateCheckTask if no report has
    // succeeded yet.
    long interval = System.currentTimeMillis() - lastAliveMs;
    if (interval > ALIVE_TIMEOUT_MS) {
      // heartbeatFailed is never reset, so error 2010 is reported at most once per instance. While
      // the heartbeat is overdue, the push sample below is skipped.
      if (!heartbeatFailed) {
        heartbeatFailed = true;
        onStateCheckFail(HEARTBEAT_REASON);
      }
    } else if (streamController.isMuted()) {
      PushSession session = streamController.getReporter();
      if (session != null) {
        // A sample fails when the delay reaches the threshold or no data has been counted.
        // Example: threshold 3000 and delay 3500 increments failCount; delay 1000 with a positive
        // count resets it to 0.
        if (session.delay >= config.pushDelayThreshold() || session.count <= 0) {
          failCount++;
        } else {
          failCount = 0;
        }
        // Failures must be consecutive, at about one check per second. pushFailed is never reset,
        // so error 2011 is reported at most once per instance.
        if (failCount >= config.pushFailTimeout() && !pushFailed) {
          pushFailed = true;
          onStateCheckFail(PUSH_REASON);
        }
      }
    }
  }

  private void onStateCheckFail(String reason) {
    logger.error(TAG, "stateCheckFail " + reason);
    if (TextUtils.equals(reason, PUSH_REASON)) {
      callback.onError(2011, "");
    } else if (TextUtils.equals(reason, HEARTBEAT_REASON)) {
      callback.onError(2010, "");
    }
    // Resets the consecutive push-failure count after either reason.
    failCount = 0;
  }

  /**
   * 定期上报客户端仍然健在
   */
  private void reportAlive() {
    // Reports are sent only while isMuted() is true or players exist; otherwise lastAliveMs stops
    // advancing.
    if (streamController.isMuted() || players.size() != 0) {
      rsClient.reportAlive(PIiRoomShared.getGroupId(), selfUid, joinedRooms, new RsCallback<ReportAliveResult>() {
        @Override
        public void onResponse(ReportAliveResult result) {
          // Only a successful reply moves lastAliveMs forward. Failures are ignored and leave the
          // heartbeat timeout running.
          lastAliveMs = System.currentTimeMillis();
        }

        @Override
        public void onFailure(int httpCode) {
        }
      });
    }
  }

  @Override
  public void onReceiveAudioSuccess(PlayTarget playTarget) {
    // Forwards the player's audio success to the business callback with its room id and peer uid.
    logger.severe(TAG, "onReceivePeerAudioSuccess " + playTarget.getRid() + " " + playTarget.getFrom_uid());
    callback.onReceivePeerAudioSuccess(playTarget.getRid(), playTarget.getFrom_uid());
  }

  @Override
  public void onReceiveVideoSuccess(PlayTarget playTarget) {
    // Forwards video success the same way.
    logger.severe(TAG, "onReceivePeerVideoSuccess " + playTarget.getRid() + " " + playTarget.getFrom_uid());
    callback.onReceivePeerVideoSuccess(playTarget.getRid(), playTarget.getFrom_uid());
  }

  @Override
  public void onIAEvent(PlayTarget playTarget, String msg) {
    // Forwards player events together with the message text.
    logger.severe(TAG, "onIAEvent " + playTarget.getRid() + " " + playTarget.getFrom_uid() + " " + msg);
    callback.onIAEvent(playTarget.getRid(), playTarget.getFrom_uid(), msg);
  }

  /**
   * 设置编码推流的BUFFER策略
   */
  private void applyDelays(Pair<String, String> delays) {
    // first holds the delay used while players exist and second the delay for no players; both
    // must be non-empty.
    String busy = delays.first;
    String empty = delays.second;
    if (TextUtils.isEmpty(busy) || TextUtils.isEmpty(empty)) {
      return;
    }

    // Both values are parsed before either field is assigned, so a parse failure leaves both
    // delays unchanged. Example: "300" and "1500" give busyDelayMs 300 and emptyDelayMs 1500.
    try {
      int parsedBusy = Integer.parseInt(busy);
      int parsedEmpty = Integer.parseInt(empty);
      busyDelayMs = parsedBusy;
      emptyDelayMs = parsedEmpty;
    } catch (NumberFormatException e) {
      e.printStackTrace();
    }
  }
}
