/*
 * Stores one annotation for a lyric line: its text, a rate that LyricLine multiplies by the line's
 * word width to place it, and a horizontal offset. Jackson fills it from JSON, and it is copied
 * through a Parcel.
 */
package net.fenberen.android.dokidoki.music.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class LyricAnnotation implements Parcelable {

    @JsonProperty("text")
    public String text;//歌词注解文字

    @JsonProperty("rate")
    public double rate;//右对齐的包裹在那个百分比的歌词中显示

    @JsonProperty("offset_x")
    public int offsetX;//相对歌词左对齐的偏移值

    public LyricAnnotation() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel fields carry no names, so the order text, rate, offsetX must stay the same as the
        // read order in the Parcel constructor.
        dest.writeString(this.text);
        dest.writeDouble(this.rate);
        dest.writeInt(this.offsetX);
    }

    protected LyricAnnotation(Parcel in) {
        this.text = in.readString();
        this.rate = in.readDouble();
        this.offsetX = in.readInt();
    }

    public static final Parcelable.Creator<LyricAnnotation> CREATOR = new Parcelable.Creator<LyricAnnotation>() {
        @Override
        public LyricAnnotation createFromParcel(Parcel source) {
            return new LyricAnnotation(source);
        }

        @Override
        public LyricAnnotation[] newArray(int size) {
            return new LyricAnnotation[size];
        }
    };
}
