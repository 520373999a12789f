/*
 * Holds a score, kept as a string, and an int rank from JSON. It parcels them as one string
 * followed by one int, which the Creator reads back in the same order.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class CurrentUserStatus implements Parcelable {
    /**
     * Jackson builds through the no-arg constructor, so a missing key leaves the empty-string
     * default.
     */
    @JsonProperty(value = "current_user_score", required = false)
    public String currentUserScore;

    @JsonProperty("current_user_rank")
    public int currentUserRank;

    public CurrentUserStatus(String currentUserScore, int currentUserRank) {
        this.currentUserScore = currentUserScore;
        this.currentUserRank = currentUserRank;
    }

    public CurrentUserStatus() {
        this("", 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(currentUserScore);
        parcel.writeInt(currentUserRank);
    }

    public final static Parcelable.Creator CREATOR = new Creator();

    public static final class Creator implements Parcelable.Creator {
        public final Object createFromParcel(Parcel in) {
            // The string must be read before the int to match writeToParcel.
            return new CurrentUserStatus(in.readString(), in.readInt());
        }

        public final Object[] newArray(int size) {
            return new CurrentUserStatus[size];
        }
    }
}
