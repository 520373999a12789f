package net.fenberen.android.dokidoki.live.dati;

import static net.fenberen.android.dokidoki.page.live.audience.RoomVisit.await;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.page.live.audience.AudienceLiveActivity;
import net.fenberen.android.dokidoki.page.live.audience.RoomVisit;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

/**
 * Quiz room: the quiz show asks a question (QUIZ SIGNAL over the websocket), the audience screen
 * fetches it from the server and shows it with its options.
 */
@RunWith(StandInTestRunner.class)
public class QuizQuestionTest {

    @Test
    public void aQuizSignalShowsTheQuestion() throws Exception {
        ServerState state = StandInTestRunner.SERVER.state();
        ServerState.Room room = state.startLive(state.addUser("Quiz Master", 0), "Quiz night");
        state.addQuizQuestion(room, "Which planet is largest?", "Mars", "Jupiter", "Venus");
        ActivityController<AudienceLiveActivity> screen = RoomVisit.enter(room);
        assertTrue(QuizManager.getInstance().isInQuizRoom());

        StandInTestRunner.SERVER.socket().askQuizQuestion(room);
        await("question shown", () -> screen.get().findViewById(R.id.question_view) != null
                && "Which planet is largest?".contentEquals(((TextView) screen.get().findViewById(R.id.question_view)).getText()));
        // The question and its options (drawn by their views, no text views) lie in the window.
        for (int id : new int[]{R.id.question_view, R.id.option_a_view, R.id.option_b_view, R.id.option_c_view}) {
            View view = screen.get().findViewById(id);
            int[] at = new int[2];
            view.getLocationInWindow(at);
            assertTrue(view.isShown() && view.getHeight() > 0 && at[1] + view.getHeight() <= 470);
        }
    }
}
