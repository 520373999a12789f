/*
 * Lottery banner data bound from JSON fields by Jackson and sent as a Parcelable. The parcel holds
 * ten strings in constructor order, then a presence int for the nested PrizeInfo followed by its
 * two strings when it is present, then name. writeToParcel and the creator must stay in step field
 * by field.
 */
package net.fenberen.android.dokidoki.live.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class TurnTableLotteryBannerData implements Parcelable {
    public static final Parcelable.Creator CREATOR = new TurnTableLotteryBannerCreator();

    @JsonProperty("name")
    public String name;

    @JsonProperty("prize_info")
    public PrizeInfo prizeInfo;

    @JsonProperty("user_screen_name")
    public String userScreenName;

    @JsonProperty("track_id")
    public String trackId;

    @JsonProperty("show_id")
    public String showId;

    @JsonProperty("uid")
    public String uid;

    @JsonProperty("type")
    public String type;

    @JsonProperty("room_id")
    public String roomId;

    @JsonProperty("message")
    public String message;

    @JsonProperty("command")
    public String command;

    @JsonProperty("anchor_screen_name")
    public String anchorScreenName;

    @JsonProperty("param")
    public String param;

    public TurnTableLotteryBannerData() {
        // Every string starts empty and prizeInfo starts null.
        this("", "", "", "", "", "", "", "", "", "", (PrizeInfo) null, "");
    }

    /**
     * The parameter order differs from the order the fields are declared in; it matches the parcel
     * order, and both writeToParcel and createFromParcel follow it.
     */
    public TurnTableLotteryBannerData(String param, String anchorScreenName, String command, String message, String roomId, String showId, String trackId, String type, String uid, String userScreenName, PrizeInfo prizeInfo, String name) {
        this.param = param;
        this.anchorScreenName = anchorScreenName;
        this.command = command;
        this.message = message;
        this.roomId = roomId;
        this.showId = showId;
        this.trackId = trackId;
        this.type = type;
        this.uid = uid;
        this.userScreenName = userScreenName;
        this.prizeInfo = prizeInfo;
        this.name = name;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.param);
        parcel.writeString(this.anchorScreenName);
        parcel.writeString(this.command);
        parcel.writeString(this.message);
        parcel.writeString(this.roomId);
        parcel.writeString(this.showId);
        parcel.writeString(this.trackId);
        parcel.writeString(this.type);
        parcel.writeString(this.uid);
        parcel.writeString(this.userScreenName);
        // Presence marker: 1 followed by PrizeInfo's own two strings, or 0 with nothing after it.
        // Example: with a prize, the tail is userScreenName, 1, imageUrl, prizeName, name; without
        // one it is userScreenName, 0, name.
        PrizeInfo prizeInfo = this.prizeInfo;
        if (prizeInfo != null) {
            parcel.writeInt(1);
            prizeInfo.writeToParcel(parcel, 0);
        } else {
            parcel.writeInt(0);
        }
        parcel.writeString(this.name);
    }

    public static final class TurnTableLotteryBannerCreator implements Creator {
        public final Object createFromParcel(Parcel parcel) {
            // Arguments are evaluated left to right, so the ten strings, the marker, the optional
            // PrizeInfo and the final name are read in the same order they were written. A 0
            // marker gives a null prizeInfo and reads no prize strings.
            return new TurnTableLotteryBannerData(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readInt() != 0 ? (PrizeInfo) PrizeInfo.CREATOR.createFromParcel(parcel) : null, parcel.readString());
        }

        public final Object[] newArray(int size) {
            return new TurnTableLotteryBannerData[size];
        }
    }
}
