package net.fenberen.android.dokidoki.page.live.audience;

import static net.fenberen.android.dokidoki.page.live.audience.RoomVisit.await;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

/** A voice room: behind the room, the radio page shows the anchor's avatar in a circle that stays inside its view. */
@RunWith(StandInTestRunner.class)
public class VoiceRoomRadioTest {

    @Test
    public void theRadioPagesCircleStaysInsideItsView() throws Exception {
        ServerState state = StandInTestRunner.SERVER.state();
        ServerState.Room room = state.startLive(state.addUser("Aki", 0), "Night radio");
        room.showType = 1;

        ActivityController<AudienceLiveActivity> screen = RoomVisit.enter(room);
        View[] wave = new View[1];
        await("radio page shown", () -> (wave[0] = screen.get().findViewById(R.id.radioWaveView)) != null && wave[0].getWidth() > 0);

        float radius = circle(wave[0]);
        assertTrue(radius + " in a view " + wave[0].getWidth() + " wide", radius > 0 && radius <= wave[0].getWidth() / 2f);
        screen.pause().stop().destroy();
    }

    /** The radius of the filled circle the wave view draws now. */
    private static float circle(View wave) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(wave.getWidth(), wave.getHeight(), Bitmap.Config.ARGB_8888));
        wave.draw(canvas);
        return shadowOf(canvas).getDrawnCircle(0).radius;
    }
}
