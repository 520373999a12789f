package net.fenberen.android.dokidoki.page.live.audience;

import static net.fenberen.android.dokidoki.page.live.audience.RoomVisit.await;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.page.live.result.LiveResultActivity;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInServer;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The anchor ends the show: the server tells the room's viewers (CONN STOP) and the watching
 * guest's screen opens the show's result page.
 */
@RunWith(StandInTestRunner.class)
public class AnchorStopTest {

    @Test
    public void theAnchorsStopTakesTheViewerToTheResultPage() throws Exception {
        ServerState state = StandInTestRunner.SERVER.state();
        ServerState.User aki = state.addUser("Aki", 0);
        ServerState.Room room = state.startLive(aki, "Evening show");
        ActivityController<AudienceLiveActivity> screen = RoomVisit.enter(room);

        // Aki ends the show from Aki's own app.
        Request stop = new Request.Builder().url(StandInTestRunner.SERVER.url() + "/api/live/stop/")
                .header("Cookie", StandInServer.SESSION_COOKIE + "=" + state.newSession(aki))
                .post(new FormBody.Builder().add("room_id", room.roomId).build())
                .build();
        // try-with-resources closes the response body. The success check is only a substring match
        // on the JSON text.
        try (Response response = new OkHttpClient().newCall(stop).execute()) {
            assertTrue(response.body().string().contains("\"code\":0"));
        }

        // A one-element array, so the polling lambda can keep the intent it finds.
        Intent[] result = new Intent[1];
        await("result page opened", () -> {
            // Takes started intents off the queue until a result page turns up. Others are
            // dropped, and the null check comes first, so nothing is taken once the page is found.
            for (Intent next; result[0] == null && (next = shadowOf(screen.get()).getNextStartedActivity()) != null; ) {
                result[0] = LiveResultActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
            }
            return result[0] != null;
        });
        LiveResultActivity page = Robolectric.buildActivity(LiveResultActivity.class, result[0]).setup().get();
        TextView anchor = page.findViewById(R.id.tv_name);
        // The result page fills in the name after its own request, so it is polled rather than
        // read once.
        await("the show's anchor on the result page", () -> "Aki".contentEquals(anchor.getText()));
    }
}
