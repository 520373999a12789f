package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Lucky state of the hourly rank in a room: whether the lucky period runs (state 0 = off), its
 * countdown in seconds and a guide message.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HourRankLuckyInfo implements Parcelable {

    @JsonProperty("hour_list_lucky_state")
    public int hour_list_lucky_state;

    /**
     * Seconds as received; nothing here counts them down.
     */
    @JsonProperty("hour_list_lucky_count_down")
    public int hour_list_lucky_count_down;

    @JsonProperty("hour_list_display_msg")
    public String hour_list_display_msg;

    public HourRankLuckyInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads state, countdown and message in this order, and both sides
        // must keep it.
        dest.writeInt(this.hour_list_lucky_state);
        dest.writeInt(this.hour_list_lucky_count_down);
        // writeString also carries null, so a missing message comes back as null.
        dest.writeString(this.hour_list_display_msg);
    }

    protected HourRankLuckyInfo(Parcel in) {
        this.hour_list_lucky_state = in.readInt();
        this.hour_list_lucky_count_down = in.readInt();
        this.hour_list_display_msg = in.readString();
    }

    public static final Parcelable.Creator<HourRankLuckyInfo> CREATOR = new Parcelable.Creator<HourRankLuckyInfo>() {
        @Override
        public HourRankLuckyInfo createFromParcel(Parcel source) {
            return new HourRankLuckyInfo(source);
        }

        @Override
        public HourRankLuckyInfo[] newArray(int size) {
            return new HourRankLuckyInfo[size];
        }
    };
}
