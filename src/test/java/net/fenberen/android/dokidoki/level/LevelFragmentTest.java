package net.fenberen.android.dokidoki.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.CommonActivity;
import net.fenberen.android.dokidoki.page.child.level.widget.LevelRewardDialog;
import net.fenberen.android.dokidoki.userprofile.UserIdEvent;
import net.fenberen.android.dokidoki.widget.PagerSlidingTabStrip;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInServer;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/**
 * Levels: the level page (opened on the wealth tab, as the user card's wealth badge does) marks
 * the user level tab while the server holds an unclaimed level reward; the page's "claim" action
 * shows the reward, and claiming it is recorded on the server once.
 */
@RunWith(StandInTestRunner.class)
public class LevelFragmentTest {

    @Test
    public void unclaimedRewardIsMarkedAndClaimedOnce() {
        StandInServer server = StandInTestRunner.SERVER;
        CommonActivity activity = AppDriver.openCommonActivity();
        ServerState.User me = AppDriver.signIn(server, "Alice");
        synchronized (server.state()) {
            // At level 2 with nothing claimed, the level-2 reward is unclaimed. The level tab's
            // badge shows it.
            me.level = 2;
        }

        activity.startFromRoot(LevelFragment.newInstanceForLevel(1));
        AppDriver.await("level page", () -> AppDriver.find(activity.getSupportFragmentManager(), LevelFragment.class) != null);
        LevelFragment page = AppDriver.find(activity.getSupportFragmentManager(), LevelFragment.class);
        PagerSlidingTabStrip tabs = page.getView().findViewById(R.id.tab_strip);
        // Tab 0 carries its icon only while the server holds an unclaimed reward.
        AppDriver.await("reward badge on the level tab", () -> tabs.hasTabIcon(0));

        // The level web page asks for its reward window (WebFragment posts the page's action url).
        EventManager.postDefaultEvent(new UserIdEvent("dokidoki://pop_gift_window?level=2&callback=done&explanation=Level%202"));
        AppDriver.await("reward dialog", () -> ShadowDialog.getLatestDialog() instanceof LevelRewardDialog);
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.action_button));
        // The user has no entry in levelRewardsClaimed before the first claim, hence the empty
        // default.
        AppDriver.await("reward claimed", () -> server.state().levelRewardsClaimed.getOrDefault(me.uid, java.util.Collections.emptySet()).contains(2));
        synchronized (server.state()) {
            // Coins equal to one levelRewardGold show that the claim was credited once.
            assertEquals(server.state().levelRewardGold, me.coins);
        }
        // The reward dialog closes after the claim.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }
}
