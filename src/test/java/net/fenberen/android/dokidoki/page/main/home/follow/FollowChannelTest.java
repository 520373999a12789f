package net.fenberen.android.dokidoki.page.main.home.follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.page.live.audience.AudienceLiveActivity;
import net.fenberen.android.dokidoki.page.main.MainActivity;
import net.fenberen.android.dokidoki.page.main.tabs.ChannelTabsFragment;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The home tab's Follow channel, opened by its tab title: its Live and Videos tab titles show, its
 * live tab lists the live rooms of the anchors the signed-in user follows, and a listed room opens
 * on tap.
 */
@RunWith(StandInTestRunner.class)
public class FollowChannelTest {

    @Test
    public void liveTabListsTheFollowedLiveRoomAndOpensIt() {
        ServerState state = StandInTestRunner.SERVER.state();
        MainActivity main = mainSignedIn();
        // The server's record of the account that mainSignedIn signed in, found by its uid.
        ServerState.User me = state.user(AccountManager.getInstance().getCurrentUser().uid);
        ServerState.User kim = state.addUser("Kim", 0);
        ServerState.User lee = state.addUser("Lee", 0);
        // Kim and Lee are both followed but only Kim goes live, so Lee must stay out of the live
        // tab.
        state.follow(me, kim);
        state.follow(me, lee);
        ServerState.Room room = state.startLive(kim, "Kim sings");

        // The list loaded at sign-in came before Kim's room started, so this waits for Kim's name,
        // not just for any row.
        View live = openFollowChannel(main, "Kim");
        // The channel's two tab titles show their words.
        View tabs = AppDriver.find(main.getSupportFragmentManager(), FollowMainFragment.class).getView();
        TextView liveTitle = tabs.findViewById(R.id.tv_tab_live);
        TextView videoTitle = tabs.findViewById(R.id.tv_tab_video);
        assertEquals("Live", liveTitle.getText().toString());
        assertEquals("Videos", videoTitle.getText().toString());
        AppDriver.assertInWindow(liveTitle, videoTitle);
        assertFalse(AppDriver.shownText(live).contains("Lee"));
        View row = row(live, "Kim");
        AppDriver.assertInWindow(row.findViewById(R.id.txt_name), row.findViewById(R.id.txt_title));
        AppDriver.tap(row.findViewById(R.id.like_layout));

        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull("no room opened", next);
        assertEquals(AudienceLiveActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(room.roomId, next.getStringExtra("room_id"));
    }

    /**
     * The main screen, then a user signs in on it; the Follow channel's page, made beside the
     * shown Hot page, loads its list at the sign-in, and that first list is in.
     */
    static MainActivity mainSignedIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the guest login the main screen starts on its own, before the real sign-in.
        AppDriver.await("guest login", () -> AccountManager.getInstance().isLoginUseAnonymous());
        AppDriver.signIn(StandInTestRunner.SERVER, "Una");
        AppDriver.await("Follow list loaded at sign-in", () -> {
            FollowListFragment live = AppDriver.find(main.getSupportFragmentManager(), FollowListFragment.class);
            // The fragment, its view and its adapter may each be missing early on, so each is
            // checked before the items are counted.
            RecyclerView list = live == null || live.getView() == null ? null : live.getView().findViewById(R.id.recyclerView);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
        return main;
    }

    /** Taps the Follow channel's title on the main screen; its live tab once that is in the window and shows the text. */
    static View openFollowChannel(MainActivity main, String text) {
        AppDriver.await("channel tabs", () -> {
            ChannelTabsFragment tabs = AppDriver.find(main.getSupportFragmentManager(), ChannelTabsFragment.class);
            return tabs != null && tabs.getView() != null
                    && withText(tabs.getView().findViewById(R.id.channels_tabs_strip), "Follow") != null;
        });
        View tabs = AppDriver.find(main.getSupportFragmentManager(), ChannelTabsFragment.class).getView();
        AppDriver.tap(withText(tabs.findViewById(R.id.channels_tabs_strip), "Follow"));
        AppDriver.await("Follow live tab shows " + text, () -> {
            FollowListFragment live = AppDriver.find(main.getSupportFragmentManager(), FollowListFragment.class);
            // A fragment that exists but is not the shown tab fails here, even if its text already
            // matches.
            if (live == null || live.getView() == null || !live.isSupportVisible()) {
                return false;
            }
            int[] at = new int[2];
            live.getView().getLocationInWindow(at);
            // An x of 0 holds only once the page sits at the window's left edge, so a page still
            // beside the shown one, offset by a page width, fails.
            return at[0] == 0 && AppDriver.shownText(live.getView()).contains(text);
        });
        return AppDriver.find(main.getSupportFragmentManager(), FollowListFragment.class).getView();
    }

    /** The shown TextView with the text. */
    private static View withText(View view, String text) {
        // Only shown views match, so a hidden view with the same text is skipped; contentEquals
        // also works when the text is not a String, such as a Spanned.
        if (view.isShown() && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Depth first, and the first match in child order wins; for a view that is not a ViewGroup
        // the loop never runs.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The list row that shows the text. */
    static View row(View view, String text) {
        View found = withText(view, text);
        // Climbs to the direct child of the nearest RecyclerView, which is the whole row; gives
        // null if the text is not shown or no RecyclerView is above it.
        while (found != null && !(found.getParent() instanceof RecyclerView)) {
            found = (View) found.getParent();
        }
        return found;
    }
}
