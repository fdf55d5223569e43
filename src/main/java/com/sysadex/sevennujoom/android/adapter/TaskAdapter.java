/*
 * Lists tasks, each with an icon, localized text, its first reward and an action area that depends
 * on state. Reward taps go to an optional listener. Each holder keeps the id of the task last
 * bound to it, so a button tap reports the task currently shown in that row. A tap disables the
 * button and shows the received label at once, before the listener is notified.
 */
package com.sysadex.sevennujoom.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.bean.Task;
import com.sysadex.sevennujoom.android.bean.TaskAward;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.TextHelper;
import com.sysadex.sevennujoom.image.ImageUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class TaskAdapter extends RecyclerView.Adapter {

    private List<Task> tasks;

    private Context context;

    private TaskClickListener listener;

    /**
     * Without a listener, a tap only updates the button.
     */
    public TaskAdapter(Context context, List<Task> tasks) {
        this.context = context;
        this.tasks = tasks;
    }

    public TaskAdapter(Context context, List<Task> tasks, TaskClickListener listener) {
        this.context = context;
        this.tasks = tasks;
        this.listener = listener;
    }

    /**
     * Receives the task id of the row whose action button was tapped.
     */
    public interface TaskClickListener {
        void onRewardClick(int taskId);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_task_activity, null);
        // The listener is handed over at creation, so each holder keeps whatever listener the
        // adapter had then.
        return new TaskViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        TaskViewHolder taskViewHolder = (TaskViewHolder) viewHolder;
        Task task = tasks.get(position);
        taskViewHolder.taskId = task.getTaskId();
        ImageUtils.loadUrl(taskViewHolder.iconView, ApiConstants.resolveUrl(task.getImageUrl()));
        // The language code comes from app prefs and falls back to ApiConstants.AppPrefs.trCode
        // when none is stored.
        String tcode = MyApplication.appStatusPrefs.getString("language", ApiConstants.AppPrefs.trCode);

        taskViewHolder.contentView.setText(task.getContent(tcode));

        // Only the first award is shown. Its amount and icon are updated only when the award list
        // has an entry, and getTaskAwards() must not return null.
        if (task.getTaskAwards().size() > 0) {
            TaskAward taskAward = task.getTaskAwards().get(0);
            int amount = taskAward.getAwardAmount();
            taskViewHolder.rewardsView.setText(TextHelper.applyColor(" +" + amount, context.getResources().getColor(R.color.green_light_home_text_selected)));
            String imageUrl = "";
            // State 2 shows the award's finished image, and any other state shows its normal
            // image.
            if (task.getState() == 2) {
                imageUrl = ApiConstants.resourceBaseUrl + taskAward.getFinishImageUrl();
            } else {
                imageUrl = ApiConstants.resourceBaseUrl + taskAward.getImageUrl();
            }

            ImageUtils.loadUrl(taskViewHolder.rewardIconView, imageUrl);
        }

        // State 2 gives a disabled button labeled with R.string.Recive, and state 1 an enabled
        // button labeled Done. Any other state hides the button and shows progress instead:
        // schedule 3 and finishNum 5 give "3/5" with the 3 in red.
        switch (task.getState()) {
            case 2:
                taskViewHolder.actionButton.setEnabled(false);
                taskViewHolder.actionButton.setVisibility(View.VISIBLE);
                taskViewHolder.progressView.setVisibility(View.GONE);
                taskViewHolder.actionButton.setText(context.getString(R.string.Recive));
                break;
            case 1:
                taskViewHolder.actionButton.setEnabled(true);
                taskViewHolder.actionButton.setVisibility(View.VISIBLE);
                taskViewHolder.progressView.setVisibility(View.GONE);
                taskViewHolder.actionButton.setText(context.getString(R.string.Done));
                break;
            default:
                taskViewHolder.actionButton.setEnabled(false);
                taskViewHolder.actionButton.setVisibility(View.GONE);
                taskViewHolder.progressView.setVisibility(View.VISIBLE);
                SpannableString scheduleString = TextHelper.applyColor(task.getSchedule() + "", context.getResources().getColor(R.color.red_text_color));
                taskViewHolder.progressView.setText(scheduleString);
                // append keeps the colored span set above and adds the plain "/total" part after
                // it.
                taskViewHolder.progressView.append("/" + task.getFinishNum());
                break;
        }
    }

    @Override
    public int getItemCount() {
        return tasks == null ? 0 : tasks.size();
    }

    /**
     * Non-static so onClick can read the adapter's context for the button label.
     */
    class TaskViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        View rootView;
        SimpleDraweeView iconView;
        TextView contentView;
        Button actionButton;
        TextView rewardsView;
        SimpleDraweeView rewardIconView;
        TextView progressView;
        TaskClickListener listener;
        /**
         * Set on each bind and read in onClick.
         */
        int taskId;

        public TaskViewHolder(View view, TaskClickListener listener) {
            super(view);
            rootView = view;
            iconView = (SimpleDraweeView) rootView.findViewById(R.id.img_task_icon);
            contentView = (TextView) rootView.findViewById(R.id.tv_task_content);
            actionButton = (Button) rootView.findViewById(R.id.btn_task_click);
            rewardsView = (TextView) rootView.findViewById(R.id.tv_task_rewards);
            rewardIconView = (SimpleDraweeView) rootView.findViewById(R.id.img_task_reward);
            progressView = (TextView) rootView.findViewById(R.id.tv_task_progress);
            actionButton.setOnClickListener(this);
            this.listener = listener;
        }

        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            // The button is disabled and relabeled before the callback. The row therefore already
            // shows the received look, and a disabled button ignores further taps until the row is
            // rebound.
            actionButton.setEnabled(false);
            actionButton.setText(context.getString(R.string.Recive));
            if (listener != null) {
                listener.onRewardClick(taskId);
            }
        }
    }
}
