/*
 * Holds the error code and message returned after an answer is submitted. Jackson fills both, and
 * they are parcelled as an int then a string.
 */
package net.fenberen.android.dokidoki.live.dati.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Use to notify user when submitting an answer of a quiz
 */

public class QuizAnswer implements Parcelable
{

    /**
     * Stays 0 when the response has no err_code key, since Jackson only sets fields it finds.
     */
    @JsonProperty("err_code")
    public int errCode;

    @JsonProperty("err_msg")
    public String errMsg;

    public QuizAnswer()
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
        dest.writeInt(this.errCode);
        dest.writeString(this.errMsg);
    }

    /**
     * The reading order must match writeToParcel, or the message would be read from the int slot.
     */
    protected QuizAnswer(Parcel in)
    {
        this.errCode = in.readInt();
        this.errMsg = in.readString();
    }

    public static final Creator<QuizAnswer> CREATOR = new Creator<QuizAnswer>()
    {
        @Override
        public QuizAnswer createFromParcel(Parcel source)
        {
            return new QuizAnswer(source);
        }

        @Override
        public QuizAnswer[] newArray(int size)
        {
            return new QuizAnswer[size];
        }
    };
}
