/*
 * Loads a live room's activity configuration from the server and, by its type, follows either a
 * common template entrance or a blast entrance, plus any timed H5 entrances. loadActivityConfig
 * first resets state through clearActivityState and then starts the matching load. The load
 * handlers look up an ActivityCommonConfig by activity id, turn counts into percentages and call
 * scheduleStateImage, which picks the image for the current state and posts a reload of the whole
 * config for when that state ends. Every delayed Runnable goes into scheduledTasks so that a reset
 * can cancel it. Blast messages queue in pendingBlasts and play one at a time, and continuePlay
 * must be called from outside to move to the next one.
 */
package com.sysadex.sevennujoom.android.servicies;

import android.content.Intent;
import android.os.Handler;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities.BlastTemplateActivity;
import com.sysadex.sevennujoom.android.activities.CommonTemplateActivity;
import com.sysadex.sevennujoom.android.activities.LiveShow;
import com.sysadex.sevennujoom.android.activities2.ActivityConfigManager;
import com.sysadex.sevennujoom.android.activities2.AppConfigLoader;
import com.sysadex.sevennujoom.android.activities2.EntranceBanner.EntranceItem;
import com.sysadex.sevennujoom.android.events.LiveRoomEvents;
import com.sysadex.sevennujoom.android.jsonbean.ActivityCommonConfig;
import com.sysadex.sevennujoom.android.jsonbean.ActivityLiveConfig;
import com.sysadex.sevennujoom.android.jsonbean.BaseActivityEntrance;
import com.sysadex.sevennujoom.android.jsonbean.BlastActivityEntrance;
import com.sysadex.sevennujoom.android.jsonbean.CommonActivityEntrance;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgBlastTemplateAct;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgTemplateAct;
import com.sysadex.sevennujoom.android.models.Host;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.chat.b.IntParser;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.sysadex.sevennujoom.optimize.response.ObjectParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the activity entrances and the blast animation queue for a live room. Config is fetched
 * per room, and entrance changes are pushed to liveShow.entranceBanner whenever it exists.
 */
public class LiveActivityController
{
    public static final short TYPE_NONE = 0;

    public static final short TYPE_COMMON = 1;

    public static final short TYPE_BLAST = 2;

    public static final short TYPE_SPECIAL = 3;

    public static final String TAG = LiveActivityController.class.getSimpleName();

    /**
     * Set when the room config has type 2. While it is true, loadActivityConfig builds no H5
     * entrances.
     */
    public boolean blastMode;

    /**
     * Set when the room config has type 1.
     */
    public boolean commonMode;

    private LiveShow liveShow;

    /**
     * Config for the current activity id, taken from ActivityConfigManager. It stays null until a
     * load handler finds one, and clearActivityState sets it back to null. updateTemplateState and
     * scheduleStateImage read it without a null check.
     */
    private ActivityCommonConfig config;

    /**
     * State image chosen by scheduleStateImage. A new entryItem uses it, and it is passed to
     * onBlastUpdate, so it must be set before either of those.
     */
    private String imageUrl;

    private String activityId;

    /**
     * Latest data from either the common load or the blast load. The open methods read its
     * activity id and state.
     */
    private BaseActivityEntrance.DataInfoBean dataInfo;

    private BlastActivityEntrance.BlastDataInfoBean blastDataInfo;

    private CommonActivityEntrance.CommonDataInfoBean commonDataInfo;

    /**
     * Set after a non-empty H5 list has been turned into entrances.
     */
    public boolean h5Loaded;

    /**
     * The list handed to entranceBanner.updateItems. It holds the H5 entrances and entryItem, and
     * the delayed tasks change it. Every add first checks contains, so no item appears twice.
     */
    public List<EntranceItem> items;

    /**
     * The single entrance for the common activity. It is created on first use and reused after
     * that, until clearActivityState drops it.
     */
    public EntranceItem entryItem;

    /**
     * FIFO of blast messages waiting to play, created lazily. It is only touched inside
     * synchronized methods.
     */
    private List<MsgBlastTemplateAct> pendingBlasts;

    private BlastQueueListener queueListener;

    private TemplateListener templateListener;

    private BlastListener blastListener;

    /**
     * True from the moment a blast starts playing until continuePlay finds the queue empty, or
     * until clearAll or clearBlastQueue resets it.
     */
    private boolean playing;

