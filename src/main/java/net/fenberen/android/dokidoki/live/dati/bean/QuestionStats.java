/*
 * Groups the statistics that arrive with a question, including the quiz bonus that
 * QuestionResponse.getQuizBonusNum reads through mQuizBonus. Fields are parcelled as an int array,
 * an int, then the nested QuizBonus, and the Parcel constructor reads them back in that order.
 */
package net.fenberen.android.dokidoki.live.dati.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Data class of statistics about current question
 */

public class QuestionStats implements Parcelable
{
    @JsonProperty("selector")
    public int[] mSelector;

    @JsonProperty("beats")
    public int mBeats;

    @JsonProperty("bonus")
    public QuizBonus mQuizBonus;

    @Override
    public String toString()
    {
        return "";
    }

    public QuestionStats()
    {
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // writeIntArray stores the length before the values. A null array is written so that
        // createIntArray returns null for it.
        dest.writeIntArray(this.mSelector);
        dest.writeInt(this.mBeats);
        dest.writeParcelable(this.mQuizBonus, flags);
    }

    protected QuestionStats(Parcel in)
    {
        this.mSelector = in.createIntArray();
        this.mBeats = in.readInt();
        // mQuizBonus may be null, and getQuizBonusNum falls back to 0 in that case.
        this.mQuizBonus = in.readParcelable(QuizBonus.class.getClassLoader());
    }

    public static final Creator<QuestionStats> CREATOR = new Creator<QuestionStats>()
    {
        @Override
        public QuestionStats createFromParcel(Parcel source)
        {
            return new QuestionStats(source);
        }

        @Override
        public QuestionStats[] newArray(int size)
        {
            return new QuestionStats[size];
        }
    };
}
