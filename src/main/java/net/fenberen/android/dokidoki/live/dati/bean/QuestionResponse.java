package net.fenberen.android.dokidoki.live.dati.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import net.fenberen.android.dokidoki.bean.base.BaseBean;

/**
 * Data class of question response from server
 */

public class QuestionResponse extends BaseBean implements Parcelable
{
    /**
     * Server push or response for a question round. Most flags are ints where 1 means true; the
     * helper methods below do that comparison for callers.
     */
    @JsonProperty("correct_answer")
    public int mCorrectAnswer;

    @JsonProperty("user_answer")
    public int mUserAnswer;

    @JsonProperty("can_participate")
    public int mCanParticipate;

    @JsonProperty("participate_status")
    public int mParticipateStatus;

    @JsonProperty("passed")
    public int mPassed;

    @JsonProperty("resurrection")
    public int mResurrection;

    @JsonProperty("resurrection_count")
    public int mResurrectionCount;

    @JsonProperty("participate_count")
    public int mParticipateCount;

    @JsonProperty("round_count")
    public int mRoundCount;

    @JsonProperty("question")
    public Question mQuestion;

    @JsonProperty("stats")
    public QuestionStats mStats;

    @JsonProperty("msg_type")
    public int mMsgType;

    // Time in seconds when the object is constructed, not when it is pushed
    public long mIssuedTime;

    public QuestionResponse()
    {
        // Stamped from the device clock when constructed, for example when Jackson builds the
        // object, in whole seconds: 1700000000123 ms becomes 1700000000. Parceling keeps the first
        // stamp instead of taking a new one.
        mIssuedTime = System.currentTimeMillis() / 1000L;
    }

    /**
     * Return whether the user can participate the quiz
     * @return true if it is, false otherwise
     */
    public boolean canParticipate()
    {
        return (mCanParticipate == 1);
    }

    /**
     * Return whether the user passes the quiz question
     * @return true if it is, false otherwise
     */
    public boolean passed()
    {
        return (mPassed == 1);
    }

    /**
     * Return whether the user uses revive card
     * @return true if it is, false otherwise
     */
    public boolean useReviveCard()
    {
        return (mResurrection == 1);
    }

    /**
     * Get the quiz bonus for winners
     * @return total bonus, or 0 if there are no stats
     */
    public int getQuizBonusNum()
    {
        // Both levels may be absent from a push, so either null gives 0 rather than an exception.
        if (mStats != null && mStats.mQuizBonus != null)
        {
            return mStats.mQuizBonus.totalBonus;
        }
        return 0;
    }

    /**
     * Check whether the question is the last question of current quiz
     * @return true if it is, false otherwise
     */
    public boolean isLastQuestion()
    {
        // The question is last when its issue id equals the round count, for example issue 12 of a
        // 12-round quiz. It returns false when there is no question.
        return (mQuestion != null && mQuestion.mIssueId == mRoundCount);
    }

    /**
     * Check whether the quiz is a question round or not
     * @return true if it is, false otherwise
     */
    public boolean isQuestion()
    {
        // A msg_type of 0 marks a question round; any other value, including one the server leaves
        // out and so defaults to 0, is judged by this check.
        return mMsgType == 0;
    }

    /**
     * Write data to parcel
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // BaseBean's fields come first in the parcel; the reading constructor calls super(in)
        // first for the same reason.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mCorrectAnswer);
        dest.writeInt(this.mUserAnswer);
        dest.writeInt(this.mCanParticipate);
        dest.writeInt(this.mParticipateStatus);
        dest.writeInt(this.mPassed);
        dest.writeInt(this.mResurrection);
        dest.writeInt(this.mResurrectionCount);
        dest.writeInt(this.mParticipateCount);
        dest.writeInt(this.mRoundCount);
        dest.writeParcelable(this.mQuestion, flags);
        dest.writeParcelable(this.mStats, flags);
        dest.writeInt(this.mMsgType);
        // mIssuedTime is parceled so the copy keeps the original construction time.
        dest.writeLong(this.mIssuedTime);
    }

    /**
     * Read data from parcel
     */
    protected QuestionResponse(Parcel in)
    {
        super(in);
        this.mCorrectAnswer = in.readInt();
        this.mUserAnswer = in.readInt();
        this.mCanParticipate = in.readInt();
        this.mParticipateStatus = in.readInt();
        this.mPassed = in.readInt();
        this.mResurrection = in.readInt();
        this.mResurrectionCount = in.readInt();
        this.mParticipateCount = in.readInt();
        this.mRoundCount = in.readInt();
        this.mQuestion = in.readParcelable(Question.class.getClassLoader());
        this.mStats = in.readParcelable(QuestionStats.class.getClassLoader());
        this.mMsgType = in.readInt();
        this.mIssuedTime = in.readLong();
    }

    public static final Parcelable.Creator<QuestionResponse> CREATOR = new Parcelable.Creator<QuestionResponse>()
    {
        @Override
        public QuestionResponse createFromParcel(Parcel source)
        {
            return new QuestionResponse(source);
        }

        @Override
        public QuestionResponse[] newArray(int size)
        {
            return new QuestionResponse[size];
        }
    };
}
