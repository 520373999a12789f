/*
 * Groups two arrays of feedback options, one for search and one for songs. Both are mapped from
 * JSON and parceled as two typed arrays in a fixed order.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class MusicFeedbackOptionList implements Parcelable {

    @JsonProperty("search_feedback_options")
    public MusicFeedbackOption[] searchOptions;
    @JsonProperty("song_feedback_options")
    public MusicFeedbackOption[] songOptions;

    /**
     * 数据是否有效
     */
    public static boolean isValid(MusicFeedbackOptionList data) {
        // False only when data is null or both arrays are null. An empty array still counts, so an
        // empty search array with a null song array gives true.
        return !(data == null || data.searchOptions == null && data.songOptions == null);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedArray records a null array as a length marker, and createTypedArray turns it
        // back into null, so absent arrays stay absent.
        dest.writeTypedArray(this.searchOptions, flags);
        dest.writeTypedArray(this.songOptions, flags);
    }

    public MusicFeedbackOptionList() {
    }

    protected MusicFeedbackOptionList(Parcel in) {
        // Must read search before song, matching the write order.
        this.searchOptions = in.createTypedArray(MusicFeedbackOption.CREATOR);
        this.songOptions = in.createTypedArray(MusicFeedbackOption.CREATOR);
    }

    public static final Parcelable.Creator<MusicFeedbackOptionList> CREATOR = new Parcelable.Creator<MusicFeedbackOptionList>() {
        @Override
        public MusicFeedbackOptionList createFromParcel(Parcel source) {
            return new MusicFeedbackOptionList(source);
        }

        @Override
        public MusicFeedbackOptionList[] newArray(int size) {
            return new MusicFeedbackOptionList[size];
        }
    };
}
