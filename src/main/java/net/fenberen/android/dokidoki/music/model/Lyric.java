/*
 * Holds a parsed lyric: one metadata object and an ordered list of sentence-level lines, filled by
 * Jackson from the "meta" and "lines" keys and copied between components as a Parcelable. Callers
 * use isValid as the guard before reading lines, then getLyricLine for checked access by index.
 */
package net.fenberen.android.dokidoki.music.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import net.fenberen.android.dokidoki.util.CommonUtils;

public class Lyric implements Parcelable {

    @JsonProperty("meta")
    public LyricMeta meta; //句级歌词信息实体

    @JsonProperty("lines")
    public List<LyricLine> lyricLineList; //句级歌词列表

    /**
     * True only when the lyric is non-null, has a non-empty line list and its first entry is
     * present; later entries in the list may still be null.
     */
    public static boolean isValid(Lyric l) {
        return l != null && l.lyricLineList != null && l.lyricLineList.size() > 0
                && l.lyricLineList.get(0) != null;
    }

    public LyricLine getLyricLine(int lyricLineIndex){
        // When CommonUtils.isValidIndex rejects the index, null is returned, so callers must
        // null-check the result instead of expecting an exception.
        if (!CommonUtils.isValidIndex(lyricLineIndex, lyricLineList)) {
            return null;
        }
        return lyricLineList.get(lyricLineIndex);
    }


    public Lyric() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Meta is written first, then the line list; the Parcel constructor must read them back in
        // this same order.
        dest.writeParcelable(this.meta, flags);
        dest.writeTypedList(this.lyricLineList);
    }

    protected Lyric(Parcel in) {
        this.meta = in.readParcelable(LyricMeta.class.getClassLoader());
        this.lyricLineList = in.createTypedArrayList(LyricLine.CREATOR);
    }

    public static final Parcelable.Creator<Lyric> CREATOR = new Parcelable.Creator<Lyric>() {
        @Override
        public Lyric createFromParcel(Parcel source) {
            return new Lyric(source);
        }

        @Override
        public Lyric[] newArray(int size) {
            return new Lyric[size];
        }
    };
}
