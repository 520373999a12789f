package net.fenberen.android.dokidoki.level;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.page.child.level.newbie.NewbieFragment;
import net.fenberen.android.dokidoki.page.main.MainActivity;
import net.fenberen.android.dokidoki.web.WebFragment;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The newbie tasks link (dokidoki://task.newbie) from the level page's web page, opened from the
 * me tab's level badge: it opens the newbie task list with the server's tasks, not a second
 * level page.
 */
@RunWith(StandInTestRunner.class)
public class LevelNewbieLinkTest {

    @Test
    public void newbieLinkOpensTheTaskList() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LevelFragment level = LevelTaskBarTest.openLevelPage(activity);
        // The web page is a child of the level page, found through its child fragment manager.
        WebFragment web = AppDriver.find(level.getChildFragmentManager(), WebFragment.class);

        // The page's link (Robolectric's WebView runs no page: its navigation goes to the client).
        shadowOf(web.webView).getWebViewClient().shouldOverrideUrlLoading(web.webView, "dokidoki://task.newbie");
        // The list loads its tasks after the fragment is added. The test waits for both the view
        // and a server task in it.
        AppDriver.await("newbie tasks", () -> {
            NewbieFragment list = AppDriver.find(activity.getSupportFragmentManager(), NewbieFragment.class);
            return list != null && list.getView() != null && AppDriver.shownText(list.getView()).contains("Check in");
        });
        View list = AppDriver.find(activity.getSupportFragmentManager(), NewbieFragment.class).getView();
        AppDriver.assertInWindow(list.findViewById(R.id.rv_newbie));
        String shown = AppDriver.shownText(list);
        // Each task shows its name, then its reward, each on its own line. The shown text is the
        // failure message.
        assertTrue(shown, shown.contains("Follow someone\n+10 exp\n") && shown.contains("Check in\n+5 exp\n"));
        // The very same level page is still there: the link opened no second one.
        assertTrue(AppDriver.find(activity.getSupportFragmentManager(), LevelFragment.class) == level);
    }
}