    private Handler handler;

    /**
     * Every Runnable posted to handler is kept here so clearActivityState can call removeCallbacks
     * on it. The list is created lazily.
     */
    private List<Runnable> scheduledTasks;

    public LiveActivityController(LiveShow live, Handler handler, BlastQueueListener queueListener,
            TemplateListener templateListener, BlastListener blastListener)
    {
        this.liveShow = live;
        this.handler = handler;
        this.queueListener = queueListener;
        this.templateListener = templateListener;
        this.blastListener = blastListener;
        // items is created eagerly because clearActivityState calls items.clear() without a null
        // check.
        items = new ArrayList<EntranceItem>();
    }

    /**
     * Requests the config for the room in LiveShow.currentRoomId2. A successful reply with data
     * resets state and starts the common or blast load; any other type starts neither. Errors are
     * ignored and the current state is kept.
     */
    public void loadActivityConfig()
    {
        ApiRequests.activityType6("" + LiveShow.currentRoomId2)
                .parser(new ObjectParser(ActivityLiveConfig.class))
                .execute(new ModelCallback<ObjectParser<ActivityLiveConfig>>()
                {
                    @Override
                    protected void onSuccess(ObjectParser<ActivityLiveConfig> object)
                    {
                        if (object != null && object.isSuccess())
                        {
                            ActivityLiveConfig liveConfig = object.data;
                            if (liveConfig != null && liveConfig.getDataInfo() != null)
                            {
                                // Clearing first cancels timers and removes entrances left from an
                                // earlier config, so a scheduled reload does not stack duplicates.
                                clearActivityState();
                                activityId = liveConfig.getDataInfo().getActivityId();
                                if (liveConfig.getDataInfo().getType() == 2)
                                {
                                    blastMode = true;
                                    loadBlastActivity();
                                } else if (liveConfig.getDataInfo().getType() == 1)
                                {
                                    commonMode = true;
                                    loadCommonActivity();
                                }
                                if (!blastMode)
                                {
                                    if (liveConfig.getDataInfo().getH5Activity() != null
                                            && liveConfig.getDataInfo().getH5Activity().size() > 0)
                                    {
                                        for (ActivityLiveConfig.H5Activity h5 : liveConfig.getDataInfo().getH5Activity())
                                        {
                                            EntranceItem item = new EntranceItem(0, 2, h5.showImage);
                                            item.link = h5.showUrl;
                                            item.name = h5.title;
                                            // An entrance that is showing now is added at once and
                                            // removed when its window ends. Example: currentTime
                                            // 1000 and showEndTime 61000 give a removal after
                                            // 60000, because postDelayed takes milliseconds.
                                            if (h5.showStartTime < liveConfig.getDataInfo().getCurrentTime()
                                                    && h5.showEndTime > liveConfig.getDataInfo().getCurrentTime())
                                            {
                                                items.add(item);
                                                if (liveShow.entranceBanner != null)
                                                {
                                                    liveShow.entranceBanner.updateItems(items);
                                                }
                                                long delay = h5.showEndTime - liveConfig.getDataInfo().getCurrentTime();
                                                if (scheduledTasks == null)
                                                {
                                                    scheduledTasks = new ArrayList<Runnable>();
                                                }
                                                RemoveEntryTask task = new RemoveEntryTask(item);
                                                scheduledTasks.add(task);
                                                handler.postDelayed(task, delay);
                                            } else if (h5.showStartTime > liveConfig.getDataInfo().getCurrentTime())
                                            {
                                                long delay = h5.showStartTime - liveConfig.getDataInfo().getCurrentTime();
                                                if (scheduledTasks == null)
                                                {
                                                    scheduledTasks = new ArrayList<Runnable>();
                                                }
                                                AddEntryTask task = new AddEntryTask(item);
                                                scheduledTasks.add(task);
                                                handler.postDelayed(task, delay);
                                                RemoveEntryTask removeTask = new RemoveEntryTask(item);
                                                scheduledTasks.add(removeTask);
                                                handler.postDelayed(removeTask,
                                                        h5.showEndTime - liveConfig.getDataInfo().getCurrentTime());
                                            }
                                        }
                                        // These run only when the H5 list is non-empty.
                                        h5Loaded = true;
                                        templateListener.onContinue();
                                    }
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
     * Fetches the common entrance for the room and hands it to onCommonActivityLoaded. Errors are
     * ignored.
     */
    private void loadCommonActivity()
    {
        ApiRequests.activityType1("" + LiveShow.currentRoomId2)
                .parser(new ObjectParser(CommonActivityEntrance.class))
                .execute(new ModelCallback<ObjectParser<CommonActivityEntrance>>()
                {
                    @Override
                    protected void onSuccess(ObjectParser<CommonActivityEntrance> object)
                    {
                        onCommonActivityLoaded(object);
                    }

                    @Override
                    protected void onError()
                    {
                    }

                });
    }

    /**
     * Fetches the blast entrance for the room. A failed request is reported as the end of the
     * blast.
     */
    private void loadBlastActivity()
    {
        ApiRequests.activityType3("" + LiveShow.currentRoomId2)
                .parser(new ObjectParser(BlastActivityEntrance.class))
                .execute(new ModelCallback<ObjectParser<BlastActivityEntrance>>()
                {
                    @Override
                    protected void onSuccess(ObjectParser<BlastActivityEntrance> object)
                    {
                        onBlastActivityLoaded(object);
                    }

                    @Override
                    protected void onError()
                    {
                        blastListener.onBlastEnd();
                    }
                });
    }

    /**
     * Handles the common entrance reply. A failed parse, a non-zero code or missing data removes
     * the entrance. When no config is cached for the activity id, AppConfigLoader is asked for
     * configs; liveShow.pageIndex counts these requests, which stop once it reaches 3, and nothing
     * else happens in that case.
     */
    public void onCommonActivityLoaded(ObjectParser<CommonActivityEntrance> object)
    {
        if (object.isSuccess())
        {
            CommonActivityEntrance entrance = object.data;
            if (entrance != null && entrance.getCode() == 0 && entrance.getDataInfo() != null)
            {
                config = ActivityConfigManager.getInstance().getConfig(entrance.getDataInfo().getActivityId());
                if (config == null && liveShow.pageIndex < 3)
                {
                    liveShow.pageIndex++;
                    AppConfigLoader.getInstance().requestConfig();
                } else if (config != null)
                {
                    // The activity is treated as over once showEndTime is at or before the
                    // server's currentTime.
                    if (config.getShowEndTime() <= entrance.getDataInfo().getCurrentTime())
                    {
                        removeEntryItem();
                    } else
                    {
                        dataInfo = commonDataInfo = entrance.getDataInfo();
                        // max is the host's rank number, shown as "top N" text.
                        int max = commonDataInfo.getHostRankNum();
                        int all = config.getProgressMax();
                        int value = commonDataInfo.getCurHostNum();
                        // The count becomes an integer percentage of progressMax. For example,
                        // curHostNum 37 with progressMax 200 gives 3700 / 200 = 18. If either
                        // value is 0 or less, the raw count is kept.
                        if (value > 0 && all > 0)
                        {
                            value = value * 100 / all;
                        }
                        // This must run before the entrance is created, because the new
                        // EntranceItem takes imageUrl.
                        scheduleStateImage(commonDataInfo);
                        if (entryItem == null)
                        {
                            entryItem = new EntranceItem(IntParser.parseInt(activityId), 1, imageUrl);
                        } else
                        {
                            // A reused entrance keeps its first image. Its flags are cleared so
                            // updateTemplateState turns on only what the current state needs.
                            entryItem.showProgress = false;
                            entryItem.showText = false;
                        }
                        updateTemplateState(commonDataInfo.getActivityState(), max, value);
                    }
                }
            } else
            {
                removeEntryItem();
            }
        } else
        {
            removeEntryItem();
        }
    }

    /**
     * State 0 removes the entrance and ends the template once no entrances are left. State 1 shows
     * the entrance. States 2 and 3 show it with rank text or progress, and they require config to
     * be non-null. Other states do nothing.
     */
    private void updateTemplateState(int state, int max, int value)
    {
        switch (state)
        {
        case 0:
            removeEntryItem();
            if (items != null && items.size() == 0)
            {
                if (templateListener != null)
                {
                    templateListener.onTemplateEnd();
                }
            }
            break;
        case 1:
            addEntryItem();
            templateListener.onContinue();
            break;
        case 2:
        case 3:
            addEntryItem();
            if (entryItem != null)
            {
                entryItem.showText = true;
            }
            String num = "";
            // A rank of 0 or above 100 is shown as "100+". For example, 42 gives "42" and 150
            // gives "100+". The result is formatted into R.string.template_top.
            if (max == 0 || max > 100)
            {
                num = "100+";
            } else
            {
                num = "" + max;
            }
            String top = String.format(liveShow.getResources().getString(R.string.template_top), num);
            // showText is already on for both states here. Activity type 1 supplies the rank text
            // and type 2 supplies the progress value.
            switch (config.getActivityType())
            {
            case 1:
                if (entryItem != null)
                {
                    entryItem.showText = true;
                    entryItem.text = top;
                }
                break;
            case 2:
                if (entryItem != null)
                {
                    entryItem.showProgress = true;
                    entryItem.progressValue = value;
                }
                break;
            }
            templateListener.onContinue();
            break;
        default:
            break;
        }
    }

    /**
     * Handles the blast entrance reply the same way as the common one, except that every failure,
     * and an expired activity, calls onBlastEnd.
     */
    public void onBlastActivityLoaded(ObjectParser<BlastActivityEntrance> object)
    {
        if (object.isSuccess())
        {
            BlastActivityEntrance entrance = object.data;
            if (entrance != null && entrance.getCode() == 0 && entrance.getDataInfo() != null)
            {
                config = ActivityConfigManager.getInstance().getConfig(entrance.getDataInfo().getActivityId());
                if (config == null && liveShow.pageIndex < 3)
                {
                    liveShow.pageIndex++;
                    AppConfigLoader.getInstance().requestConfig();
                } else if (config != null)
                {
                    if (config.getShowEndTime() <= entrance.getDataInfo().getCurrentTime())
                    {
                        blastListener.onBlastEnd();
                        // 活动过期
                    } else
                    {
                        dataInfo = blastDataInfo = entrance.getDataInfo();
                        int all = blastDataInfo.getBaseNum();
                        int value = blastDataInfo.getRemainder();
                        int curHostNum = blastDataInfo.getCurHostNum();
                        float percent = 0;
                        // The percentage is a float. For example, remainder 30 of baseNum 120
                        // gives 25.0. If either value is 0 or less, it stays 0.
                        if (value > 0 && all > 0)
                        {
                            percent = value * 100.0f / all;
                        }
                        // This runs before onBlastUpdate so the update carries the image for the
                        // current state.
                        scheduleStateImage(blastDataInfo);
                        blastListener.onBlastUpdate(blastDataInfo.getActivityState(), percent, curHostNum, imageUrl,
                                config.getMaskImg());
                    }
                }
            } else
            {
                blastListener.onBlastEnd();
            }
        } else
        {
            blastListener.onBlastEnd();
        }
    }

    /**
     * Handles a pushed template message as state 2 with its host count and rank. It is ignored
     * while config is null. The percentage works as in onCommonActivityLoaded.
     */
    public void onTemplateAct(MsgTemplateAct actData)
    {
        if (config != null)
        {
            int all = config.getProgressMax();
            int value = actData.getCurHostNum();
            if (value > 0 && all > 0)
            {
                value = value * 100 / all;
            }

            String image = config.getStartImg();
            if (entryItem == null)
            {
                entryItem = new EntranceItem(IntParser.parseInt(activityId), 1, image);
            } else
            {
                entryItem.showProgress = false;
                entryItem.showText = false;
            }
            updateTemplateState(2, actData.getHostRankNum(), value);
        }
    }

    public void onBlastAct(MsgBlastTemplateAct msgBlast)
    {
        enqueueBlastAct(msgBlast);
    }

    /**
     * When increaseNum is positive and below specialNum, the same message is queued increaseNum
     * times (increaseNum 3 and specialNum 10 give three entries). Otherwise it is queued once.
     * When nothing is playing, the head of the queue, here the new message, plays at once;
     * otherwise it waits for continuePlay.
     */
    public synchronized void enqueueBlastAct(MsgBlastTemplateAct msgBlast)
    {
        if (pendingBlasts == null)
        {
            pendingBlasts = new ArrayList<MsgBlastTemplateAct>();
        }
        int increaseNum = msgBlast.getIncreaseNum();
        int specialNum = msgBlast.getSpecialNum();
        if (increaseNum > 0 && increaseNum < specialNum)
        {
            for (int i = 0; i < msgBlast.getIncreaseNum(); i++)
            {
                pendingBlasts.add(msgBlast);
            }
        } else
        {
            pendingBlasts.add(msgBlast);
        }
        if (!playing)
        {
            playing = true;
            msgBlast = pendingBlasts.remove(0);
            playBlast(msgBlast);
        }
    }

    /**
     * A message with a positive increaseNum starts a blast animation through the listener; any
     * other message only reports a new percentage. Neither path calls continuePlay, so the queue
     * stays blocked until continuePlay is called.
     */
    protected void playBlast(final MsgBlastTemplateAct msg)
    {
        float percent;
        if (msg.getIncreaseNum() > 0)
        {
            queueListener.onBlastStart(msg);
        } else
        {
            percent = calcBlastPercent(msg);
            queueListener.onPercentChanged(percent);
        }
    }

    /**
     * Returns the remainder as a percentage of baseNum, or 0 when either value is 0 or less.
     */
    public float calcBlastPercent(final MsgBlastTemplateAct act)
    {
        int all = act.getBaseNum();
        int value = act.getRemainder();
        float percent = 0;
        if (value > 0 && all > 0)
        {
            percent = value * 100.0f / all;
        }
        return percent;
    }

    /**
     * Plays the next queued message, or marks play as finished when the queue is empty. It is
     * synchronized with enqueueBlastAct, so a message added at the same time is not lost between
     * the check and the reset of playing.
     */
    public synchronized void continuePlay()
    {
        if (pendingBlasts != null && pendingBlasts.size() > 0)
        {
            Logger.d(TAG, "====continuePlay========size:" + pendingBlasts.size());
            MsgBlastTemplateAct msg = pendingBlasts.remove(0);
            playBlast(msg);
        } else
        {
            Logger.d(TAG, "====continuePlay========play end!!!");
            playing = false;
        }
    }

    /**
     * A full reset: it empties the queue, tells both listeners their activity has ended, then
     * clears entrances, config and timers.
     */
    public synchronized void clearAll()
    {
        if (pendingBlasts != null)
        {
            pendingBlasts.clear();
        }
        playing = false;
        if (templateListener != null)
        {
            templateListener.onTemplateEnd();
        }
        if (blastListener != null)
        {
            blastListener.onBlastEnd();
        }
        clearActivityState();
    }

    /**
     * items is cleared in place, so the banner keeps the same list object, and the banner gets the
     * empty list. The mode flags, dataInfo and the blast queue are left unchanged.
     */
    private void clearActivityState()
    {
        config = null;
        activityId = null;
        entryItem = null;
        items.clear();
        if (liveShow.entranceBanner != null)
        {
            liveShow.entranceBanner.updateItems(items);
        }
        if (scheduledTasks != null)
        {
            for (Runnable r : scheduledTasks)
            {
                handler.removeCallbacks(r);
            }
            scheduledTasks.clear();
        }
    }

    /**
     * Unlike clearAll, this only empties the queue and sends no listener callbacks.
     */
    public synchronized void clearBlastQueue()
    {
        if (pendingBlasts != null)
        {
            pendingBlasts.clear();
        }
        playing = false;
    }

    /**
     * Picks the image for the activity state and posts a loadActivityConfig call for when that
     * state ends. Example: in state 2 with endTime 90000 and currentTime 30000, the reload comes
     * after 60000. An unknown state, or a delay of 0 or less, posts no reload. config must be
     * non-null.
     */
    private void scheduleStateImage(final BaseActivityEntrance.DataInfoBean dataInfo)
    {
        long delay = 0;
        switch (dataInfo.getActivityState())
        {
        case 1:// until start
            this.imageUrl = config.getShowStartImg();
            delay = config.getStartTime() - dataInfo.getCurrentTime();
            break;

        case 2:// until end
            this.imageUrl = config.getStartImg();
            delay = config.getEndTime() - dataInfo.getCurrentTime();
            break;

        case 3:// until show end
            this.imageUrl = config.getShowEndImg();
            delay = config.getShowEndTime() - dataInfo.getCurrentTime();
            break;
        default:
            this.imageUrl = config.getShowStartImg();
            break;
        }
        if (delay > 0)
        {
            // reload the activity config when the current state ends
            if (scheduledTasks == null)
            {
                scheduledTasks = new ArrayList<Runnable>();
            }
            Runnable reload = new Runnable()
            {

                @Override
                public void run()
                {
                    loadActivityConfig();
                }
            };
            scheduledTasks.add(reload);
            handler.postDelayed(reload, delay);
        }
    }

    public interface ContinueListener
    {
        public void onContinue();
    }

    public interface BlastUpdateListener
    {
        /**
         * Called with the activity state, the remainder percentage, the current host number, the
         * state image and the config's mask image.
         */
        public void onBlastUpdate(int state, float percernt, int no, String img, String mask);
    }

    public interface BlastListener extends BlastUpdateListener
    {
        public void onBlastEnd();
    }

    /**
     * onContinue is called whenever the entrance stays visible. onTemplateEnd is called when state
     * 0 leaves no entrances, and on clearAll.
     */
    public interface TemplateListener extends ContinueListener
    {
        public void onTemplateEnd();
    }

    /**
     * onBlastStart is called for messages with a positive increaseNum, and onPercentChanged for
     * all others.
     */
    public interface BlastQueueListener
    {
        public void onPercentChanged(float percent);

        public void onBlastStart(final MsgBlastTemplateAct msg);
    }

    /**
     * Returns null until a load handler finds a config, and again after any reset.
     */
    public ActivityCommonConfig getConfig()
    {
        return config;
    }

    /**
     * Opens the common template page only when both config and dataInfo are set. The click event
     * is logged in every case.
     */
    public void openCommonTemplate(int roomId, Host host)
    {
        LiveRoomEvents.clickActivity();
        if (config != null && dataInfo != null)
        {
            Intent intent = new Intent(liveShow, CommonTemplateActivity.class);
            intent.putExtra("act_type", config.getActivityType());
            intent.putExtra("activityId", "" + dataInfo.getActivityId());
            intent.putExtra("roomId", roomId);
            intent.putExtra("host", host);
            intent.putExtra("act_state", dataInfo.getActivityState());
            liveShow.startActivity(intent);
        }
    }

    /**
     * Needs only dataInfo, because the blast page gets no activity type.
     */
    public void openBlastTemplate(int roomId, Host host)
    {
        LiveRoomEvents.clickActivity();
        if (dataInfo != null)
        {
            Intent intent = new Intent(liveShow, BlastTemplateActivity.class);
            intent.putExtra("activityId", "" + dataInfo.getActivityId());
            intent.putExtra("roomId", roomId);
            intent.putExtra("host", host);
            intent.putExtra("act_state", dataInfo.getActivityState());
            liveShow.startActivity(intent);
        }
    }

    public void showMessage(String title, String message)
    {
        IntentLauncher.openHelpWithTitle(liveShow, title, message);
    }

    /**
     * Adds entryItem at most once. The banner is refreshed even when the item was already in the
     * list.
     */
    public void addEntryItem()
    {
        if (entryItem != null)
        {
            if (!items.contains(entryItem))
            {
                items.add(entryItem);
            }
            if (liveShow.entranceBanner != null)
            {
                liveShow.entranceBanner.updateItems(items);
            }
        }
    }

    /**
     * The banner is refreshed only when something was actually removed.
     */
    public void removeEntryItem()
    {
        if (entryItem != null && items.contains(entryItem))
        {
            items.remove(entryItem);
            if (liveShow.entranceBanner != null)
            {
                liveShow.entranceBanner.updateItems(items);
            }
        }
    }

    /**
     * Delayed removal of one H5 entrance. The contains check makes it do nothing when the item is
     * already gone.
     */
    public class RemoveEntryTask implements Runnable
    {

        private EntranceItem item;

        public RemoveEntryTask(EntranceItem item)
        {
            this.item = item;
        }

        @Override
        public void run()
        {
            if (items != null && item != null && items.contains(item))
            {
                items.remove(item);
                if (liveShow.entranceBanner != null)
                {
                    liveShow.entranceBanner.updateItems(items);
                }
            }
        }

    }

    /**
     * Delayed addition of one H5 entrance. The contains check keeps a repeated run from adding it
     * twice.
     */
    public class AddEntryTask implements Runnable
    {

        private EntranceItem item;

        public AddEntryTask(EntranceItem item)
        {
            this.item = item;
        }

        @Override
        public void run()
        {
            if (items != null && item != null && !items.contains(item))
            {
                items.add(item);
                if (liveShow.entranceBanner != null)
                {
                    liveShow.entranceBanner.updateItems(items);
                }
            }
        }

    }
}
