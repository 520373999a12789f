/*
 * Holds quiz session state in one process-wide instance that getInstance returns through a nested
 * holder class. updateQuizRoom sets the current show and room info together. Dialogs and other
 * callers set and read the counters, codes and reward data. reset clears only the reward users and
 * the answer count.
 */
package net.fenberen.android.dokidoki.live.dati;

import net.fenberen.android.dokidoki.app.EventTracker2;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.live.dati.bean.QuizRoomInfo;
import net.fenberen.android.dokidoki.live.dati.bean.RewardUsersInfo;

public class QuizManager {

    /**
     * Set together with roomInfo by updateQuizRoom; both are null whenever the last show given was
     * not a quiz room.
     */
    public Show currentShow;
    public QuizRoomInfo roomInfo;
    public RewardUsersInfo rewardUsers;
    /**
     * QuizShareDialog reads this when building its reward text; nothing in this class assigns it.
     */
    public int rewardAmount;

    private int currentQuestion;
    private int answerCount;
    private String sessionKey;

    private String quizId;
    private int beats;

    /**
     * Private, so SingletonHolder is the only creator.
     */
    private QuizManager() {

    }

    public static QuizManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void updateQuizRoom(Show show) {
        EventTracker2.logQuiz(null, "QuizManager", "setQuizRoomShow", 1);

        // A show counts only when it and its room info are non-null and isQuizRoom returns true.
        if (show != null && show.mQuizRoomInfo != null && show.mQuizRoomInfo.isQuizRoom()) {
            currentShow = show;
            roomInfo = show == null ? null : show.mQuizRoomInfo;
            EventTracker2.logQuiz(null, "QuizManager", "setQuizRoomShow", "2, mQuizRoomInfo = " + roomInfo);
        } else {
            // Any other input, including null, clears both fields, so isInQuizRoom and
            // canParticipateQuiz then return false.
            currentShow = null;
            roomInfo = null;
        }
    }

    public void setQuizId(String id) {
        quizId = id;
    }

    public String getQuizId() {
        return quizId;
    }
    public int getAnswerCount(){
        return answerCount;
    }

    public void setAnswerCount(int answerCount) {
        this.answerCount = answerCount;
    }

    public int getRewardBonus() {
        // Returns 0 until setRewardUsers receives a non-null value, and again after reset.
        if (rewardUsers == null) {
            return 0;
        }

        return rewardUsers.mBonus;
    }

    /** How many players the user beat in the last answered question, from the question stats. */
    public int getBeats() {
        return beats;
    }

    public void setBeats(int beats) {
        this.beats = beats;
    }

    public int getCurrentQuestion() {
        return currentQuestion;
    }

    public void setRewardUsers(RewardUsersInfo rewardUsersInfo) {
        rewardUsers = rewardUsersInfo;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public boolean isHostFollowed() {
        // Returns false when there is no current show instead of dereferencing null.
        return currentShow == null ? false : currentShow.isFollowing();
    }

    public boolean canParticipateQuiz() {
        // Adds the isOkToParticipateQuiz check to the isInQuizRoom condition.
        return roomInfo != null && roomInfo.isQuizRoom() && roomInfo.isOkToParticipateQuiz();
    }

    public boolean isInQuizRoom() {
        return roomInfo != null && roomInfo.isQuizRoom();
    }

    private String invitationCode;

    /** The current user's quiz invitation code, shared to invite friends. */
    public String getInvitationCode() {
        return invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    public void setCurrentQuestion(int questionNo) {
        currentQuestion = questionNo;
    }

    /**
     * Quiz id, session key, beats, current question, invitation code and room fields are left
     * unchanged and need separate clearing.
     */
    public void reset() {
        rewardUsers = null;
        answerCount = 0;
    }

    /**
     * The JVM initializes this holder class on the first getInstance call, so INSTANCE is created
     * lazily and exactly once.
     */
    private static final class SingletonHolder {

        private static final QuizManager INSTANCE = new QuizManager();
    }
}
