/*
 * Holds one batch of rewarded users together with the bonus and total count, as parsed by Jackson.
 * hasMore tells whether further results exist. It is parcelled as an int, a typed user list, then
 * two ints.
 */
package net.fenberen.android.dokidoki.live.dati.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.bean.base.BaseBean;

/**
 * Data class for response of getting reward users
 */

public class RewardUsersInfo extends BaseBean implements Parcelable
{
    @JsonProperty("has_more")
    public int mHasMore;

    @JsonProperty("users")
    public List<User> mUsers;

    @JsonProperty("bonus")
    public int mBonus;

    @JsonProperty("total_count")
    public int mTotalCount;

    /**
     * Only the value 1 means more results; 0 or a missing key means the list is complete.
     */
    public boolean hasMore()
    {
        return mHasMore == 1;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(this.mHasMore);
        // writeTypedList writes the size and then each User without its class name, so the reader
        // must use User.CREATOR, as the constructor does. A null list reads back as null.
        dest.writeTypedList(this.mUsers);
        dest.writeInt(this.mBonus);
        dest.writeInt(this.mTotalCount);
    }

    public RewardUsersInfo()
    {
    }

    protected RewardUsersInfo(Parcel in)
    {
        this.mHasMore = in.readInt();
        this.mUsers = in.createTypedArrayList(User.CREATOR);
        this.mBonus = in.readInt();
        this.mTotalCount = in.readInt();
    }

    public static final Parcelable.Creator<RewardUsersInfo> CREATOR = new Parcelable.Creator<RewardUsersInfo>()
    {
        @Override
        public RewardUsersInfo createFromParcel(Parcel source)
        {
            return new RewardUsersInfo(source);
        }

        @Override
        public RewardUsersInfo[] newArray(int size)
        {
            return new RewardUsersInfo[size];
        }
    };
}
