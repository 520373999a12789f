package net.fenberen.android.dokidoki.contribution;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.CommonActivity;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.item.NewContributionItem;
import net.fenberen.android.dokidoki.page.child.contribution.NewContributionFragment;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInServer;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Contribution rank: a user's gift senders from the server, most coins first, with the signed-in
 * user's own place in the bar; a user nobody gave to shows the audience rank's empty message; a
 * tab that fails to load shows the failure, whose retry loads it.
 */
@RunWith(StandInTestRunner.class)
public class NewContributionFragmentTest {

    @Test
    public void rankListsSendersByCoinsAndOwnPlace() {
        StandInServer server = StandInTestRunner.SERVER;
        ServerState state = server.state();
        CommonActivity activity = AppDriver.openCommonActivity();
        ServerState.User me = AppDriver.signIn(server, "Alice");
        ServerState.User bob;
        ServerState.User carol;
        synchronized (state) {
            bob = state.addUser("Bob", 0);
            carol = state.addUser("Carol", 1000);
            me.coins = 1000;
            ServerState.Room room = state.startLive(bob, "Bob live");
            state.sendGift(me, room, state.gifts.get("2"), 1);
            state.sendGift(carol, room, state.gifts.get("2"), 3);
        }

        User target = new User();
        target.uid = bob.uid;
        activity.startFromRoot(NewContributionFragment.newInstance(target, 0));
        AppDriver.await("rank page", () -> AppDriver.find(activity.getSupportFragmentManager(), NewContributionFragment.class) != null
                && AppDriver.find(activity.getSupportFragmentManager(), NewContributionFragment.class).getView() != null);
        NewContributionFragment page = AppDriver.find(activity.getSupportFragmentManager(), NewContributionFragment.class);
        RecyclerView list = page.getView().findViewById(R.id.rv_contribution);
        AppDriver.await("ranks", () -> list.getAdapter() != null && ((BaseRecyclerAdapter<?>) list.getAdapter()).getItem(1) instanceof NewContributionItem);
        BaseRecyclerAdapter<?> adapter = (BaseRecyclerAdapter<?>) list.getAdapter();
        assertEquals("Carol", ((NewContributionItem) adapter.getItem(0)).getRankDetail().user.screenName);
        assertEquals(me.uid, ((NewContributionItem) adapter.getItem(1)).getRankDetail().user.uid);
        assertEquals("2", ((TextView) page.getView().findViewById(R.id.tvMyRank)).getText().toString());
        AppDriver.await("first row", () -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("1", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rank_text)).getText().toString());

        // Back closes the page; Carol received nothing: her audience rank (daily tab first) shows
        // the empty message.
        AppDriver.tap(page.getView().findViewById(R.id.back_btn));
        AppDriver.await("page closed", () -> AppDriver.find(activity.getSupportFragmentManager(), NewContributionFragment.class) == null);
        target = new User();
        target.uid = carol.uid;
        activity.startFromRoot(NewContributionFragment.newInstance(target, 2));
        String empty = ResUtils.getString(R.string.Common_NoCurrentRankAud);
        AppDriver.await("empty rank", () -> AppDriver.shownText(activity.getWindow().getDecorView()).contains(empty));
    }

    @Test
    public void tabThatFailsToLoadShowsTheFailureAndItsRetry() {
        StandInServer server = StandInTestRunner.SERVER;
        ServerState state = server.state();
        CommonActivity activity = AppDriver.openCommonActivity();
        ServerState.User dave;
        ServerState.Room room;
        synchronized (state) {
            dave = state.addUser("Dave", 0);
            room = state.startLive(dave, "Dave live");
            state.sendGift(state.addUser("Erin", 1000), room, state.gifts.get("2"), 1);
        }
        User target = new User();
        target.uid = dave.uid;
        activity.startFromRoot(NewContributionFragment.newInstance(target, 2));
        AppDriver.await("daily rank", () -> {
            NewContributionFragment page = AppDriver.find(activity.getSupportFragmentManager(), NewContributionFragment.class);
            return page != null && page.getView() != null && AppDriver.shownText(page.getView()).contains("Erin");
        });
        View pageView = AppDriver.find(activity.getSupportFragmentManager(), NewContributionFragment.class).getView();

        // Dave's account is gone from the server when the total tab loads: the server refuses it.
        synchronized (state) {
            state.users.remove(dave.uid);
        }
        ViewGroup tabs = pageView.findViewById(R.id.tl_type);
        AppDriver.tap(tabs.getChildAt(1));
        View fail = ((View) pageView.findViewById(R.id.ll_rv_contribution).getParent()).findViewById(R.id.img_loading_fails);
        AppDriver.await("the total tab's failure", fail::isShown);
        synchronized (state) {
            state.users.put(dave.uid, dave);
        }
        AppDriver.tap(((View) fail.getParent()).findViewById(R.id.btn_retry));
        AppDriver.await("the total rank", () -> !fail.isShown() && AppDriver.shownText(pageView).contains("Erin"));
        synchronized (state) {
            state.endLive(dave, room.roomId);
        }
        AppDriver.tap(pageView.findViewById(R.id.back_btn));
        AppDriver.await("page closed", () -> AppDriver.find(activity.getSupportFragmentManager(), NewContributionFragment.class) == null);
    }
}
