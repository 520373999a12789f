/*
 * Holds a reward entry with prize name, price, count, rate, image URL, bag id, background and
 * anchor reward, read by Jackson and passed through a Parcel. Kotlin's Intrinsics checks keep the
 * three string fields non-null at construction. A default-mask constructor lets callers, including
 * the no-argument constructor, fill any subset of the arguments with empty strings or zeros.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AnchorDisplayReward implements Parcelable {
    @JsonProperty("prize_name")
    public String prizeName;
    @JsonProperty("price")
    public int price;
    @JsonProperty("prize_count")
    public int prizeCount;
    @JsonProperty("rate")
    public int rate;
    @JsonProperty("prize_img_url")
    public String prizeImgUrl;
    @JsonProperty("bag_id")
    public int bagId;
    @JsonProperty("background")
    public String background;
    @JsonProperty("anchor_reward")
    public int anchorReward;

    /**
     * Uses the raw Creator type, so createFromParcel returns Object and callers must cast the
     * result to AnchorDisplayReward.
     */
    public static final Parcelable.Creator CREATOR = new AnchorDisplayRewardCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A null parcel throws before anything is written. Field order must match the read order in
     * AnchorDisplayRewardCreator.createFromParcel.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        parcel.writeString(this.prizeName);
        parcel.writeInt(this.price);
        parcel.writeInt(this.prizeCount);
        parcel.writeInt(this.rate);
        parcel.writeString(this.prizeImgUrl);
        parcel.writeInt(this.bagId);
        parcel.writeString(this.background);
        parcel.writeInt(this.anchorReward);
    }

    /**
     * Rejects a null prizeName, prizeImgUrl or background through
     * Intrinsics.checkNotNullParameter before assigning any field.
     */
    public AnchorDisplayReward(String prizeName
            , int price
            , int prizeCount
            , int rate
            , String prizeImgUrl
            , int bagId
            , String background
            , int anchorReward) {
        super();
        Intrinsics.checkNotNullParameter(prizeName, "prizeName");
        Intrinsics.checkNotNullParameter(prizeImgUrl, "prizeImgUrl");
        Intrinsics.checkNotNullParameter(background, "background");
        this.prizeName = prizeName;
        this.price = price;
        this.prizeCount = prizeCount;
        this.rate = rate;
        this.prizeImgUrl = prizeImgUrl;
        this.bagId = bagId;
        this.background = background;
        this.anchorReward = anchorReward;
    }

    // Each set bit of defaultsMask replaces the matching argument with its default value.
    public AnchorDisplayReward(String prizeName
            , int price
            , int prizeCount
            , int rate
            , String prizeImgUrl
            , int bagId
            , String background
            , int anchorReward
            , int defaultsMask
            , DefaultConstructorMarker marker) {
        // Bit values follow argument order, from 1 for prizeName up to 0x80 for anchorReward. A
        // mask of 0x11 replaces prizeName and prizeImgUrl with empty strings and keeps the other
        // six arguments as given.
        this((defaultsMask & 1) != 0 ? "" : prizeName
                , (defaultsMask & 2) != 0 ? 0 : price
                , (defaultsMask & 4) != 0 ? 0 : prizeCount
                , (defaultsMask & 8) != 0 ? 0 : rate
                , (defaultsMask & 0x10) != 0 ? "" : prizeImgUrl
                , (defaultsMask & 0x20) != 0 ? 0 : bagId
                , (defaultsMask & 0x40) != 0 ? "" : background
                , (defaultsMask & 0x80) != 0 ? 0 : anchorReward);
    }

    public AnchorDisplayReward() {
        // Mask 255 sets all eight bits, so the null strings never reach the null checks. The
        // object starts with empty strings and zeros, and Jackson can then overwrite them.
        this(null, 0, 0, 0, null, 0, null, 0, 255, null);
    }

    public static final class AnchorDisplayRewardCreator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel in) {
            Intrinsics.checkNotNullParameter(in, "in");
            // Arguments are evaluated left to right, which reproduces the write order. A string
            // that was null when written reads back as null and makes the constructor throw.
            return new AnchorDisplayReward(in.readString(), in.readInt(), in.readInt(), in.readInt(), in.readString(), in.readInt(), in.readString(), in.readInt());
        }

        @Override
        public final Object[] newArray(int size) {
            return new AnchorDisplayReward[size];
        }

    }
}
