package net.fenberen.android.dokidoki.page.child.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.app.CommonActivity;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInServer;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Show history: the user's own history (as the profile's history row opens it) lists the user's
 * past shows from the server, not the one still live; a long press and "confirm" clears a show
 * from the history, on the server and in the list. Another user's history: a tab that fails to load
 * shows the failure, whose retry loads it.
 */
@RunWith(StandInTestRunner.class)
public class HistoryFragmentTest {

    @Test
    public void ownHistoryListsPastShowsAndClearsOne() {
        StandInServer server = StandInTestRunner.SERVER;
        CommonActivity activity = AppDriver.openCommonActivity();
        ServerState.User me = AppDriver.signIn(server, "Alice");
        ServerState.Room morning = server.state().startLive(me, "Morning talk");
        server.state().endLive(me, morning.roomId);
        ServerState.Room evening = server.state().startLive(me, "Evening songs");
        server.state().endLive(me, evening.roomId);
        server.state().startLive(me, "Still on air");

        activity.startFromRoot(HistoryFragment.factory.newInstance(AccountManager.getInstance().getCurrentUser()));
        AppDriver.await("history list", () -> {
            HistoryFragment page = AppDriver.find(activity.getSupportFragmentManager(), HistoryFragment.class);
            return page != null && page.getView() != null && AppDriver.shownText(page.getView()).contains("Morning talk");
        });
        View view = AppDriver.find(activity.getSupportFragmentManager(), HistoryFragment.class).getView();
        String shown = AppDriver.shownText(view);
        assertTrue(shown, shown.contains("Evening songs") && !shown.contains("Still on air"));
        RecyclerView list = view.findViewById(R.id.rv_history);
        assertEquals(2, list.getAdapter().getItemCount());

        // Newest first: the second row is the morning show.
        list.getChildAt(1).performLongClick();
        AppDriver.await("action sheet", () -> activity.findViewById(R.id.tv_confirm) != null);
        AppDriver.tap(activity.findViewById(R.id.tv_confirm));
        AppDriver.await("cleared on the server", () -> {
            synchronized (server.state()) {
                return server.state().hiddenShows.getOrDefault(me.uid, java.util.Collections.emptySet()).contains(morning.showId);
            }
        });
        AppDriver.await("list refreshed", () -> list.getAdapter().getItemCount() == 1);
        String after = AppDriver.shownText(view);
        assertTrue(after, after.contains("Evening songs") && !after.contains("Morning talk"));
    }

    @Test
    public void otherUsersTabThatFailsToLoadShowsTheFailureAndItsRetry() {
        StandInServer server = StandInTestRunner.SERVER;
        CommonActivity activity = AppDriver.openCommonActivity();
        AppDriver.await("a session", AccountManager.getInstance()::isLoggedInOrAnonymous);
        ServerState.User frank = server.state().addUser("Frank", 0);
        ServerState.Room show = server.state().startLive(frank, "Frank sings");
        server.state().endLive(frank, show.roomId);
        User target = new User();
        target.uid = frank.uid;
        activity.startFromRoot(HistoryFragment.factory.newInstance(target));
        AppDriver.await("Frank's hot tab", () -> {
            HistoryFragment page = AppDriver.find(activity.getSupportFragmentManager(), HistoryFragment.class);
            return page != null && page.getView() != null && AppDriver.shownText(page.getView()).contains("Frank sings");
        });
        View view = AppDriver.find(activity.getSupportFragmentManager(), HistoryFragment.class).getView();

        // Frank's account is gone from the server when the new tab loads: the server refuses it.
        synchronized (server.state()) {
            server.state().users.remove(frank.uid);
        }
        AppDriver.tap(view.findViewById(R.id.btn_history_new));
        View fail = ((View) view.findViewById(R.id.rv_history).getParent()).findViewById(R.id.img_loading_fails);
        AppDriver.await("the new tab's failure", fail::isShown);
        synchronized (server.state()) {
            server.state().users.put(frank.uid, frank);
        }
        AppDriver.tap(((View) fail.getParent()).findViewById(R.id.btn_retry));
        AppDriver.await("the new tab", () -> !fail.isShown() && AppDriver.shownText(view).contains("Frank sings"));
        AppDriver.tap(view.findViewById(R.id.btn_back));
        AppDriver.await("page closed", () -> AppDriver.find(activity.getSupportFragmentManager(), HistoryFragment.class) == null);
    }
}
