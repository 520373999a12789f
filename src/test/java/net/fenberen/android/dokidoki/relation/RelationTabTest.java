package net.fenberen.android.dokidoki.relation;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.page.main.MainActivity;
import net.fenberen.android.dokidoki.relation.follow.FollowListFragment;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInTestRunner;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * Anchors and following: the me tab's following count opens the two tabs (the anchors first, as
 * for one's own profile); the following tab lists the users followed on the server.
 */
@RunWith(StandInTestRunner.class)
public class RelationTabTest {

    @Test
    public void followingCountListsTheFollowedUsers() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ServerState state = StandInTestRunner.SERVER.state();
        ServerState.User me = AppDriver.signIn(StandInTestRunner.SERVER, "Alice");
        // Both follows are made on the server before the me tab opens, so the following list
        // loaded later holds them.
        state.follow(me, state.addUser("Bob", 0));
        state.follow(me, state.addUser("Carol", 0));

        AppDriver.tap(activity.findViewById(R.id.tab_profile_tab));
        AppDriver.await("my card", () -> activity.findViewById(R.id.follow_area) != null);
        AppDriver.tap(activity.findViewById(R.id.follow_area));
        // The fragment and its tab bar must both exist before the navigator is read.
        AppDriver.await("the tabs", () -> AppDriver.find(activity.getSupportFragmentManager(), RelationTabFragment.class) != null
                && activity.findViewById(R.id.tab_navigation) != null);
        MagicIndicator tabs = activity.findViewById(R.id.tab_navigation);
        // Index 1 is the following tab, because the anchors tab comes first at index 0.
        TextView followingTab = (TextView) ((CommonNavigator) tabs.getNavigator()).getPagerTitleView(1);
        assertEquals(activity.getString(R.string.follow_list_following), followingTab.getText().toString());
        AppDriver.tap(followingTab);
        AppDriver.await("followed users listed", () -> {
            FollowListFragment following = AppDriver.find(activity.getSupportFragmentManager(), FollowListFragment.class);
            RecyclerView list = following == null || following.getView() == null ? null
                    : following.getView().findViewById(R.id.recyclerview_recyclerview);
            // Exactly two rows, Bob and Carol, with nothing else listed.
            return list != null && list.getChildCount() == 2
                    && AppDriver.shownText(list).contains("Bob") && AppDriver.shownText(list).contains("Carol");
        });
        RecyclerView list = AppDriver.find(activity.getSupportFragmentManager(), FollowListFragment.class)
                .getView().findViewById(R.id.recyclerview_recyclerview);
        // Both rows must sit inside the window.
        View[] rows = {list.getChildAt(0), list.getChildAt(1)};
        AppDriver.assertInWindow(rows);
    }
}
