/*
 * Describes the outcome of a lottery draw: a bag id, a prize count, a price, a background, a prize
 * name and an image URL, mapped from JSON keys and passed through an Android Parcel. The parcel
 * order follows the constructor's parameters rather than the field declarations. Both
 * writeToParcel and createFromParcel use the order bagId, background, prizeCount, price,
 * prizeName, prizeImgUrl.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LotteryResult implements Parcelable {
    @JsonProperty("bag_id")
    public int bagId;
    @JsonProperty("prize_count")
    public int prizeCount;
    @JsonProperty("background")
    public String background;
    @JsonProperty("price")
    public int price;
    @JsonProperty("prize_name")
    public String prizeName;
    @JsonProperty("prize_img_url")
    public String prizeImgUrl;
    public static final Parcelable.Creator CREATOR = new ParcelCreator();

    /**
     * Only background is null-checked, so prizeName and prizeImgUrl may be stored as null when
     * this constructor is called directly.
     */
    public LotteryResult(int bagId, String background, int prizeCount, int price, String prizeName, String prizeImgUrl) {
        Intrinsics.checkParameterIsNotNull(background, "background");
        this.bagId = bagId;
        this.background = background;
        this.prizeCount = prizeCount;
        this.price = price;
        this.prizeName = prizeName;
        this.prizeImgUrl = prizeImgUrl;
    }

    // Uses the default value for every argument whose bit is set in mask
    public LotteryResult(int bagId, String background, int prizeCount, int price, String prizeName, String prizeImgUrl, int mask, DefaultConstructorMarker marker) {
        // Bits 16 and 32 turn prizeName and prizeImgUrl into "" instead of null. For example, mask
        // 48 keeps the other four values and blanks both strings.
        this((mask & 1) != 0 ? 0 : bagId,
                (mask & 2) != 0 ? "" : background,
                (mask & 4) != 0 ? 0 : prizeCount,
                (mask & 8) != 0 ? 0 : price,
                (mask & 16) != 0 ? "" : prizeName,
                (mask & 32) != 0 ? "" : prizeImgUrl);
    }

    public LotteryResult() {
        // Mask 63 sets all six bits, so every string becomes "" and every int becomes 0.
        this(0, (String)null, 0, 0, (String)null, (String)null, 63, (DefaultConstructorMarker)null);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        parcel.writeInt(this.bagId);
        parcel.writeString(this.background);
        parcel.writeInt(this.prizeCount);
        parcel.writeInt(this.price);
        parcel.writeString(this.prizeName);
        parcel.writeString(this.prizeImgUrl);
    }

    public static final class ParcelCreator implements android.os.Parcelable.Creator {
        public final Object createFromParcel(Parcel in) {
            Intrinsics.checkParameterIsNotNull(in, "in");
            // The reads happen left to right in the order they were written. A null background in
            // the parcel fails the constructor check, while null prize strings pass.
            return new LotteryResult(in.readInt(), in.readString(), in.readInt(), in.readInt(), in.readString(), in.readString());
        }

        public final Object[] newArray(int size) {
            return (Object[])(new LotteryResult[size]);
        }
    }
}
