/*
 * Holds a user's credits, read from the JSON key credits and passed as a Parcelable of one long,
 * which writeToParcel writes and ParcelCreator reads back through the one-argument constructor.
 */
package net.fenberen.android.dokidoki.page.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class UserCreditInfo implements Parcelable {

    public static final Parcelable.Creator CREATOR = new ParcelCreator();

    @JsonProperty("credits")
    public long credits;

    public UserCreditInfo(long credits) {
        this.credits = credits;
    }

    /**
     * Zero credits; the no-argument form Jackson needs.
     */
    public UserCreditInfo() {
        this(0L);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(credits);
    }

    public static final class ParcelCreator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel in) {
            return new UserCreditInfo(in.readLong());
        }

        @Override
        public final Object[] newArray(int size) {
            return new UserCreditInfo[size];
        }
    }
}
