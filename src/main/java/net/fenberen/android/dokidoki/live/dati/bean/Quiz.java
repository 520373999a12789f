/*
 * Summarises a quiz with its total bonus and start time as parsed by Jackson. It is parcelled as
 * an int followed by a string.
 */
package net.fenberen.android.dokidoki.live.dati.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Quiz summary: total bonus and start time
 */

public class Quiz implements Parcelable
{
    @JsonProperty("total_bonus")
    public int mTotalBonus;

    /**
     * Kept as the raw string from the JSON; no parsing into a time value happens here.
     */
    @JsonProperty("start_time")
    public String mStartTime;

    public Quiz()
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
        dest.writeInt(this.mTotalBonus);
        dest.writeString(this.mStartTime);
    }

    /**
     * Reads the int and then the string, matching writeToParcel.
     */
    protected Quiz(Parcel in)
    {
        this.mTotalBonus = in.readInt();
        this.mStartTime = in.readString();
    }

    public static final Creator<Quiz> CREATOR = new Creator<Quiz>()
    {
        @Override
        public Quiz createFromParcel(Parcel source)
        {
            return new Quiz(source);
        }

        @Override
        public Quiz[] newArray(int size)
        {
            return new Quiz[size];
        }
    };
}
