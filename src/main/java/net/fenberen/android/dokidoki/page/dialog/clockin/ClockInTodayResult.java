/*
 * Holds the result of today's clock-in as parsed by Jackson: the gold and experience amounts,
 * signing flags, the reward type, and extra text with a URL. It moves through a Parcel, and the
 * Parcel constructor reads the fields back in the order writeToParcel writes them, which is not
 * the order they are declared in.
 */
package net.fenberen.android.dokidoki.page.dialog.clockin;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ClockInTodayResult implements Parcelable {

    @JsonProperty("gold")
    public int gold;
    @JsonProperty("anniversary")
    public int anniversary;
    @JsonProperty("new_sign_in")
    public int newSignIn;
    @JsonProperty("has_signed")
    public int hasSigned;
    @JsonProperty("extra")
    public String extra;
    @JsonProperty("extra_open_url")
    public String extraOpenUrl;
    @JsonProperty("type")
    public String type;
    @JsonProperty("experience")
    public int experience;

    /**
     * Jackson builds instances through this empty constructor and then sets the public fields, so
     * any key missing from the JSON leaves 0 or null.
     */
    @JsonCreator
    public ClockInTodayResult() {

    }

    public static boolean isValid(ClockInTodayResult data) {
        // Rejects only null and does not check any field value.
        return data != null ? true : false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All eight fields are parcelled, so they survive a Parcel round trip.
        dest.writeInt(this.gold);
        dest.writeInt(this.hasSigned);
        dest.writeString(this.extraOpenUrl);
        dest.writeString(this.extra);
        dest.writeString(this.type);
        dest.writeInt(this.experience);
        dest.writeInt(this.anniversary);
        dest.writeInt(this.newSignIn);
    }

    /**
     * The order matches writeToParcel: two ints, three strings, then three ints. Reading an int
     * where a string was written would shift every later field out of place.
     */
    protected ClockInTodayResult(Parcel in) {
        this.gold = in.readInt();
        this.hasSigned = in.readInt();
        this.extraOpenUrl = in.readString();
        this.extra = in.readString();
        this.type = in.readString();
        this.experience = in.readInt();
        this.anniversary = in.readInt();
        this.newSignIn = in.readInt();
    }

    public static final Parcelable.Creator<ClockInTodayResult> CREATOR = new Parcelable.Creator<ClockInTodayResult>() {
        @Override
        public ClockInTodayResult createFromParcel(Parcel source) {
            return new ClockInTodayResult(source);
        }

        @Override
        public ClockInTodayResult[] newArray(int size) {
            return new ClockInTodayResult[size];
        }
    };
}
