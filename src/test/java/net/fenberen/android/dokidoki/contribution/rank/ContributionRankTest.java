package net.fenberen.android.dokidoki.contribution.rank;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.page.main.MainActivity;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * Contribution rank from the me tab: the card opens the signed-in user's rank, which lists the
 * server's gift senders, most coins first, each with the coins given.
 */
@RunWith(StandInTestRunner.class)
public class ContributionRankTest {

    @Test
    public void cardListsTheContributorsWithTheirFigures() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ServerState state = StandInTestRunner.SERVER.state();
        ServerState.User me = AppDriver.signIn(StandInTestRunner.SERVER, "Alice");
        // Gifts are sent while the room is live. The room is ended before the card is opened.
        synchronized (state) {
            ServerState.Room room = state.startLive(me, "Alice live");
            // Gift "2" is sent 1, 3 and 2 times, shown as 10, 30 and 20 Gold, so each one counts
            // 10.
            state.sendGift(state.addUser("Bob", 100), room, state.gifts.get("2"), 1);
            state.sendGift(state.addUser("Carol", 100), room, state.gifts.get("2"), 3);
            state.sendGift(state.addUser("Dave", 100), room, state.gifts.get("2"), 2);
            state.endLive(me, room.roomId);
        }

        AppDriver.tap(activity.findViewById(R.id.tab_profile_tab));
        AppDriver.await("my card", () -> activity.findViewById(R.id.id_text) != null);
        // The card's id line takes no tap of its own: the card's does.
        AppDriver.tap(activity.findViewById(R.id.id_text));
        AppDriver.await("contributors listed", () -> {
            ContributionRankFragment page = AppDriver.find(activity.getSupportFragmentManager(), ContributionRankFragment.class);
            // Waits for Bob's 10 Gold, the smallest figure, before the top rows are read.
            return page != null && page.getView() != null && AppDriver.shownText(page.getView()).contains("10 Gold");
        });
        RecyclerView list = AppDriver.find(activity.getSupportFragmentManager(), ContributionRankFragment.class)
                .getView().findViewById(R.id.rank_recycler_view);
        // All three top places sit in the list's first child, in coins order: 30, 20, 10.
        int[] tops = {R.id.top1_view, R.id.top2_view, R.id.top3_view};
        String[] shown = {"Carol 30 Gold", "Dave 20 Gold", "Bob 10 Gold"};
        for (int i = 0; i < tops.length; i++) {
            View top = list.getChildAt(0).findViewById(tops[i]);
            TextView name = top.findViewById(R.id.user_name_text);
            TextView figure = top.findViewById(R.id.contribution_text);
            AppDriver.assertInWindow(name, figure);
            assertEquals(shown[i], name.getText() + " " + figure.getText());
        }
    }
}
