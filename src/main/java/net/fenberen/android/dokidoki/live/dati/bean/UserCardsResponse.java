/*
 * Holds the user's card counts, one for resurrection cards and one for bonus incentive cards, as
 * parsed by Jackson. It parcels them as two ints in that order.
 */
package net.fenberen.android.dokidoki.live.dati.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Response for get user cards
 */

public class UserCardsResponse implements Parcelable
{
    /**
     * Stays 0 when the key is missing from the response.
     */
    @JsonProperty("resurrection_count")
    public int mResurrectionCount;

    @JsonProperty("bonus_incentive_count")
    public int mBonusIncentiveCount;

    public UserCardsResponse()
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
        dest.writeInt(this.mResurrectionCount);
        dest.writeInt(this.mBonusIncentiveCount);
    }

    /**
     * Reads the two ints in write order; swapping them would silently exchange the two counts.
     */
    protected UserCardsResponse(Parcel in)
    {
        this.mResurrectionCount = in.readInt();
        this.mBonusIncentiveCount = in.readInt();
    }

    public static final Creator<UserCardsResponse> CREATOR = new Creator<UserCardsResponse>()
    {
        @Override
        public UserCardsResponse createFromParcel(Parcel source)
        {
            return new UserCardsResponse(source);
        }

        @Override
        public UserCardsResponse[] newArray(int size)
        {
            return new UserCardsResponse[size];
        }
    };
}
