/*
 * Shows one live quiz question or its result as a popup, in one of two modes chosen in initContent
 * from the QuestionResponse that setQuestionOrAnswer handed in beforehand. In question mode the
 * three option views take clicks while a ten-second Rx countdown runs. A click, or the end of the
 * countdown, submits the chosen option through DokiApi, and the end of the countdown also plays an
 * animation and then dismisses the popup. In result mode the options show the correct and chosen
 * answers with per-option counts, and a QuizResultDialog is prepared according to the
 * participation status. The flags canAnswer, hasAnswered and selectedOption are shared by the
 * click listener, the countdown observer and sendAnswer, and releaseResources, run from dismiss,
 * stops the timer, the event subscription and any pending dismiss.
 */
package net.fenberen.android.dokidoki.live.dati;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

import java.util.List;
import java.util.concurrent.TimeUnit;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.account.event.UserLoginEvent;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.EventTracker2;
import net.fenberen.android.dokidoki.live.dati.bean.QuestionResponse;
import net.fenberen.android.dokidoki.live.dati.bean.QuizAnswer;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.test.DebugLogger;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.dokidoki.widget.BasePopupLayout;
import net.fenberen.android.dokidoki.widget.CirclePercentView;
import net.fenberen.android.dokidoki.widget.DatiItemView;
import net.fenberen.android.dokidoki.widget.ToastUtils2;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.util.ResUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DatiPopupLayout extends BasePopupLayout {

    /**
     * Colour of the countdown ring line once the displayed count reaches 3.
     */
    private static final int PRIMARY_COLOR = Color.parseColor("#ff4f7d");
    private static final int BG_COLOR = Color.parseColor("#e4e8f1");

    private ImageView resultImageView;
    private TextView participantCountView;
    private TextView reviveCountView;
    private CirclePercentView countDownView;
    private TextView questionView;
    private DatiItemView optionAView;
    private DatiItemView optionBView;
    private DatiItemView optionCView;
    private TextView quizIndexView;

    private Group reviveGroup;

    /**
     * Built once by startCountDown and reused after that. releaseResources disposes it and sets it
     * to null, so a later start builds a fresh one.
     */
    private DisposableObserver<Long> countDownObserver;
    /**
     * Loaded lazily on the first countdown completion. Its listener posts dismissRunnable one
     * second after the animation ends.
     */
    Animation resultAnimation;

    private QuestionResponse questionResponse;

    /**
     * True while options may be clicked. initQuestionViews sets it, and initResultViews and the
     * countdown's completion clear it.
     */
    private boolean canAnswer = true;

    /**
     * Set before the answer goes out, whether by a click or by the countdown's end, so a second
     * tap or the timeout cannot start another submission. Retries from onFail call sendAnswer
     * directly and resend the same option.
     */
    private boolean hasAnswered = false;
    /**
     * 0 means no choice, which is what an expired countdown sends. Values 1, 2 and 3 stand for
     * options A, B and C, the same numbering compared against mCorrectAnswer and mUserAnswer and
     * used as a 1-based index into mStats.mSelector.
     */
    private int selectedOption = 0;
    /**
     * Counts failed submissions across the whole popup. onFail retries only while it stays below
     * 3.
     */
    private int sendAnswerFailCount = 0;
    /**
     * 0 means not computed yet. getTotalSelectPeopleNum fills it on its first successful sum and
     * never clears it.
     */
    private int totalSelectPeopleCache = 0;
    /**
     * Read by setCurrentQuizIndex as the denominator of the index label, so it has to be assigned
     * before that call.
     */
    private int totalQuizCount;
    private int currentQuizIndex;
    /**
     * A single runnable shared by scheduleAutoDismiss and the result animation, so one
     * removeCallbacks in releaseResources cancels every pending post of it.
     */
    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    /**
     * Span instances shared across every setCurrentQuizIndex call. They draw the current index
     * darker than the total.
     */
    ForegroundColorSpan currentIndexColorSpan = new ForegroundColorSpan(Color.parseColor("#282828"));
    ForegroundColorSpan totalIndexColorSpan = new ForegroundColorSpan(Color.parseColor("#9c9c9c"));

    /**
     * One slot for whichever dialog the click, result or reward path built last. Most result paths
     * return early while it is showing instead of replacing it.
     */
    QuizResultDialog resultDialog;

    public DatiPopupLayout(Context context) {
        super(context);
    }

    @Override
    protected boolean handleOutsideTouch(MotionEvent event) {
        return false;
    }

    @Override
    protected boolean isBottomAligned() {
        return false;
    }

    @Override
    protected boolean hasMask() {
        return false;
    }

    @Override
    public int getContentLayoutResId() {
        return 2131492960;
    }

    /**
     * The click listener enters its dialog branch only when this returns non-null.
     */
    private BaseActivity getBaseActivity() {
        return CommonUtils.getBaseActivityFromView(this);
    }

    /**
     * Must run before any method that touches the views. initContent calls it right after
     * registering for events.
     */
    private void bindViews() {
        resultImageView = (ImageView) findViewById(R.id.result_image_view);
        reviveCountView = (TextView) findViewById(R.id.revive_count_view);
        participantCountView = (TextView) findViewById(R.id.participants_count_view);
        countDownView = (CirclePercentView) findViewById(R.id.count_down_view);
        questionView = (TextView) findViewById(R.id.question_view);
        optionAView = (DatiItemView) findViewById(R.id.option_a_view);
        optionBView = (DatiItemView) findViewById(R.id.option_b_view);
        optionCView = (DatiItemView) findViewById(R.id.option_c_view);
        quizIndexView = (TextView) findViewById(R.id.quiz_index_view);
        reviveGroup = (Group) findViewById(R.id.resurrection_group);
    }

    /**
     * Always sets the question text, but sets the option labels only when at least three options
     * exist. Any further options are ignored, and a null option leaves that view's text as it was.
     * For options ["Red", "Blue", "Green"] the labels become "A. Red", "B. Blue" and "C. Green".
     */
    private void initAnswerItems() {
        EventTracker2.logQuiz(questionResponse, "DatiPopupLayout", "initAnswerItems", 1);
        if (questionResponse != null && questionResponse.mQuestion != null) {
            EventTracker2.logQuiz(questionResponse, "DatiPopupLayout", "initAnswerItems", 2);
            questionView.setText(questionResponse.mQuestion.mQuestionStr);
            List<String> options = questionResponse.mQuestion.mOptions;
            if (options != null && options.size() >= 3) {
                if (questionResponse.mQuestion.mOptions.get(0) != null) {
                    optionAView.setText("A. " + questionResponse.mQuestion.mOptions.get(0));
                }
                if (questionResponse.mQuestion.mOptions.get(1) != null) {
                    optionBView.setText("B. " + questionResponse.mQuestion.mOptions.get(1));
                }
                if (questionResponse.mQuestion.mOptions.get(2) != null) {
                    optionCView.setText("C. " + questionResponse.mQuestion.mOptions.get(2));
                }
            }
        }
    }

    /**
     * 设置用户状态
     */
    private void setUserStatus(int participateStatus) {
        // Resets the ring to an empty, static state with small text in place of a running
        // countdown. Only status 3 selects a different string; every other value, including the 1
        // and 2 passed from initResultViews, shows the same one.
        countDownView.setVisibility(View.VISIBLE);
        countDownView.setBgColor(BG_COLOR);
        countDownView.setPercent(0);
        countDownView.setBgLineColor(Color.WHITE);
        countDownView.setTextSize(12);

        if (participateStatus == 3) {
            countDownView.setText(ResUtils.getString(2131821872));
        } else {
            countDownView.setText(ResUtils.getString(2131821884));
        }
    }

    /**
     * Enters question mode: re-enables answering, wires all three options to the shared listener
     * and starts the countdown.
     */
    private void initQuestionViews() {
        EventTracker2.logQuiz(questionResponse, "DatiPopupLayout", "initQuestionViews");
        canAnswer = true;
        countDownView.setVisibility(View.VISIBLE);
        countDownView.setTextSize(30);
        resultImageView.setVisibility(View.INVISIBLE);
        optionAView.setOnClickListener(optionClickListener);
        optionBView.setOnClickListener(optionClickListener);
        optionCView.setOnClickListener(optionClickListener);

        startCountDown();
    }

    /**
     * Enters result mode. The 6.5 s auto-dismiss is posted first, so it still fires even when a
     * branch below returns early.
     */
    private void initResultViews() {
        EventTracker2.logQuiz(questionResponse, "DatiPopupLayout", "initResultViews", 1);
        canAnswer = false;
        scheduleAutoDismiss();

        DebugLogger.printLog("DatiPopupLayout", "initResultViews", "1");
        // Passed branch: records the answer count for this issue, may swap in the final reward
        // dialog, then shows either the revive-card group or the right-answer image.
        if (questionResponse.passed()) {
            EventTracker2.logQuiz(questionResponse, "DatiPopupLayout", "initResultViews", 2);
            QuizManager.getInstance().setAnswerCount(questionResponse.mQuestion.mIssueId);
            showLastRewardDialog();
            if (questionResponse.useReviveCard()) {
                EventTracker2.logQuiz(questionResponse, "DatiPopupLayout", "initResultViews", 3);
                reviveGroup.setVisibility(View.VISIBLE);
                countDownView.setVisibility(View.INVISIBLE);
                resultImageView.setVisibility(View.INVISIBLE);
                participantCountView.setVisibility(View.INVISIBLE);
                reviveCountView.setVisibility(View.INVISIBLE);
            } else {
                EventTracker2.logQuiz(questionResponse, "DatiPopupLayout", "initResultViews", 4);
                countDownView.setVisibility(View.INVISIBLE);
                resultImageView.setVisibility(View.VISIBLE);
                resultImageView.setImageResource(R.drawable.dati_right);
            }

        } else {
            EventTracker2.logQuiz(questionResponse, "DatiPopupLayout", "initResultViews", "5, mQuestionResponse.mParticipateStatus = " + questionResponse.mParticipateStatus);
            // When stats are missing, QuizManager is not updated before the getBeats calls in the
            // cases below.
            if (questionResponse.mStats != null) {
                QuizManager.getInstance().setBeats(questionResponse.mStats.mBeats);
            }
            // Every case except 0's last-question path returns early while an earlier dialog is
            // showing. Such a return also skips the option marking at the end of the method, so
            // the options keep whatever state they had.
            switch (questionResponse.mParticipateStatus) {
                // Status 0 builds a dialog only on the last question; on any other question only
                // the ring text changes.
                case 0:
                    setUserStatus(1);
                    EventTracker2.logQuiz(questionResponse, "DatiPopupLayout", "initResultViews", 6);
                    if (resultDialog != null && resultDialog.isShowing()) {
                        return;
                    }
                    EventTracker2.logQuiz(questionResponse, "DatiPopupLayout", "initResultViews", 7);
                    if (questionResponse.isLastQuestion()) {
                        EventTracker2.logQuiz(questionResponse, "DatiPopupLayout", "initResultViews", 8);
                        resultDialog = new QuizResultDialog(getBaseActivity());
                        resultDialog.setDescription(QuizManager.getInstance().getQuizId());
                        resultDialog.setResultState(2);
                    }
                    break;
                // Status 1 shows the wrong-answer image, then builds a dialog with state 0 on
                // issue 1, or state 1 with the beats score on any later issue.
                case 1:
                    EventTracker2.logQuiz(questionResponse, "DatiPopupLayout", "initResultViews", 9);
                    if (resultDialog != null && resultDialog.isShowing()) {
                        return;
                    }
                    EventTracker2.logQuiz(questionResponse, "DatiPopupLayout", "initResultViews", 10);
                    countDownView.setVisibility(View.INVISIBLE);
                    resultImageView.setVisibility(View.VISIBLE);
                    resultImageView.setImageResource(R.drawable.dati_wrong);
                    resultDialog = new QuizResultDialog(getBaseActivity());
                    resultDialog.setDescription(QuizManager.getInstance().getQuizId());
                    if (questionResponse.mQuestion.mIssueId == 1) {
                        EventTracker2.logQuiz(questionResponse, "DatiPopupLayout", "initResultViews", 11);
                        resultDialog.setResultState(0);
                    } else {
                        EventTracker2.logQuiz(questionResponse, "DatiPopupLayout", "initResultViews", 12);
                        resultDialog.setScoreText(QuizManager.getInstance().getBeats());
                        resultDialog.setResultState(1);
                    }
                    break;
                // Status 2 only updates the ring, and no dialog is built.
                case 2:
                    EventTracker2.logQuiz(questionResponse, "DatiPopupLayout", "initResultViews", 13);
                    setUserStatus(2);
                    if (resultDialog != null && resultDialog.isShowing()) {
                        EventTracker2.logQuiz(questionResponse, "DatiPopupLayout", "initResultViews", 14);
                        return;
                    }
                    break;
                // Status 3 gives state 0 on issue 1 and state 2 on the last question. A question
                // in between gets a dialog with no state set.
                case 3:
                    setUserStatus(3);
                    EventTracker2.logQuiz(questionResponse, "DatiPopupLayout", "initResultViews", 15);
                    if (resultDialog != null && resultDialog.isShowing()) {
                        return;
                    }
                    resultDialog = new QuizResultDialog(getBaseActivity());
                    if (questionResponse.mQuestion.mIssueId == 1) {
                        EventTracker2.logQuiz(questionResponse, "DatiPopupLayout", "initResultViews", 16);
                        resultDialog.setResultState(0);
                    } else if (questionResponse.isLastQuestion()) {
                        EventTracker2.logQuiz(questionResponse, "DatiPopupLayout", "initResultViews", 17);
                        resultDialog.setScoreText(QuizManager.getInstance().getBeats());
                        resultDialog.setDescription(QuizManager.getInstance().getQuizId());
                        resultDialog.setResultState(2);
                    }
                    break;
                // Any other status behaves like 3 on issue 1, but every later issue gets state 1
                // with both the score and the description.
                default:
                    EventTracker2.logQuiz(questionResponse, "DatiPopupLayout", "initResultViews", 18);
                    setUserStatus(3);
                    if (resultDialog != null && resultDialog.isShowing()) {
                        return;
                    }
                    resultDialog = new QuizResultDialog(getBaseActivity());
                    if (questionResponse.mQuestion.mIssueId == 1) {
                        EventTracker2.logQuiz(questionResponse, "DatiPopupLayout", "initResultViews", 19);
                        resultDialog.setResultState(0);
                    } else {
                        EventTracker2.logQuiz(questionResponse, "DatiPopupLayout", "initResultViews", 20);
                        resultDialog.setScoreText(QuizManager.getInstance().getBeats());
                        resultDialog.setDescription(QuizManager.getInstance().getQuizId());
                        resultDialog.setResultState(1);
                    }
                    break;
            }
        }
        EventTracker2.logQuiz(questionResponse, "DatiPopupLayout", "initResultViews", 21);
        DebugLogger.printLog("DatiPopupLayout", "initResultViews", "2");
        // Indices 1 to 3 are passed so each view can compare itself with mCorrectAnswer and
        // mUserAnswer.
        setResultDatiItemState(optionAView, 1);
        setResultDatiItemState(optionBView, 2);
        setResultDatiItemState(optionCView, 3);
    }

    /**
     * Locks further picks and moves all three options to SELECT_ANSWER before submitting, so the
     * visual lock does not wait on the network.
     */
    private void selectAnswer() {
        hasAnswered = true;
        optionAView.setState(DatiItemView.AnswerState.SELECT_ANSWER);
        optionBView.setState(DatiItemView.AnswerState.SELECT_ANSWER);
        optionCView.setState(DatiItemView.AnswerState.SELECT_ANSWER);
        sendAnswer();
    }

    /**
     * The login check runs first, and a tap that triggers login does nothing else. After that the
     * response must be a live question and canAnswer must still be true.
     */
    View.OnClickListener optionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventTracker2.logQuiz(questionResponse, "DatiPopupLayout", "mDatiItemViewOnClickListener.onClick", 1);
            if (AccountManager.getInstance().loginIfNeeded("live_login_page")) {
                return;
            }
            EventTracker2.logQuiz(questionResponse, "DatiPopupLayout", "mDatiItemViewOnClickListener.onClick", 2);
            if (questionResponse == null
                    || questionResponse.mQuestion == null
                    || !canAnswer
                    || !questionResponse.isQuestion()) {
                return;
            }
            EventTracker2.logQuiz(questionResponse, "DatiPopupLayout", "mDatiItemViewOnClickListener.onClick", 3);

            // A user who cannot participate gets a dialog instead of an answer. Status 0 picks
            // state 5 or 4 depending on whether the host is followed. Statuses 1 and 3 pick state
            // 6 on issue 2 and state 7 otherwise. Any other status builds nothing but still
            // returns.
            if (!questionResponse.canParticipate() && getBaseActivity() != null) {
                EventTracker2.logQuiz(questionResponse, "DatiPopupLayout", "mDatiItemViewOnClickListener.onClick", "4, mQuestionResponse.mParticipateStatus = " + questionResponse.mParticipateStatus);
                switch (questionResponse.mParticipateStatus) {
                    case 0:
                        resultDialog = new QuizResultDialog(getBaseActivity());
                        resultDialog.setDescription(QuizManager.getInstance().getQuizId());
                        if (QuizManager.getInstance().isHostFollowed()) {
                            resultDialog.setResultState(5);
                        } else {
                            resultDialog.setResultState(4);
                        }
                        break;
                    case 1:
                    case 3:
                        resultDialog = new QuizResultDialog(getBaseActivity());
                        resultDialog.setDescription(QuizManager.getInstance().getQuizId());
                        resultDialog.setScoreText(QuizManager.getInstance().getBeats());
                        if (questionResponse.mQuestion.mIssueId == 2) {
                            resultDialog.setResultState(6);
                        } else {
                            resultDialog.setResultState(7);
                        }
                        break;
                }
                return;
            }

            int viewID = v.getId();

            // Each option rechecks hasAnswered, so once a choice is made any second tap is
            // ignored, even on a different option.
            switch (viewID) {
                case R.id.option_a_view:
                    if (hasAnswered) {
                        return;
                    }
                    selectedOption = 1;
                    optionAView.markSelected();
                    selectAnswer();
                    break;
                case R.id.option_b_view:
                    if (hasAnswered) {
                        return;
                    }
                    selectedOption = 2;
                    optionBView.markSelected();
                    selectAnswer();
                    break;
                case R.id.option_c_view:
                    if (hasAnswered) {
                        return;
                    }
                    selectedOption = 3;
                    optionCView.markSelected();
                    selectAnswer();
                    break;
            }
        }
    };

    /**
     * The parameter selectedOption is the 1-based option index and hides the field of the same
     * name. Example: with mCorrectAnswer 2, mUserAnswer 1 and mSelector {40, 35, 25}, view A is
     * marked selected with 40, B is marked correct with 35, C gets 25, and all three get a total
     * of 100.
     */
    private void setResultDatiItemState(DatiItemView itemView, int selectedOption) {
        DebugLogger.printLog("DatiPopupLayout", "setResultDatiItemState", "1, index = " + selectedOption + ", getTotalSelectPeopleNum() = " + getTotalSelectPeopleNum());
        if (questionResponse.mCorrectAnswer == selectedOption) {
            itemView.markCorrect();
        }

        if (questionResponse.mUserAnswer == selectedOption) {
            itemView.markSelected();
        }

        // Counts are set only when at least three are present. Otherwise the view keeps any
        // earlier count, and only debug logging records why.
        if (questionResponse.mStats != null && questionResponse.mStats.mSelector != null && questionResponse.mStats.mSelector.length >= 3) {
            DebugLogger.printLog("DatiPopupLayout", "setResultDatiItemState", "2, mQuestionResponse.mStats.mSelector[index - 1] = " + questionResponse.mStats.mSelector[selectedOption - 1]);
            itemView.setSelectPeopleNum(questionResponse.mStats.mSelector[selectedOption - 1]);
        } else {
            DebugLogger.printLog("DatiPopupLayout", "setResultDatiItemState", "3, mQuestionResponse.mStats == null ? " + (questionResponse.mStats == null));
            if (questionResponse.mStats != null) {
                DebugLogger.printLog("DatiPopupLayout", "setResultDatiItemState", "3, mQuestionResponse.mStats.mSelector == null ? " + (questionResponse.mStats.mSelector == null));
                if (questionResponse.mStats.mSelector != null) {
                    DebugLogger.printLog("DatiPopupLayout", "setResultDatiItemState", "3, mQuestionResponse.mStats.mSelector.length = " + questionResponse.mStats.mSelector.length);
                }
            }
        }

        itemView.setTotalPeopleNum(getTotalSelectPeopleNum());
        itemView.setState(DatiItemView.AnswerState.SHOW_RESULT);
    }

    /**
     * Sums the first three selector counts and caches the result. Missing or short stats return
     * 100 without caching, and a sum of 0 caches 100, so the result is never 0. Example: {12, 30,
     * 8} gives 50, which is then kept for the rest of the popup.
     */
    public int getTotalSelectPeopleNum() {
        if (totalSelectPeopleCache != 0) {
            return totalSelectPeopleCache;
        }
        if (questionResponse == null) {
            return 100;
        }
        if (questionResponse.mStats == null
                || questionResponse.mStats.mSelector == null
                || questionResponse.mStats.mSelector.length < 3) {
            return 100;
        }
        int totalPeopleNum = 0;
        for (int i = 0; i < 3; i++) {
            totalPeopleNum += questionResponse.mStats.mSelector[i];
        }
        totalSelectPeopleCache = totalPeopleNum > 0 ? totalPeopleNum : 100;
        return totalSelectPeopleCache;
    }


    /**
     * Submits selectedOption together with the issue id, the issued time from the response and the
     * local time in epoch seconds. It does nothing unless QuizManager allows participation, the
     * user is logged in and the response says the user can participate.
     */
    public void sendAnswer() {
        EventTracker2.logQuiz(questionResponse, "DatiPopupLayout", "sendAnswer", "1, QuizManager.instance().isOkToParticipateQuiz() = " + QuizManager.getInstance().canParticipateQuiz());
        if (!QuizManager.getInstance().canParticipateQuiz()) {
            return;
        }
        if (!AccountManager.getInstance().isLogin()) {
            return;
        }
        EventTracker2.logQuiz(questionResponse, "DatiPopupLayout", "sendAnswer", 2);
        if (questionResponse != null
                && questionResponse.mQuestion != null
                && questionResponse.canParticipate()) {
            EventTracker2.logQuiz(questionResponse, "DatiPopupLayout", "sendAnswer", 3);
            DokiApi.submitDatiAnswer(questionResponse.mQuestion.mIssueId,
                    questionResponse.mIssuedTime,
                    System.currentTimeMillis() / 1000,
                    selectedOption,
                    new ApiCallback<QuizAnswer>() {

                        // Callbacks are delivered only while this popup is still showing.
                        @Override
                        public boolean allowResponse() {
                            return DatiPopupLayout.this.isShowing();
                        }

                        @Override
                        public void onSuccess(QuizAnswer result) {
                            EventTracker2.logQuiz(questionResponse, "DatiPopupLayout", "sendAnswer.onSuccess");
                            if (result == null) {
                                return;
                            }
                            // A nonzero errCode raises a toast only when a message is present. The
                            // popup itself is left unchanged.
                            if (result.errCode != 0) {
                                if (!TextUtils.isEmpty(result.errMsg)) {
                                    ToastUtils2.show(result.errMsg);
                                }
                            }
                        }

                        @Override
                        public void onFail(Throwable e) {
                            EventTracker2.logQuiz(questionResponse, "DatiPopupLayout", "sendAnswer.onFailure", "msg: " + e.getMessage());
                            // The counter is never reset, so one popup makes at most three failing
                            // attempts in total: failures 1 and 2 trigger a retry, and failure 3
                            // stops.
                            sendAnswerFailCount++;
                            if (sendAnswerFailCount < 3) {
                                sendAnswer();
                            }
                        }
                    });
        }
    }

    public void startCountDown() {
        // 开始倒计时
        EventTracker2.logQuiz(questionResponse, "DatiPopupLayout", "startCountDown");
        // An existing observer is reused. releaseResources nulls it after disposing it.
        if (countDownObserver == null) {
            countDownObserver = new DisposableObserver<Long>() {
                @Override
                public void onNext(Long value) {
                    // Values run from 0 to 499, so the ring fills from 0 to 99 percent.
                    countDownView.setPercent((int) (0.2f * value));
                    // Gives the whole seconds left. Values 0–49 show 10, 50–99 show 9, and 450–499
                    // show 1, so 0 never appears before completion. The colour switch happens
                    // once, at value 350, about 7.1 s in (a 100 ms delay plus 350 × 20 ms).
                    int showPercent = (int) (10L - value / 50);
                    // Redraws only when the displayed second changes, not on every 20 ms tick.
                    if (countDownView.getShowPercent() != showPercent) {
                        countDownView.setShowPercent(showPercent);
                        if (showPercent == 3) {
                            countDownView.setLineColor(PRIMARY_COLOR);
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    EventTracker2.logQuiz(questionResponse, "DatiPopupLayout", "startCountDown.onError", "msg: " + e.getMessage());
                }

                @Override
                public void onComplete() {
                    EventTracker2.logQuiz(questionResponse, "DatiPopupLayout", "startCountDown.onComplete");
                    // An unanswered countdown still submits, sending option 0 and setting
                    // hasAnswered so that later taps are ignored.
                    if (!hasAnswered) {
                        selectedOption = 0;
                        hasAnswered = true;
                        sendAnswer();
                    }

                    resultImageView.setVisibility(View.VISIBLE);
                    countDownView.setVisibility(View.INVISIBLE);

                    // The animation and its listener are built once. The listener posts the shared
                    // dismissRunnable one second after the animation ends.
                    if (resultAnimation == null) {
                        resultAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_7f010011);
                        resultAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                Framework.getMainHandler().postDelayed(dismissRunnable, 1000);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }
                    // Answering closes only here, after the result image has been made visible.
                    canAnswer = false;
                    resultImageView.startAnimation(resultAnimation);
                }
            };
        }
        // 100ms 后开始，每 20ms 发射一次，共 500 次
        Observable
                .intervalRange(0, 500, 100, 20, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(countDownObserver);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(UserLoginEvent event) {
        if (!event.isValid()) {
        }
    }

    /**
     * Consumes touches inside contentRect, which comes from the base class. Returning false leaves
     * every touch outside it unconsumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int downX = (int) event.getX();
        int downY = (int) event.getY();
        if (contentRect.contains(downX, downY)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Acts only for a passed last question. Unlike the result paths, it dismisses a dialog that is
     * showing and replaces it with a state 3 dialog that carries the bonus amount.
     */
    public void showLastRewardDialog() {
        EventTracker2.logQuiz(questionResponse, "DatiPopupLayout", "tryShowLastRevardDialog", 1);
        if (questionResponse.isLastQuestion() && questionResponse.passed()) {
            EventTracker2.logQuiz(questionResponse, "DatiPopupLayout", "tryShowLastRevardDialog", 2);
            if (resultDialog != null && resultDialog.isShowing()) {
                resultDialog.dismiss();
            }
            resultDialog = new QuizResultDialog(getBaseActivity());
            resultDialog.setDescription(QuizManager.getInstance().getQuizId());
            resultDialog.setSubtitleReward(questionResponse.getQuizBonusNum());
            resultDialog.setResultState(3);
        }
    }

    /**
     * Example: index 3 with totalQuizCount 12 gives "3/12", where "3" takes the darker span and
     * "/12" the grey one. If totalQuizCount has not been set yet, the total reads 0.
     */
    public void setCurrentQuizIndex(int index) {
        currentQuizIndex = index;

        String currentQuizIndexStr = currentQuizIndex + "";
        SpannableString quizIndexSpannableString = new SpannableString(currentQuizIndexStr + "/" + totalQuizCount);
        quizIndexSpannableString.setSpan(currentIndexColorSpan, 0, currentQuizIndexStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        quizIndexSpannableString.setSpan(totalIndexColorSpan, currentQuizIndexStr.length(), quizIndexSpannableString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        quizIndexView.setText(quizIndexSpannableString);
    }

    /**
     * Must be called before initContent. With a null response, initContent only registers for
     * events and binds the views.
     */
    public void setQuestionOrAnswer(QuestionResponse questionResponse) {
        this.questionResponse = questionResponse;
    }

    /**
     * releaseResources runs after the base dismiss whatever triggered it: the auto-dismiss, the
     * animation, or an outside call.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        releaseResources();
    }

    /**
     * Setup runs in this order: event registration, views, the index label and options, then the
     * mode. On issue 1 in question mode it also calls QuizManager.reset().
     */
    @Override
    public void initContent() {
        EventTracker2.logQuiz(questionResponse, "DatiPopupLayout", "initViews", 1);
        EventManager.registerDefaultEvent(this);
        bindViews();
        if (questionResponse != null && questionResponse.mQuestion != null) {
            EventTracker2.logQuiz(questionResponse, "DatiPopupLayout", "initViews", 2);
            // totalQuizCount is assigned before setCurrentQuizIndex reads it.
            totalQuizCount = questionResponse.mRoundCount;
            currentQuizIndex = questionResponse.mQuestion.mIssueId;
            setCurrentQuizIndex(currentQuizIndex);
            initAnswerItems();

            if (questionResponse.isQuestion()) {
                initQuestionViews();
                if (questionResponse.mQuestion.mIssueId == 1) {
                    QuizManager.getInstance().reset();
                }
            } else {
                initResultViews();
            }
            participantCountView.setText(ResUtils.getString(2131821889, questionResponse.mParticipateCount));
            reviveCountView.setText(questionResponse.mResurrectionCount + "");
        }
    }

    /**
     * Can run more than once, because the null and isDisposed checks skip a timer that is already
     * stopped. Disposing keeps onComplete from submitting or animating after the popup is gone.
     */
    public void releaseResources() {
        // 停止计时
        if (countDownObserver != null && !countDownObserver.isDisposed()) {
            countDownObserver.dispose();
            countDownObserver = null;
        }
        EventManager.unregisterDefaultEvent(this);
        Framework.getMainHandler().removeCallbacks(dismissRunnable);
    }

    /**
     * A later dismiss, whether through the animation or an outside call, cancels this post through
     * releaseResources.
     */
    public void scheduleAutoDismiss() {
        Framework.getMainHandler().postDelayed(dismissRunnable, 6500);
    }
}
