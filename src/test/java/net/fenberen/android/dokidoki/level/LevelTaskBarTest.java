package net.fenberen.android.dokidoki.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.newbietask.ui.NewbieTaskActivity;
import net.fenberen.android.dokidoki.page.main.MainActivity;
import net.fenberen.android.dokidoki.web.WebFragment;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ScreenDump;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInServer;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The level page from the me tab's level badge: its web pages fill the page under the header,
 * and the task bar the level page shows when its web page lists a task ("+10 exp") lies in the
 * window and opens the newbie tasks with the server's tasks.
 */
@RunWith(StandInTestRunner.class)
public class LevelTaskBarTest {

    @Test
    public void taskBarOpensTheNewbieTasks() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LevelFragment level = openLevelPage(activity);
        View page = level.getView();
        WebFragment web = AppDriver.find(level.getChildFragmentManager(), WebFragment.class);
        // The web view fills its page (Robolectric's WebView hands its frame to a provider that
        // sets none, so its box stays empty: its container and measured size are read instead).
        View webPage = web.getView().findViewById(R.id.fl_web_container);
        AppDriver.assertInWindow(page.findViewById(R.id.pager), webPage);
        // More than half the page's height: the web page fills the page under the header.
        assertTrue(ScreenDump.shownBox(webPage).height() > page.getHeight() / 2);
        // The web view is measured to its container's height.
        assertEquals(webPage.getHeight(), web.webView.getMeasuredHeight());

        // The level web page lists the user's task (Robolectric's WebView runs no page: the page's
        // navigation to the app's link goes to the web page's client, as a WebView hands it on).
        String tasks = "[{\"name\":\"newbie\",\"explanation\":\"+10 exp\",\"display_name\":\"Newbie tasks\",\"open_url\":\"dokidoki://task.newbie\"}]";
        shadowOf(web.webView).getWebViewClient().shouldOverrideUrlLoading(web.webView,
                "dokidoki://notice_task_types?task_types=" + Uri.encode(tasks));
        // The bar shows only once the task list has reached the level page.
        AppDriver.await("task bar", () -> page.findViewById(R.id.task_explanation_single).isShown());
        AppDriver.assertInWindow(page.findViewById(R.id.task_name_single));
        // A tap on the task's explanation opens the newbie tasks.
        AppDriver.tap(page.findViewById(R.id.task_explanation_single));
        AppDriver.await("newbie tasks", () -> {
            NewbieTaskActivity list = AppDriver.find(activity.getSupportFragmentManager(), NewbieTaskActivity.class);
            return list != null && list.getView() != null && AppDriver.shownText(list.getView()).contains("Check in");
        });
        View list = AppDriver.find(activity.getSupportFragmentManager(), NewbieTaskActivity.class).getView();
        String shown = AppDriver.shownText(list);
        // The server's task and its reward, shown in the opened list.
        assertTrue(shown, shown.contains("Follow someone") && shown.contains("+10 exp"));
    }

    /**
     * Signs Alice in, with the server's two newbie tasks, and opens the level page from the me
     * tab's level badge; returns it once its web page has loaded.
     */
    static LevelFragment openLevelPage(MainActivity activity) {
        StandInServer server = StandInTestRunner.SERVER;
        AppDriver.signIn(server, "Alice");
        // The tasks must be on the server before the newbie list asks for them.
        server.state().newbieTasks.add(new ServerState.NewbieTask("follow", "Follow someone", "+10 exp", "dokidoki://home"));
        server.state().newbieTasks.add(new ServerState.NewbieTask("check_in", "Check in", "+5 exp", "dokidoki://home"));

        AppDriver.tap(activity.findViewById(R.id.tab_profile_tab));
        // The level badge exists only once the me tab's card is built, hence the null check before
        // isShown.
        AppDriver.await("my card", () -> activity.findViewById(R.id.level_text) != null && activity.findViewById(R.id.level_text).isShown());
        AppDriver.tap(activity.findViewById(R.id.level_text));
        // The page counts as loaded only when the level page, its web page and its web view exist
        // and a url has been loaded.
        AppDriver.await("level web page", () -> {
            LevelFragment level = AppDriver.find(activity.getSupportFragmentManager(), LevelFragment.class);
            WebFragment web = level == null ? null : AppDriver.find(level.getChildFragmentManager(), WebFragment.class);
            return web != null && web.webView != null && shadowOf(web.webView).getLastLoadedUrl() != null;
        });
        return AppDriver.find(activity.getSupportFragmentManager(), LevelFragment.class);
    }
}
