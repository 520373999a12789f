/*
 * Wraps the total bonus for a quiz's final winners as one int. Jackson fills it from total_bonus,
 * and it is parcelled as that single int.
 */
package net.fenberen.android.dokidoki.live.dati.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Data class to restore bonus for final winners of a quiz
 */

public class QuizBonus implements Parcelable
{
    /**
     * QuestionResponse.getQuizBonusNum returns this value through QuestionStats, or returns 0 when
     * either object is missing.
     */
    @JsonProperty("total_bonus")
    public int totalBonus;

    public QuizBonus()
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
        dest.writeInt(this.totalBonus);
    }

    protected QuizBonus(Parcel in)
    {
        this.totalBonus = in.readInt();
    }

    public static final Creator<QuizBonus> CREATOR = new Creator<QuizBonus>()
    {
        @Override
        public QuizBonus createFromParcel(Parcel source)
        {
            return new QuizBonus(source);
        }

        @Override
        public QuizBonus[] newArray(int size)
        {
            return new QuizBonus[size];
        }
    };
}
