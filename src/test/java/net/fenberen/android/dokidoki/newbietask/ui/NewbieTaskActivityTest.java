package net.fenberen.android.dokidoki.newbietask.ui;

import static org.junit.Assert.assertTrue;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.CommonActivity;
import net.fenberen.android.dokidoki.util.OpenUrlHandler;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInServer;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Newbie tasks: the link dokidoki://task.newbie from a page other than the level page opens the
 * level page for "my tasks", which opens the task list, which shows the
 * server's tasks with the ones the user has done (here: followed someone) marked finished.
 */
@RunWith(StandInTestRunner.class)
public class NewbieTaskActivityTest {

    /**
     * Following Bob is what makes the "follow" task count as done. Nothing marks "check_in", so
     * that task must stay to do.
     */
    @Test
    public void taskListShowsWhatTheUserHasDone() {
        StandInServer server = StandInTestRunner.SERVER;
        CommonActivity activity = AppDriver.openCommonActivity();
        ServerState.User me = AppDriver.signIn(server, "Alice");
        server.state().follow(me, server.state().addUser("Bob", 0));
        server.state().newbieTasks.add(new ServerState.NewbieTask("follow", "Follow someone", "+10 exp", "dokidoki://home"));
        server.state().newbieTasks.add(new ServerState.NewbieTask("check_in", "Check in", "+5 exp", "dokidoki://home"));

        OpenUrlHandler.openUrl("dokidoki://task.newbie", activity);
        // find may return null until the link has opened the level page and then the task list, so
        // the page, its view and a task title are all waited for.
        AppDriver.await("task list", () -> {
            NewbieTaskActivity page = AppDriver.find(activity.getSupportFragmentManager(), NewbieTaskActivity.class);
            return page != null && page.getView() != null && AppDriver.shownText(page.getView()).contains("Check in");
        });
        String shown = AppDriver.shownText(AppDriver.find(activity.getSupportFragmentManager(), NewbieTaskActivity.class).getView());
        String finished = activity.getString(R.string.newbie_task_finished);
        String todo = activity.getString(R.string.newbie_task_todo);
        // Each row reads title, reward, then status, one per line. Matching the whole run ties
        // each status to its own task rather than to anywhere on the page.
        assertTrue(shown, shown.contains("Follow someone\n+10 exp\n" + finished + "\n"));
        assertTrue(shown, shown.contains("Check in\n+5 exp\n" + todo + "\n"));
    }
}
