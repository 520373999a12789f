/*
 * Holds the top and bottom live-background strings from JSON and carries them in a Parcel.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SkinConfig implements Parcelable {
    @JsonProperty("live_bg_top")
    public String liveBgTop;
    @JsonProperty("live_bg_bottom")
    public String liveBgBottom;

    public SkinConfig() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written top first, then bottom, and SkinConfig(Parcel) must read them back in the same
        // order. Null strings round-trip as null.
        dest.writeString(this.liveBgTop);
        dest.writeString(this.liveBgBottom);
    }

    protected SkinConfig(Parcel in) {
        this.liveBgTop = in.readString();
        this.liveBgBottom = in.readString();
    }

    public static final Parcelable.Creator<SkinConfig> CREATOR = new Parcelable.Creator<SkinConfig>() {
        @Override
        public SkinConfig createFromParcel(Parcel source) {
            return new SkinConfig(source);
        }

        @Override
        public SkinConfig[] newArray(int size) {
            return new SkinConfig[size];
        }
    };
}
