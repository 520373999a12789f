package net.fenberen.android.dokidoki.page.child.setting.feedback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.page.child.setting.feedback.sender.FeedbackSenderActivity;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInServer;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * Feedback: the signed-in user opens the feedback page, taps "write feedback", sends a message;
 * the server stores it for the user and the feedback page reloads and lists it.
 */
@RunWith(StandInTestRunner.class)
public class FeedbackActivityTest {

    @Test
    public void sentFeedbackIsStoredAndListed() {
        StandInServer server = StandInTestRunner.SERVER;
        AppDriver.openCommonActivity();
        ServerState.User me = AppDriver.signIn(server, "Dana");

        // The feedback page is built directly, not reached through settings.
        FeedbackActivity page = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        AppDriver.tap(page.findViewById(R.id.ll_feedback));
        // The sender is not started for the test. It is built from the captured intent, so its
        // extras arrive as the page sent them.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(FeedbackSenderActivity.class.getName(), next.getComponent().getClassName());

        FeedbackSenderActivity sender = Robolectric.buildActivity(FeedbackSenderActivity.class, next).setup().get();
        ((EditText) sender.findViewById(R.id.feedback_content)).setText("The gift list is slow");
        ((EditText) sender.findViewById(R.id.feedback_contact)).setText("dana@mail.example");
        AppDriver.tap(sender.findViewById(R.id.btn_submit));
        // The sender finishing is taken as the send being done.
        AppDriver.await("feedback sent", sender::isFinishing);

        // The first stored entry is taken to be this message.
        ServerState.FeedbackMessage stored = server.state().feedback.get(0);
        assertEquals(me.uid, stored.uid);
        assertEquals("The gift list is slow", stored.content);
        assertEquals("dana@mail.example", stored.contact);
        // The page reloads its list after the sender closes, so this is polled.
        AppDriver.await("feedback listed", () -> AppDriver.shownText(page.findViewById(R.id.recycler_view))
                .contains("The gift list is slow"));
    }
}
