package net.fenberen.android.dokidoki.page.main.home.follow;

import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.page.main.MainActivity;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The Follow channel's live tab for a signed-in user who follows no one: the no-live header and
 * the server's suggested anchors (in a class of its own, as the app's sign-in lasts for the JVM).
 */
@RunWith(StandInTestRunner.class)
public class FollowChannelSuggestionsTest {

    @Test
    public void userWhoFollowsNoOneSeesSuggestedAnchors() {
        ServerState state = StandInTestRunner.SERVER.state();
        // Max is live but nobody follows him, so he can appear only as a suggested anchor, not as
        // a followed room.
        state.startLive(state.addUser("Max", 0), "Max live");
        MainActivity main = FollowChannelTest.mainSignedIn();

        View live = FollowChannelTest.openFollowChannel(main, "Max");
        RecyclerView list = live.findViewById(R.id.recyclerView);
        // Position 0 must be the no-live header and position 1 the first suggested anchor; any
        // other row type fails here.
        assertTrue(list.findViewHolderForAdapterPosition(0) instanceof NoFollowLiveItem.ViewHolder);
        assertTrue(list.findViewHolderForAdapterPosition(1) instanceof RecommendAnchorItem.ViewHolder);
        View header = list.findViewHolderForAdapterPosition(0).itemView;
        // The header's hint and follow-all button and Max's suggested name are checked in one
        // call, all from the same live tab.
        AppDriver.assertInWindow(header.findViewById(R.id.no_follow_hint), header.findViewById(R.id.follow_all),
                FollowChannelTest.row(live, "Max").findViewById(R.id.recommend_anchor_name));
    }
}
