package net.fenberen.android.dokidoki.page.live.audience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.dialog.BindPromptDialog;
import net.fenberen.android.dokidoki.page.live.result.LiveResultActivity;
import net.fenberen.android.dokidoki.page.main.MainActivity;
import net.fenberen.android.dokidoki.relation.follow.FollowListFragment;
import net.fenberen.android.dokidoki.userprofile.UserRecordListFragment;
import net.fenberen.android.dokidoki.userprofile.family.OtherProfileFragment;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ScreenDump;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInServer;
import net.fenberen.android.standin.StandInTestRunner;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * A past show of an anchor the viewer follows: the me tab's following list, the anchor's profile, its show record,
 * the record list and a show there open the show's room, which keeps playing the show's recording (no result page
 * opens over it) with no dialog over it; back leaves
 * the room, and no dialog is left showing once it is gone.
 */
@RunWith(StandInTestRunner.class)
public class FollowedAnchorPastShowTest {

    @Test
    public void aFollowedAnchorsPastShowOpensAndLeavesNoDialog() {
        StandInServer server = StandInTestRunner.SERVER;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ServerState.User me = AppDriver.signIn(server, "Alice");
        ServerState.User bob = server.state().addUser("Bob", 0);
        server.state().follow(me, bob);
        // Starting and then ending the show makes it a past show, which the record list must list
        // by its title.
        ServerState.Room show = server.state().startLive(bob, "Morning show");
        server.state().endLive(bob, show.roomId);

        openFollowedUsersPage(main, "Bob");
        // Waits for the record entry to be shown, not just present, so the tap lands on a visible
        // view.
        AppDriver.await("Bob's shows", () -> {
            OtherProfileFragment page = AppDriver.find(main.getSupportFragmentManager(), OtherProfileFragment.class);
            return page != null && page.getView() != null && page.getView().findViewById(R.id.containerLayout) != null
                    && page.getView().findViewById(R.id.containerLayout).isShown();
        });
        AppDriver.tap(AppDriver.find(main.getSupportFragmentManager(), OtherProfileFragment.class)
                .getView().findViewById(R.id.containerLayout));
        AppDriver.await("Bob's past shows", () -> {
            UserRecordListFragment records = AppDriver.find(main.getSupportFragmentManager(), UserRecordListFragment.class);
            return records != null && records.getView() != null && AppDriver.shownText(records.getView()).contains("Morning show");
        });
        AppDriver.tap(AppDriver.find(main.getSupportFragmentManager(), UserRecordListFragment.class)
                .getView().findViewById(R.id.imgLiveAt));
        // Null when the tap started nothing, so the assertion names that case before the class
        // check.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNotNull("no room opened", intent);
        assertEquals(AudienceLiveActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<AudienceLiveActivity> room = Robolectric.buildActivity(AudienceLiveActivity.class, intent).setup();
        View window = room.get().getWindow().getDecorView();
        TextView anchorName = room.get().findViewById(2131299055);
        AppDriver.await("the show's room", () -> "Bob".contentEquals(anchorName.getText()));
        // Ten seconds of timers and callbacks give a late result page or dialog time to appear
        // before the checks.
        AppDriver.runFor(Duration.ofSeconds(10));
        // Drains every intent the room started. An intent without a component passes the check.
        for (Intent next; (next = shadowOf(room.get()).getNextStartedActivity()) != null; ) {
            assertNotEquals("the show's result page opened over its recording", LiveResultActivity.class.getName(),
                    next.getComponent() == null ? null : next.getComponent().getClassName());
        }
        // The show's recording in its player, the anchor, and the playback's play button, progress and time.
        assertTrue(ScreenDump.describe(window), ScreenDump.describe(room.get().findViewById(R.id.player_container))
                .contains("IjkVideoView"));
        // Checks the play button, progress and time by raw ids, and fails unless every view lies
        // inside the window.
        AppDriver.assertInWindow(room.get().findViewById(R.id.player_container), anchorName,
                room.get().findViewById(2131296601), room.get().findViewById(2131298340), room.get().findViewById(2131299028));
        assertNoDialogShowing("over the show's room");

        // A down and then an up event, as a real back press sends them.
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppDriver.await("the room left", () -> room.get().isFinishing());
        // Moves the finishing screen through pause, stop and destroy, so its teardown runs before
        // the final check.
        room.pause().stop().destroy();
        // Gives anything posted during teardown three seconds to show before checking.
        AppDriver.runFor(Duration.ofSeconds(3));
        assertNoDialogShowing("once the room is left");
    }

    /**
     * Signed in on the main screen: the sign-in's prompt to bind an account put away, the me tab's following list,
     * the named user's row, which opens the user's page.
     */
    public static void openFollowedUsersPage(MainActivity main, String name) {
        // The prompt must be put away before the tab tap. Its await fails when the sign-in shows
        // no prompt.
        putAwayBindPrompt();
        AppDriver.tap(main.findViewById(R.id.tab_profile_tab));
        AppDriver.await("my card", () -> main.findViewById(R.id.follow_area) != null);
        AppDriver.tap(main.findViewById(R.id.follow_area));
        AppDriver.await("the tabs", () -> main.findViewById(R.id.tab_navigation) != null);
        MagicIndicator tabs = main.findViewById(R.id.tab_navigation);
        // Title index 1 is the second tab, which opens the following list.
        AppDriver.tap((View) ((CommonNavigator) tabs.getNavigator()).getPagerTitleView(1));
        AppDriver.await(name + " in my following", () -> {
            FollowListFragment following = AppDriver.find(main.getSupportFragmentManager(), FollowListFragment.class);
            return following != null && following.getView() != null && AppDriver.shownText(following.getView()).contains(name);
        });
        AppDriver.tap(rowOf(AppDriver.find(main.getSupportFragmentManager(), FollowListFragment.class)
                .getView().findViewById(R.id.recyclerview_recyclerview), name));
    }

    /** The sign-in's prompt to bind an account, which the user puts away first. */
    public static void putAwayBindPrompt() {
        // Only the latest dialog is checked, so a dialog opened after the prompt would hide it
        // from this wait.
        AppDriver.await("bind prompt", () -> ShadowDialog.getLatestDialog() instanceof BindPromptDialog
                && ShadowDialog.getLatestDialog().isShowing());
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvKnow));
    }

    /** No dialog Robolectric saw shown is showing, and no window shows the loading dialog's text. */
    private static void assertNoDialogShowing(String where) {
        // The shown-dialogs list keeps dialogs that were later dismissed, so only those still
        // showing fail.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                throw new AssertionError("a dialog is showing " + where + ": " + dialog + "\n"
                        + ScreenDump.describe(dialog.getWindow().getDecorView()));
            }
        }
        String loading = RuntimeEnvironment.getApplication().getString(R.string.Common_Loading);
        // Scans every window root, so a loading view that is not a dialog is caught as well.
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (AppDriver.shownText(view).contains(loading)) {
                throw new AssertionError("\"" + loading + "\" is showing " + where + "\n" + ScreenDump.describe(view));
            }
        }
    }

    /**
     * Only laid-out children are searched, so a row scrolled off screen counts as not listed.
     */
    private static View rowOf(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppDriver.shownText(list.getChildAt(i)).contains(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name + " not listed: " + AppDriver.shownText(list));
    }
}
