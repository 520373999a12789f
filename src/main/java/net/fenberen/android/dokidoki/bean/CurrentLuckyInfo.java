/*
 * Holds lucky-state numbers plus an optional nested CurrentLuckySettings, filled from JSON or
 * rebuilt from a Parcel. The nested settings object is written behind a 1/0 presence flag so that
 * a null value survives the round trip. The Creator reads the five ints and then the flag, and
 * reads settings only when the flag is non-zero.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class CurrentLuckyInfo implements Parcelable {
    @JsonProperty("lucky_value")
    public int luckyValue;

    @JsonProperty("lucky_state")
    public int luckyState;

    @JsonProperty("lucky_period")
    public int luckyPeriod;

    @JsonProperty("remain_time")
    public int remainTime;

    /**
     * luckyTotal is filled from the JSON key lucky_time_threshold.
     */
    @JsonProperty("lucky_time_threshold")
    public int luckyTotal;

    @JsonProperty("current_lucky_settings")
    public CurrentLuckySettings currentLuckySettings;

    public CurrentLuckyInfo(int luckyValue, int luckyState, int luckyPeriod, int remainTime, int luckyTotal, CurrentLuckySettings currentLuckySettings) {
        super();
        this.luckyValue = luckyValue;
        this.luckyState = luckyState;
        this.luckyPeriod = luckyPeriod;
        this.remainTime = remainTime;
        this.luckyTotal = luckyTotal;
        this.currentLuckySettings = currentLuckySettings;
    }

    public CurrentLuckyInfo() {
        // All counters default to 0 and settings stays null.
        this(0, 0, 0, 0, 0, null);
    }


    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(luckyValue);
        parcel.writeInt(luckyState);
        parcel.writeInt(luckyPeriod);
        parcel.writeInt(remainTime);
        parcel.writeInt(luckyTotal);
        // Writes 1 followed by the settings' own fields, or 0 alone when settings is null; nothing
        // follows either branch, which is why the first one returns early.
        Parcelable currentLuckySettings = this.currentLuckySettings;
        if (currentLuckySettings != null) {
            parcel.writeInt(1);
            ((CurrentLuckySettings) currentLuckySettings).writeToParcel(parcel, 0);
            return;
        }
        parcel.writeInt(0);
    }

    public final static Parcelable.Creator CREATOR = new Creator();

    public static final class Creator implements Parcelable.Creator {
        public final Object createFromParcel(Parcel in) {
            // Java evaluates constructor arguments left to right, so the five readInt calls take
            // values in the order writeToParcel wrote them, and the sixth readInt is the presence
            // flag.
            return new CurrentLuckyInfo(in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt() != 0 ? (CurrentLuckySettings) CurrentLuckySettings.CREATOR.createFromParcel(in) : null);
        }

        public final Object[] newArray(int size) {
            return new CurrentLuckyInfo[size];
        }
    }
}
