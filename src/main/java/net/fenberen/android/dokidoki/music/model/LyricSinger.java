/*
 * Empty Parcelable used for the singer entries of a LyricLine. It declares no fields, so parceling
 * writes and reads nothing for it, and every instance holds the same state.
 */
package net.fenberen.android.dokidoki.music.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LyricSinger implements Parcelable {

    public LyricSinger() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    /**
     * Reads nothing, matching writeToParcel, so the typed-list framing that LyricLine reads around
     * these entries stays aligned.
     */
    protected LyricSinger(Parcel in) {
    }

    public static final Parcelable.Creator<LyricSinger> CREATOR = new Parcelable.Creator<LyricSinger>() {
        @Override
        public LyricSinger createFromParcel(Parcel source) {
            return new LyricSinger(source);
        }

        @Override
        public LyricSinger[] newArray(int size) {
            return new LyricSinger[size];
        }
    };
}
