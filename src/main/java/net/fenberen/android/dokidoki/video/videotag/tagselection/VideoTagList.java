/*
 * Holds the three tag groups that Jackson decodes from the hot_event, hot_tags and self_tags keys,
 * and can be passed through a Parcel.
 */
package net.fenberen.android.dokidoki.video.videotag.tagselection;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class VideoTagList implements Parcelable {
    @JsonProperty("hot_event")
    public List<String> activityTagList;
    @JsonProperty("hot_tags")
    public List<String> hostTagList;
    @JsonProperty("self_tags")
    public List<String> myTagList;

    public VideoTagList() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order activity, my, host; the Parcel constructor reads in the same order,
        // and the two must stay in step or the groups swap.
        dest.writeStringList(this.activityTagList);
        dest.writeStringList(this.myTagList);
        dest.writeStringList(this.hostTagList);
    }

    protected VideoTagList(Parcel in) {
        this.activityTagList = in.createStringArrayList();
        this.myTagList = in.createStringArrayList();
        this.hostTagList = in.createStringArrayList();
    }

    public static final Parcelable.Creator<VideoTagList> CREATOR = new Parcelable.Creator<VideoTagList>() {
        @Override
        public VideoTagList createFromParcel(Parcel source) {
            return new VideoTagList(source);
        }

        @Override
        public VideoTagList[] newArray(int size) {
            return new VideoTagList[size];
        }
    };
}
