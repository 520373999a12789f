/*
 * Wraps an optional CurrentLuckyInfo found under the JSON key current_lucky_info. Parceling writes
 * a 1/0 flag and then, if the info is present, its fields inline. The Creator reads the flag and
 * calls CurrentLuckyInfo.CREATOR only when it is non-zero, so a null luckyInfo comes back as null.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class CurrentLuckyInfoData implements Parcelable {
    /**
     * With required = false, a response without this key leaves luckyInfo null.
     */
    @JsonProperty(value = "current_lucky_info", required = false)
    public CurrentLuckyInfo luckyInfo;

    public CurrentLuckyInfoData(CurrentLuckyInfo luckyInfo) {
        super();
        this.luckyInfo = luckyInfo;
    }

    public CurrentLuckyInfoData() {
        this(null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        Parcelable luckyInfo = this.luckyInfo;
        if (luckyInfo != null) {
            parcel.writeInt(1);
            ((CurrentLuckyInfo) luckyInfo).writeToParcel(parcel, 0);
            return;
        }
        parcel.writeInt(0);
    }

    public final static Parcelable.Creator CREATOR = new Creator();

    public static final class Creator implements Parcelable.Creator {
        public final Object createFromParcel(Parcel in) {
            // The flag must be read first because it decides whether any nested fields follow in
            // the parcel.
            return new CurrentLuckyInfoData(in.readInt() != 0 ? (CurrentLuckyInfo) CurrentLuckyInfo.CREATOR.createFromParcel(in) : null);
        }

        public final Object[] newArray(int size) {
            return new CurrentLuckyInfoData[size];
        }
    }
}
