/*
 * Prize name and image URL, bound from JSON by Jackson and sent as a Parcelable. Both fields are
 * written and read as the image URL and then the name. The no-arg constructor starts both as empty
 * strings.
 */
package net.fenberen.android.dokidoki.live.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class PrizeInfo implements Parcelable {
    public static final Parcelable.Creator CREATOR = new PrizeInfoCreator();

    @JsonProperty("prize_image_url")
    public String prizeImageUrl;

    @JsonProperty("prize_name")
    public String prizeName;

    public PrizeInfo() {
        this("", "");
    }

    public PrizeInfo(String prizeImageUrl, String prizeName) {
        this.prizeImageUrl = prizeImageUrl;
        this.prizeName = prizeName;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * TurnTableLotteryBannerData writes this inline into its own parcel, so these two strings are
     * also part of that class's layout.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.prizeImageUrl);
        parcel.writeString(this.prizeName);
    }

    public static final class PrizeInfoCreator implements Creator {
        public final Object createFromParcel(Parcel parcel) {
            return new PrizeInfo(parcel.readString(), parcel.readString());
        }

        public final Object[] newArray(int size) {
            return new PrizeInfo[size];
        }
    }
}
