/*
 * Banner data filled from JSON through the Jackson property names and sent between components as a
 * Parcelable. writeToParcel and the creator must both keep the order type, msgType, msg, openUrl,
 * roomId, showId.
 */
package net.fenberen.android.dokidoki.live.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class HourLotteryBannerData implements Parcelable {
    public static final Parcelable.Creator CREATOR = new HourLotteryBannerCreator();

    @JsonProperty("type")
    public String type;

    @JsonProperty("msg_type")
    public int msgType;

    @JsonProperty("message")
    public String msg;

    @JsonProperty("open_url")
    public String openUrl;

    @JsonProperty("room_id")
    public String roomId;

    @JsonProperty("show_id")
    public String showId;

    public HourLotteryBannerData() {
        // Starts with empty strings and 0 instead of nulls.
        this("", 0, "", "", "", "");
    }

    public HourLotteryBannerData(String type, int msgType, String msg, String openUrl, String roomId, String showId) {
        this.type = type;
        this.msgType = msgType;
        this.msg = msg;
        this.openUrl = openUrl;
        this.roomId = roomId;
        this.showId = showId;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * This order must match the argument order in createFromParcel exactly; changing one side
     * alone shifts every later field.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.type);
        parcel.writeInt(this.msgType);
        parcel.writeString(this.msg);
        parcel.writeString(this.openUrl);
        parcel.writeString(this.roomId);
        parcel.writeString(this.showId);
    }

    public static final class HourLotteryBannerCreator implements Creator {
        public final Object createFromParcel(Parcel parcel) {
            // Java evaluates arguments left to right, so each field is read back in the order it
            // was written.
            return new HourLotteryBannerData(parcel.readString(), parcel.readInt(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString());
        }

        public final Object[] newArray(int size) {
            return new HourLotteryBannerData[size];
        }
    }
}
