package net.fenberen.android.dokidoki.live.dati;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.CommonActivity;
import net.fenberen.android.dokidoki.live.dati.bean.Question;
import net.fenberen.android.dokidoki.live.dati.bean.QuestionResponse;
import net.fenberen.android.dokidoki.live.dati.bean.QuestionStats;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * Quiz room: each pushed question or result opens a DatiPopupLayout (AudienceLiveActivity ->
 * show2 -> initContent), which keeps the player's progress in QuizManager for the result dialogs;
 * the first-enter dialog's help opens the quiz rules.
 */
@RunWith(StandInTestRunner.class)
public class DatiPopupLayoutTest {

    private static QuestionResponse response(int msgType, int issueId, int passed, int participateStatus) {
        QuestionResponse response = new QuestionResponse();
        response.mMsgType = msgType;
        response.mRoundCount = 12;
        response.mPassed = passed;
        response.mParticipateStatus = participateStatus;
        response.mQuestion = new Question();
        response.mQuestion.mIssueId = issueId;
        response.mStats = new QuestionStats();
        response.mStats.mSelector = new int[]{5, 3, 2};
        response.mStats.mBeats = 40;
        return response;
    }

    private static DatiPopupLayout open(QuestionResponse response) {
        Context context = RuntimeEnvironment.getApplication();
        DatiPopupLayout popup = new DatiPopupLayout(context);
        popup.setQuestionOrAnswer(response);
        popup.initContent();
        return popup;
    }

    @Test
    public void firstQuestionResetsProgressAndPassedResultsAreCounted() {
        QuizManager quiz = QuizManager.getInstance();
        quiz.setAnswerCount(5);

        DatiPopupLayout question = open(response(0, 1, 0, 1));
        question.releaseResources();
        assertEquals(0, quiz.getAnswerCount());

        DatiPopupLayout result = open(response(1, 3, 1, 1));
        result.releaseResources();
        assertEquals(3, quiz.getAnswerCount());
        assertEquals(10, result.getTotalSelectPeopleNum());
    }

    @Test
    public void wrongAnswerKeepsTheBeatsForTheResultDialog() {
        QuizManager quiz = QuizManager.getInstance();
        quiz.setBeats(0);

        // Status 2 only marks the ring; no dialog opens.
        DatiPopupLayout result = open(response(1, 4, 0, 2));
        result.releaseResources();
        assertEquals(40, quiz.getBeats());
    }

    @Test
    public void firstEnterHelpOpensTheQuizRules() {
        CommonActivity activity = AppDriver.openCommonActivity();
        DatiFirstDialog dialog = new DatiFirstDialog(activity);
        dialog.show();

        // The first-cut layout gives the help icon no picture (0 px tall), so it is clicked rather than tapped.
        dialog.findViewById(R.id.dati_share_help).performClick();
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonActivity.class.getName(), help.getComponent().getClassName());
        assertTrue(help.getStringExtra(CommonActivity.OPEN_URL).contains("/webdoki/special/quiz_rule"));
    }
}
