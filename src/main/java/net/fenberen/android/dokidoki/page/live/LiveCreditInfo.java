/*
 * Pairs a user's and an anchor's credit data, read from the JSON keys uid and t_uid, and passes
 * them between Android components as a Parcelable. Each nested object is written after an int
 * flag: 1 when it is present, 0 when it is null. ParcelCreator reads the flag first and reads the
 * nested object only when the flag is non-zero, so either part can round-trip as null.
 */
package net.fenberen.android.dokidoki.page.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class LiveCreditInfo implements Parcelable {

    public static final Parcelable.Creator CREATOR = new ParcelCreator();

    @JsonProperty("uid")
    public UserCreditInfo userCreditInfo;

    @JsonProperty("t_uid")
    public AnchorCreditInfo anchorCreditInfo;

    public LiveCreditInfo(UserCreditInfo userCreditInfo, AnchorCreditInfo anchorCreditInfo) {
        this.userCreditInfo = userCreditInfo;
        this.anchorCreditInfo = anchorCreditInfo;
    }

    public LiveCreditInfo() {
        this(null, null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The flag has to come before the nested data so that the reader knows whether to call the
        // nested creator.
        Parcelable userCreditInfo = this.userCreditInfo;
        if (userCreditInfo != null) {
            parcel.writeInt(1);
            userCreditInfo.writeToParcel(parcel, 0);
        } else {
            parcel.writeInt(0);
        }
        Parcelable anchorCreditInfo = this.anchorCreditInfo;
        if (anchorCreditInfo != null) {
            parcel.writeInt(1);
            anchorCreditInfo.writeToParcel(parcel, 0);
        } else {
            parcel.writeInt(0);
        }
    }

    public static final class ParcelCreator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel in) {
            // The argument order fixes the read order: user flag and data first, then the
            // anchor's, matching writeToParcel.
            return new LiveCreditInfo(in.readInt() != 0 ? (UserCreditInfo) UserCreditInfo.CREATOR.createFromParcel(in)
                    : null, in.readInt() != 0 ? (AnchorCreditInfo) AnchorCreditInfo.CREATOR.createFromParcel(in) : null);
        }

        @Override
        public final Object[] newArray(int size) {
            return new LiveCreditInfo[size];
        }
    }
}
