package net.fenberen.android.dokidoki.live.quickcomment;

import static net.fenberen.android.dokidoki.page.live.audience.RoomVisit.await;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import net.fenberen.android.dokidoki.app.CommonActivity;
import net.fenberen.android.dokidoki.page.live.audience.AudienceLiveActivity;
import net.fenberen.android.dokidoki.page.live.audience.RoomVisit;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Quick comments: the server offers the room a quick comment (OPT QUICK_COMMENT); the room shows
 * it, and one tap sends it as the signed-in viewer's room message.
 */
@RunWith(StandInTestRunner.class)
public class QuickCommentTest {

    @Test
    public void anOfferedQuickCommentIsShownAndOneTapSendsIt() throws Exception {
        // Frames only as the clock advances, so the comment's slide-in/stay/slide-out animation
        // takes its real time instead of running through at once.
        ShadowChoreographer.setPaused(true);
        ServerState state = StandInTestRunner.SERVER.state();
        ServerState.Room room = state.startLive(state.addUser("Aki", 0), "Evening show");
        CommonActivity page = AppDriver.openCommonActivity();
        ServerState.User me = AppDriver.signIn(StandInTestRunner.SERVER, "Mei");
        AudienceLiveActivity screen = RoomVisit.enterSignedIn(page, room).get();

        // The offer arrives over the websocket, so the shown text is awaited rather than read at
        // once.
        StandInTestRunner.SERVER.socket().offerQuickComment(room, "Encore!", 1, 5);
        TextView shown = screen.findViewById(2131296672);
        await("quick comment shown", () -> "Encore!".contentEquals(shown.getText()));
        AppDriver.tap(screen.findViewById(2131296670));

        // The tap sends through the server, so the room then holds exactly one message, from the
        // signed-in viewer, with the offered text.
        await("sent to the room", () -> room.messages.size() == 1);
        assertEquals(me.uid, room.messages.get(0).fromUid);
        assertEquals("Encore!", room.messages.get(0).text);
    }
}
