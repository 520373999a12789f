package net.fenberen.android.dokidoki.live;

import static net.fenberen.android.dokidoki.page.live.audience.RoomVisit.await;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.CommonActivity;
import net.fenberen.android.dokidoki.dialog.user.AudienceUserPopLayout;
import net.fenberen.android.dokidoki.page.live.audience.AudienceLiveActivity;
import net.fenberen.android.dokidoki.page.live.audience.RoomVisit;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

/**
 * The counts on a viewer's card (its own class: the account lives for the JVM): once the card's
 * refresh is in, it shows how many users the viewer follows and how many follow the viewer.
 */
@RunWith(StandInTestRunner.class)
public class RoomUserCardCountsTest {

    @Test
    public void aViewersCardShowsHowManyTheyFollow() throws Exception {
        ServerState state = StandInTestRunner.SERVER.state();
        ServerState.User aki = state.addUser("Aki", 0);
        ServerState.Room room = state.startLive(aki, "Evening show");
        CommonActivity page = AppDriver.openCommonActivity();
        AppDriver.signIn(StandInTestRunner.SERVER, "Mei");
        ServerState.User ren = state.addUser("Ren", 0);
        state.follow(ren, aki);
        ActivityController<AudienceLiveActivity> controller = RoomVisit.enterSignedIn(page, room);
        AudienceLiveActivity screen = controller.get();
        RecyclerView chat = RoomUserCardTest.commentFrom(screen, ren, room, "hi from Ren");

        RoomUserCardTest.tapText(chat.findViewById(R.id.chat_item_text_view), "Ren");
        await("Ren's card", () -> RoomUserCardTest.find(screen.getWindow().getDecorView(), AudienceUserPopLayout.class) != null);
        AudienceUserPopLayout card = RoomUserCardTest.find(screen.getWindow().getDecorView(), AudienceUserPopLayout.class);
        TextView followers = card.findViewById(R.id.tv_follow_count);
        // The refresh sets both counts together, in place of the placeholders.
        await("Ren's card refreshed", () -> followers.getText().toString().endsWith(" 0"));
        assertEquals(ResUtils.getString(R.string.User_Following_Count) + " 1",
                ((TextView) card.findViewById(R.id.tv_following)).getText().toString());
        controller.pause().stop().destroy();
    }
}
