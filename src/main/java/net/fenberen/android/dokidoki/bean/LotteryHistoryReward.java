/*
 * Records one reward item from a lottery draw, made of a bag id, a bag count and an image URL. It
 * is mapped from JSON and carried through an Android Parcel as int, string, int.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LotteryHistoryReward implements Parcelable {
    @JsonProperty("bag_id")
    public int bagId;
    @JsonProperty("bag_count")
    public int bagCount;
    @JsonProperty("image_url")
    public String imageUrl;
    public static final Parcelable.Creator CREATOR = new ParcelCreator();

    /**
     * Parameters come in the order bagId, imageUrl, bagCount, unlike the field declarations. Only
     * imageUrl is checked, and a null one throws.
     */
    public LotteryHistoryReward(int bagId, String imageUrl, int bagCount) {
        Intrinsics.checkParameterIsNotNull(imageUrl, "imageUrl");
        this.bagId = bagId;
        this.imageUrl = imageUrl;
        this.bagCount = bagCount;
    }

    // Uses the default value for every argument whose bit is set in mask
    public LotteryHistoryReward(int bagId, String imageUrl, int bagCount, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? 0 : bagId,
                (mask & 2) != 0 ? "" : imageUrl,
                (mask & 4) != 0 ? 0 : bagCount);
    }

    public LotteryHistoryReward() {
        // Mask 7 defaults all three fields, giving 0, "" and 0.
        this(0, (String)null, 0, 7, (DefaultConstructorMarker)null);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        parcel.writeInt(this.bagId);
        parcel.writeString(this.imageUrl);
        parcel.writeInt(this.bagCount);
    }

    public static final class ParcelCreator implements android.os.Parcelable.Creator {
        public final Object createFromParcel(Parcel in) {
            Intrinsics.checkParameterIsNotNull(in, "in");
            // The reads run left to right as int, string, int, which matches both writeToParcel
            // and the constructor's parameter order. A null string read here fails the imageUrl
            // check.
            return new LotteryHistoryReward(in.readInt(), in.readString(), in.readInt());
        }

        public final Object[] newArray(int size) {
            return (Object[])(new LotteryHistoryReward[size]);
        }
    }
}
