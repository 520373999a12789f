/*
 * Holds song-level lyric metadata parsed from JSON: free-text credits, a title, a duration string
 * and a shift in milliseconds. It is copied through a Parcel one field at a time.
 */
package net.fenberen.android.dokidoki.music.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class LyricMeta implements Parcelable {

    @JsonProperty("artist")
    public String artist;//歌词作者

    @JsonProperty("lyricist")
    public String lyricist;//填词

    @JsonProperty("rhythm_track")
    public String rhythmTrack;//伴奏

    @JsonProperty("voice_track")
    public String voiceTrack;//配唱

    @JsonProperty("composer")
    public String composer;//法律意义上的作词者

    /**
     * Duration stays a string and is not parsed here, so any numeric use needs a conversion by the
     * caller.
     */
    @JsonProperty("duration")
    public String duration;//歌词总时长

    @JsonProperty("title")
    public String title;

    @JsonProperty("lyric_shift")
    public int lyricShift;//偏移值 单位毫秒，正数向后延后，负数表示提前

    public LyricMeta() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Seven strings are written, then the int shift. The Parcel constructor must read them in
        // exactly this order, because reordering silently swaps credits such as lyricist and
        // composer, which are all strings.
        dest.writeString(this.artist);
        dest.writeString(this.lyricist);
        dest.writeString(this.rhythmTrack);
        dest.writeString(this.voiceTrack);
        dest.writeString(this.composer);
        dest.writeString(this.duration);
        dest.writeString(this.title);
        dest.writeInt(this.lyricShift);
    }

    protected LyricMeta(Parcel in) {
        this.artist = in.readString();
        this.lyricist = in.readString();
        this.rhythmTrack = in.readString();
        this.voiceTrack = in.readString();
        this.composer = in.readString();
        this.duration = in.readString();
        this.title = in.readString();
        this.lyricShift = in.readInt();
    }

    public static final Parcelable.Creator<LyricMeta> CREATOR = new Parcelable.Creator<LyricMeta>() {
        @Override
        public LyricMeta createFromParcel(Parcel source) {
            return new LyricMeta(source);
        }

        @Override
        public LyricMeta[] newArray(int size) {
            return new LyricMeta[size];
        }
    };
}
