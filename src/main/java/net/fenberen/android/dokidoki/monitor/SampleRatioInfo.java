/*
 * Pairs a sampling ratio with a pattern string, read from the JSON keys sample_ratio and pattern
 * and carried in the api_reports list of MonitorConfig. Its parcel form is the float followed by
 * the string, read back in that order.
 */
package net.fenberen.android.dokidoki.monitor;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SampleRatioInfo implements Parcelable {

    @JsonProperty("sample_ratio")
    float sampleRatio;

    @JsonProperty("pattern")
    String pattern;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.sampleRatio);
        dest.writeString(this.pattern);
    }

    public SampleRatioInfo() {
    }

    /**
     * Must stay in step with writeToParcel, because the MonitorConfig list is rebuilt element by
     * element through CREATOR.
     */
    protected SampleRatioInfo(Parcel in) {
        this.sampleRatio = in.readFloat();
        this.pattern = in.readString();
    }

    public static final Parcelable.Creator<SampleRatioInfo> CREATOR = new Parcelable.Creator<SampleRatioInfo>() {
        @Override
        public SampleRatioInfo createFromParcel(Parcel source) {
            return new SampleRatioInfo(source);
        }

        @Override
        public SampleRatioInfo[] newArray(int size) {
            return new SampleRatioInfo[size];
        }
    };
}
