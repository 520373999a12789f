/*
 * Width, height and bitrate for recording, read from JSON and carried through a Parcel as three
 * ints in that order.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class LiveRecordingParams implements Parcelable {

    @JsonProperty("width")
    public int width;
    @JsonProperty("height")
    public int height;
    /**
     * The field is bitRate but the JSON key is bitrate; the annotation bridges the two.
     */
    @JsonProperty("bitrate")
    public int bitRate;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.bitRate);
    }

    public LiveRecordingParams() {
    }

    /**
     * Reads width, height and bitRate in the exact order writeToParcel wrote them; swapping two
     * lines would silently exchange values.
     */
    protected LiveRecordingParams(Parcel in) {
        this.width = in.readInt();
        this.height = in.readInt();
        this.bitRate = in.readInt();
    }

    public static final Parcelable.Creator<LiveRecordingParams> CREATOR = new Parcelable.Creator<LiveRecordingParams>() {
        @Override
        public LiveRecordingParams createFromParcel(Parcel source) {
            return new LiveRecordingParams(source);
        }

        @Override
        public LiveRecordingParams[] newArray(int size) {
            return new LiveRecordingParams[size];
        }
    };
}
