package net.fenberen.android.dokidoki.page.main.tabs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.page.live.anchor.AnchorLiveActivity;
import net.fenberen.android.dokidoki.page.live.audience.RoomVisit;
import net.fenberen.android.dokidoki.page.main.MainActivity;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The video channel's go-live button: on the server's video channel tab the button floats over
 * the list and opens the anchor screen.
 */
@RunWith(StandInTestRunner.class)
public class VideoChannelGoLiveTest {

    @Test
    public void videoChannelsButtonOpensTheAnchorScreen() throws Exception {
        // Added before MainActivity is built, so the channels it loads can include this one.
        StandInTestRunner.SERVER.state().channels.add(new ServerState.Channel("videos", "Video", "/api/video/stream/", 0));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppDriver.signIn(StandInTestRunner.SERVER, "Alice");
        View page = AppDriver.find(main.getSupportFragmentManager(), ChannelTabsFragment.class).getView();
        // The strip's first child holds the tab views; each of them is cast to TextView below.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) page.findViewById(R.id.channels_tabs_strip)).getChildAt(0);
        AppDriver.await("video tab", () -> AppDriver.shownText(tabs).contains("Video"));
        View videoTab = null;
        // There is no break, so the last tab reading "Video" wins; if none does, videoTab stays
        // null.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if ("Video".contentEquals(((TextView) tabs.getChildAt(i)).getText())) {
                videoTab = tabs.getChildAt(i);
            }
        }
        AppDriver.tap(videoTab);
        View button = page.findViewById(R.id.channels_float_action_btn);
        // The button is looked up before the tap but is awaited until shown, as it may show only
        // after the tab switch.
        AppDriver.await("go-live button", button::isShown);
        AppDriver.tap(button);
        Intent next = RoomVisit.nextStarted(main);
        assertEquals(AnchorLiveActivity.class.getName(), next.getComponent().getClassName());
    }
}
