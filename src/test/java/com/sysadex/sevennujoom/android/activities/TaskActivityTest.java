/*
 * Drives the task screen after a demo login. The shared task loader must hold two tasks before the
 * activity is built. The list's adapter is then bound by hand to check the row texts. The first
 * row's button is clicked to claim a reward, and a freshly built activity is checked for the
 * claimed task's state.
 */
package com.sysadex.sevennujoom.android.activities;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.optimize.vip.TaskLoader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.Login;
import testsupport.Servers;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TaskActivityTest {

    @BeforeClass
    public static void servers() {
        // Called once before any test in the class, so the server is in place before the login and
        // loader requests below.
        Servers.api();
    }

    @Test
    public void listsTheTasksAndTakesTheReward() {
        Login.demo();
        TaskLoader.getInstance().load();
        // The activity is built only after the loader holds two tasks; assertTrue fails the test
        // whenever Wait.until reports false.
        assertTrue(Wait.until(() -> TaskLoader.getInstance().getData() != null && TaskLoader.getInstance().getData().size() == 2));
        TaskActivity activity = Robolectric.buildActivity(TaskActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.list_task_list);
        assertTrue(Wait.until(() -> list.getAdapter().getItemCount() == 2));

        // the finished task comes first; its button takes the reward of 20
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        // a row bound again shows the reward and the progress once
        RecyclerView.ViewHolder second = adapter.createViewHolder(list, adapter.getItemViewType(1));
        adapter.bindViewHolder(second, 1);
        // The second bind is what the exact string checks below guard against: any text added on
        // each bind would show up as duplication in ' +50' or the progress.
        adapter.bindViewHolder(second, 1);
        assertEquals(" +50", ((TextView) second.itemView.findViewById(R.id.tv_task_rewards)).getText().toString());
        // The expected progress comes from the activity's own second task, so a schedule of 1
        // gives '1/3'; only the '/3' total is fixed by the test.
        assertEquals(activity.displayTasks.get(1).getSchedule() + "/3",
                ((TextView) second.itemView.findViewById(R.id.tv_task_progress)).getText().toString());
        // The score is read before the click so the wait can look for a rise of exactly 20, for
        // example 100 becoming 120.
        int richScore = MyApplication.getCurrentUser().getRichScore();
        row.itemView.findViewById(R.id.btn_task_click).performClick();
        assertTrue(Wait.until(() -> MyApplication.getCurrentUser().getRichScore() == richScore + 20));
        // the reward is taken once: reopened, the list shows it taken (state 2), last
        TaskActivity reopened = Robolectric.buildActivity(TaskActivity.class).setup().get();
        assertTrue(Wait.until(() -> reopened.displayTasks.size() == 2 && reopened.displayTasks.get(1).getState() == 2));
    }
}
