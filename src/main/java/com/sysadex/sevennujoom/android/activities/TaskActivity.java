/*
 * Shows the user's level progress and task list, and claims task rewards. onCreate binds the views
 * and takes the full task catalog from TaskLoader. loadTasks then fetches the user's task states,
 * copies schedule and state onto the matching catalog Task objects, and orders them into
 * displayTasks, which the adapter reads. onResume fills name, avatar, vip icon and level bar from
 * the current user. A successful reward claim adds the first award to the local rich score,
 * broadcasts ACTION_TASK_FINISHED and lets checkLevelUp raise the level and redraw the bar.
 */
package com.sysadex.sevennujoom.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.adapter.TaskAdapter;
import com.sysadex.sevennujoom.android.bean.Task;
import com.sysadex.sevennujoom.android.bean.TaskAward;
import com.sysadex.sevennujoom.android.bean.User;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.ConfigPrefs;
import com.sysadex.sevennujoom.android.util.DialogUtils;
import com.sysadex.sevennujoom.android.util.VipBadgeHelper;
import com.sysadex.sevennujoom.android.views.EXPView;
import com.sysadex.sevennujoom.image.ImageUtils;
import com.sysadex.sevennujoom.optimize.bean.Level;
import com.sysadex.sevennujoom.optimize.bean.UserTask;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.vip.TaskLoader;
import com.sysadex.sevennujoom.optimize.vip.UserLevelLoader;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.sysadex.sevennujoom.optimize.response.LogResponseParser;
import com.sysadex.sevennujoom.optimize.response.UserTaskListParser;

import java.util.ArrayList;
import java.util.List;

public class TaskActivity extends BaseActivity implements TaskAdapter.TaskClickListener {

    /**
     * Sent through LocalBroadcastManager after each successful reward claim.
     */
    public static final String ACTION_TASK_FINISHED = "action_user_has_finich_task";

    TextView nameView;//用户名

    TextView progressText;//进度百分比
    TextView levelText;//等级文本
    EXPView expView;
    ImageView vipIcon;
    TextView nextLevelText;

    RecyclerView taskList;
    TaskAdapter taskAdapter;
    SimpleDraweeView avatarView;
    View progressBar;
    //加载等级
    UserLevelLoader levelRepo;

