package net.fenberen.android.dokidoki.live.dati;

import static net.fenberen.android.dokidoki.page.live.audience.RoomVisit.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.page.live.audience.AudienceLiveActivity;
import net.fenberen.android.dokidoki.page.live.audience.RoomVisit;
import net.fenberen.android.dokidoki.page.main.MainActivity;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Quiz room: the quiz show asks a question (QUIZ SIGNAL over the websocket), the audience screen
 * fetches it from the server and shows it with its options; a signed-in player's tapped option
 * goes to the server, and once the show tells the answer the screen shows the player's result.
 */
@RunWith(StandInTestRunner.class)
public class QuizQuestionTest {

    @Test
    public void aQuizSignalShowsTheQuestion() throws Exception {
        ServerState state = StandInTestRunner.SERVER.state();
        ServerState.Room room = state.startLive(state.addUser("Quiz Master", 0), "Quiz night");
        state.addQuizQuestion(room, "Which planet is largest?", 2, "Mars", "Jupiter", "Venus");
        ActivityController<AudienceLiveActivity> screen = RoomVisit.enter(room);
        // The room is known as a quiz room as soon as it is entered, before any signal.
        assertTrue(QuizManager.getInstance().isInQuizRoom());

        // Only the signal goes over the websocket; the screen fetches the question itself.
        StandInTestRunner.SERVER.socket().askQuizQuestion(room);
        // The question view may not exist yet, so it is checked for null before its text is read.
        await("question shown", () -> screen.get().findViewById(R.id.question_view) != null
                && "Which planet is largest?".contentEquals(((TextView) screen.get().findViewById(R.id.question_view)).getText()));
        // The question and its options (drawn by their views, no text views) lie in the window.
        for (int id : new int[]{R.id.question_view, R.id.option_a_view, R.id.option_b_view, R.id.option_c_view}) {
            View view = screen.get().findViewById(id);
            int[] at = new int[2];
            view.getLocationInWindow(at);
            // Each view must be shown, have a height, and end no lower than 470 px in the window.
            assertTrue(view.isShown() && view.getHeight() > 0 && at[1] + view.getHeight() <= 470);
        }
        // Leaves the room, so its screen joins no more rooms on the next test's live events.
        screen.pause().stop().destroy();
    }

    @Test
    public void aRightAnswerPassesAndAWrongOneEndsTheQuiz() throws Exception {
        ServerState state = StandInTestRunner.SERVER.state();
        ServerState.Room room = state.startLive(state.addUser("Quiz Master", 0), "Quiz night");
        ServerState.QuizQuestion first = state.addQuizQuestion(room, "Which planet is largest?", 2, "Mars", "Jupiter", "Venus");
        ServerState.QuizQuestion second = state.addQuizQuestion(room, "Which is a gas?", 1, "Helium", "Iron", "Salt");
        // enterSignedIn enters the room from this activity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ServerState.User me = AppDriver.signIn(StandInTestRunner.SERVER, "Nina");
        AudienceLiveActivity screen = RoomVisit.enterSignedIn(main, room).get();

        // Jupiter, the right option: the result marks it passed.
        StandInTestRunner.SERVER.socket().askQuizQuestion(room);
        await("first question", () -> shows(screen, R.id.question_view, "Which planet is largest?"));
        // Option b is stored as 2, which matches the right answer given to addQuizQuestion.
        AppDriver.tap(screen.findViewById(R.id.option_b_view));
        // The answer must reach the server before the show tells the answer; this wait keeps that
        // order.
        await("first answer taken", () -> first.answers.containsKey(me.uid));
        StandInTestRunner.SERVER.socket().tellQuizAnswer(room);
        await("passed", () -> resultImage(screen) == R.drawable.dati_right);
        assertEquals(Integer.valueOf(2), first.answers.get(me.uid));

        // Iron, a wrong option: the result marks it wrong, and the dialog tells the player is out.
        StandInTestRunner.SERVER.socket().askQuizQuestion(room);
        await("second question", () -> shows(screen, R.id.question_view, "Which is a gas?"));
        // Option b is Iron, but this question's right answer is 1 (Helium), so the player is out.
        AppDriver.tap(screen.findViewById(R.id.option_b_view));
        await("second answer taken", () -> second.answers.containsKey(me.uid));
        StandInTestRunner.SERVER.socket().tellQuizAnswer(room);
        await("out", () -> resultImage(screen) == R.drawable.dati_wrong
                && ShadowDialog.getLatestDialog() instanceof QuizResultDialog && ShadowDialog.getLatestDialog().isShowing());
        AppDriver.assertInWindow(ShadowDialog.getLatestDialog().findViewById(R.id.tv_score));
    }

    /**
     * Returns false while the view is absent or hidden. The id must name a TextView.
     */
    private static boolean shows(AudienceLiveActivity screen, int id, String text) {
        View view = screen.findViewById(id);
        return view != null && view.isShown() && text.contentEquals(((TextView) view).getText());
    }

    /** The picture the quiz popup shows for the result, or 0. */
    private static int resultImage(AudienceLiveActivity screen) {
        ImageView result = screen.findViewById(R.id.result_image_view);
        return result == null || !result.isShown() || result.getDrawable() == null ? 0
                : shadowOf(result.getDrawable()).getCreatedFromResId();
    }
}
