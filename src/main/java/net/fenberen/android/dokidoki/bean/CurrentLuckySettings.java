/*
 * Holds prize data read from JSON: a name, an image URL and three int fields. writeToParcel writes
 * the two strings and then the three ints. The Creator passes its reads straight into the
 * constructor in that order, relying on left-to-right argument evaluation.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class CurrentLuckySettings implements Parcelable {
    @JsonProperty("prize_name")
    public String giftName;

    @JsonProperty("prize_img_url")
    public String giftImgUrl;

    @JsonProperty("bag_id")
    public int bagId;

    @JsonProperty("pos")
    public int pos;

    @JsonProperty("lucky_multiple")
    public int luckyMultiple;

    public CurrentLuckySettings(String giftName, String giftImgUrl, int bagId, int pos, int luckyMultiple) {
        super();

        this.giftName = giftName;
        this.giftImgUrl = giftImgUrl;
        this.bagId = bagId;
        this.pos = pos;
        this.luckyMultiple = luckyMultiple;
    }

    public CurrentLuckySettings() {
        // The defaults use empty strings rather than null for name and image URL, and zero for the
        // ints.
        this("", "", 0, 0, 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(giftName);
        parcel.writeString(giftImgUrl);
        parcel.writeInt(bagId);
        parcel.writeInt(pos);
        parcel.writeInt(luckyMultiple);
    }

    public final static Parcelable.Creator CREATOR = new Creator();

    public static final class Creator implements Parcelable.Creator {
        public final Object createFromParcel(Parcel in) {
            // The argument order must match the write order: giftName, giftImgUrl, bagId, pos,
            // luckyMultiple.
            return new CurrentLuckySettings(in.readString(), in.readString(), in.readInt(), in.readInt(), in.readInt());
        }

        public final Object[] newArray(int size) {
            return new CurrentLuckySettings[size];
        }
    }

}