    /**
     * This same list instance is handed to TaskAdapter, so sortTasks refills it in place;
     * assigning a new list would leave the adapter showing the old one.
     */
    List<Task> displayTasks = new ArrayList<>();
    /**
     * Replaced in onCreate by TaskLoader's data; findTask searches it, and a null value makes
     * every lookup miss.
     */
    List<Task> allTasks = new ArrayList<>();//所有任务

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_task);

        toolbar.setTitle(getString(R.string.Task));
        avatarView = (SimpleDraweeView) findViewById(R.id.img_task_avatar);
        nameView = (TextView) findViewById(R.id.tv_task_user_name);
        progressText = (TextView) findViewById(R.id.tv_task_level_progress);
        levelText = (TextView) findViewById(R.id.tv_task_level);
        expView = (EXPView) findViewById(R.id.view_task_exp);
        vipIcon = (ImageView) findViewById(R.id.img_task_vip_icon);
        nextLevelText = (TextView) findViewById(R.id.tv_task_to_next_level);
        taskList = (RecyclerView) findViewById(R.id.list_task_list);
        taskList.setLayoutManager(new LinearLayoutManager(this));
        taskAdapter = new TaskAdapter(this, displayTasks, this);
        taskList.setAdapter(taskAdapter);
        progressBar = findViewById(R.id.progress);
        // Records that the task screen has been shown.
        ConfigPrefs.putGuideBooleanAlt(this,ConfigPrefs.keyHasShowTaskActivity, true);
        levelRepo = UserLevelLoader.getInstance();
        allTasks = TaskLoader.getInstance().getData();
        loadTasks();
    }

    /**
     * 任务列表
     */
    void loadTasks() {
        ApiRequests.taskList().withParser(new UserTaskListParser()).execute(new ModelCallback<UserTaskListParser>() {
                @Override
                protected void onSuccess(UserTaskListParser response) {
                    progressBar.setVisibility(View.GONE);
                    if (response.isSuccess()) {
                        // Server tasks whose id is not in the catalog are dropped; matched catalog
                        // objects are updated in place and reused as list rows.
                        List<Task> tasksOfUser = new ArrayList<Task>();
                        for (UserTask userTask : response.tasks) {
                            Task task = findTask(userTask.taskId);
                            if (task != null) {
                                task.setSchedule(userTask.schedule);
                                task.setState(userTask.state);
                                tasksOfUser.add(task);
                            }
                        }
                        sortTasks(tasksOfUser);
                        if (taskAdapter != null) {
                            taskAdapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                protected void onError() {
                    progressBar.setVisibility(View.GONE);
                }
            });
    }

    /**
     * Linear search returning the first task with this id, or null when the catalog is null or has
     * no match.
     */
    Task findTask(int id) {
        if (allTasks != null) {
            for (Task task : allTasks) {
                if (id == task.getTaskId()) {
                    return task;
                }
            }
        }
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshUserInfo();
    }

    private void sortTasks(List<Task> tasks) {

        List<Task> finished = new ArrayList<Task>();
        List<Task> notStarted = new ArrayList<Task>();
        List<Task> alreadyGotten = new ArrayList<Task>();
        List<Task> inProgress = new ArrayList<Task>();
        //任务完成的-> 正在进行的 -> 未开始的 -> 已经领取奖励的

        for (Task task : tasks) {
            // State checks come before schedule, so a claimable or claimed task never lands in the
            // in-progress group; within each group the response order is kept.
            if (task.getState() == Task.STATE_DONE) {
                finished.add(task);
            } else if (task.getState() == Task.STATE_FINISHED) {
                alreadyGotten.add(task);
            } else if (task.getSchedule() > 0) {
                inProgress.add(task);
            } else {
                notStarted.add(task);
            }
        }

        displayTasks.clear();
        displayTasks.addAll(finished);
        displayTasks.addAll(inProgress);
        displayTasks.addAll(notStarted);
        displayTasks.addAll(alreadyGotten);
    }

    /**
     * Does nothing when logged out, leaving the views as laid out.
     */
    void refreshUserInfo() {
        if (MyApplication.isLoggedIn()) {

            User user = MyApplication.getCurrentUser();
            nameView.setText(user.getNickName());
            ImageUtils.loadDefaultAvatar(avatarView,
                    ApiConstants.resolveUrl(user.getHeadPic()));
            VipBadgeHelper.setVipIcon(user.getVipValue(), vipIcon);
            updateLevelProgress(true);
        }
    }

    /**
     * 主播等级计算
     */
    void updateLevelProgress(boolean initial) {
        User user = MyApplication.getCurrentUser();
        Level cur = levelRepo.getLevel(user.getUserLevel() + "");
        if (cur != null) {
            long exp = levelRepo
                    .getExpToNext(user.getUserLevel());
            // Zero exp to the next level skips the update entirely, which also avoids dividing by
            // zero below.
            if (exp != 0) {
                long diff = levelRepo.getRemainExp(cur.level, user.getRichScore());
                // Multiplying before dividing keeps integer precision. For example, exp 200 and
                // diff 50 give percent = 25, and the next-level label shows 150.
                int percent = (int) (100 * diff / exp);
                // The first draw after resume animates from the set value; later draws after a
                // claim only update it.
                if (initial) {
                    expView.setProgress(percent);
                    expView.startAnim();
                } else {
                    expView.updateProgress(percent);
                }
                nextLevelText.setText(String.format(getString(R.string.next_level_label), exp - diff));

                progressText.setText(percent + "%");
                levelText.setText(String.format(getString(R.string.host_level), user.getUserLevel()));
            }
        }
    }

    /**
     * 任务完成，更新主播等级
     */
    void checkLevelUp() {
        User user = MyApplication.getCurrentUser();
        Level next = levelRepo.getLevel((user.getUserLevel() + 1) + "");
        // Compares the rich score with the next level's threshold s and raises at most one level
        // per call: at level 5 with threshold 1000 and score 1200, the level becomes 6 even if
        // 1200 also passes level 7.
        if (next != null && user.getRichScore() >= next.s) { //upgrade
            int newLevel = user.getUserLevel() + 1;

            user.setRichLevel(newLevel); //本地更新等级

            DialogUtils.showProgressDialog(this, newLevel);

            // After the local level change, the ugc live code is cleared when the user no longer
            // has ugc permission.
            clearUgcCodeIfNeeded();
        }
        // The bar is redrawn without animation whether or not the level changed.
        updateLevelProgress(false);
    }

    private void clearUgcCodeIfNeeded() {
        if (MyApplication.isLoggedIn()) {
            if (!MyApplication.getCurrentUser().hasUgcPermission()) {
                MyApplication.getCurrentUser().setUgcLiveCode(0);
            }
        }
    }

    @Override
    public void onRewardClick(final int taskId) { //领取任务奖励
        // On a successful claim the matching task is looked up, the broadcast is sent, and only
        // the first award's amount is added to the rich score; a task with no awards changes
        // nothing locally. Errors are ignored.
        ApiRequests.taskDetail(taskId).withParser(new LogResponseParser()).execute(new ModelCallback<LogResponseParser>() {

            @Override
            protected void onSuccess(LogResponseParser response) {
                if (response.isSuccess()) {
                    Task task = findTask(taskId);
                    if (task != null) {
                        LocalBroadcastManager.getInstance(TaskActivity.this).sendBroadcast(new Intent(ACTION_TASK_FINISHED));

                        List<TaskAward> taskAwards = task.getTaskAwards();
                        if (taskAwards != null && taskAwards.size() > 0) {
                            TaskAward taskAward = taskAwards.get(0);
                            User user = MyApplication.getCurrentUser();
                            int richScore = MyApplication.getCurrentUser().getRichScore();
                            user.setRichScore(taskAward.getAwardAmount() + richScore);

                            checkLevelUp();
                        }
                    }
                }
            }

            @Override
            protected void onError() {

            }
        });

    }
}
