package net.fenberen.android.dokidoki.page.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.concurrent.TimeUnit;

import net.fenberen.android.dokidoki.App;
import net.fenberen.android.dokidoki.page.main.MainActivity;
import net.fenberen.android.dokidoki.page.main.entrance.MainTabFragment;
import net.fenberen.android.dokidoki.page.main.home.latest.LatestFragment;
import net.fenberen.android.dokidoki.page.main.tabs.ChannelTabsFragment;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ScreenDump;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Browse home from the program's start: the manifest's Application starts, the launcher splash
 * waits and then opens MainActivity, which shows the main tabs with the channel tab (tab 0) on
 * top, with the server's channels as tabs and the live rooms of the selected channel (Hot). Every
 * request the start makes goes to the local stand-in server.
 */
@RunWith(StandInTestRunner.class)
public class StartPathTest {

    @Test
    public void splashOpensMainWithTheChannelTabShown() throws Exception {
        // The runner must create the manifest's Application, App, and not a default one.
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        ServerState state = StandInTestRunner.SERVER.state();
        // Carol's room is what the Hot list must show later in this test.
        state.startLive(state.addUser("Carol", 0), "Evening talk");

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // Past the splash wait (UDID wait, image, timeout), letting background replies land.
        Intent next = null;
        // At most 300 rounds of 100 ms of looper time, 30 s in all; each round without a result
        // also sleeps 10 ms of real time so background replies can be posted.
        for (int i = 0; i < 300 && next == null; i++) {
            // Moves the paused main looper's clock forward, which runs the splash's delayed posts.
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            next = shadowOf(splash).getNextStartedActivity();
            if (next == null) {
                Thread.sleep(10L);
            }
        }
        assertNotNull("splash never left", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The splash must finish itself once it has opened MainActivity.
        assertTrue(splash.isFinishing());

        // Built from the splash's Intent, so MainActivity starts with whatever that Intent
        // carries.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        // Runs the posted work so the fragments are in place before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        MainTabFragment tabs = null;
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof MainTabFragment) {
                tabs = (MainTabFragment) f;
            }
        }
        assertNotNull("main tabs not loaded", tabs);

        ChannelTabsFragment channel = null;
        LatestFragment latest = null;
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (f instanceof ChannelTabsFragment) {
                channel = (ChannelTabsFragment) f;
            } else if (f instanceof LatestFragment) {
                latest = (LatestFragment) f;
            }
        }
        assertNotNull("first tab not loaded", channel);
        assertTrue(channel.isAdded());
        assertFalse(channel.isHidden());
        assertNotNull(channel.getView());
        // The latest tab's fragment is added beside the channel tab but must stay hidden while tab
        // 0 is on top.
        assertNotNull(latest);
        assertTrue(latest.isHidden());

        // Browse home: the channel tabs come from /api/live/nav/, the Hot list from its channel url.
        View channelView = channel.getView();
        AppDriver.await("live list of the Hot channel", () -> AppDriver.shownText(channelView).contains("Carol"));
        String shown = AppDriver.shownText(channelView);
        assertTrue(shown, shown.contains("Follow") && shown.contains("Hot"));

        // What the main screen shows, for the README's start command.
        View screen = main.get().getWindow().getDecorView();
        System.out.println(ScreenDump.describe(screen));
        ScreenDump.savePng(screen, new File("target/start-screen.png"));
    }
}
