/*
 * Extends VideoInfoList with the JSON recommend list and parcels both. The parent's fields are
 * written first, then the recommendations.
 */
package net.fenberen.android.dokidoki.video.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class FollowVideoInfoList extends VideoInfoList implements Parcelable {

    @JsonProperty("recommend")
    public List<VideoInfo> recommendList;

    public static final Creator<FollowVideoInfoList> CREATOR = new Creator<FollowVideoInfoList>() {
        @Override
        public FollowVideoInfoList createFromParcel(Parcel parcel) {
            return new FollowVideoInfoList(parcel);
        }

        @Override
        public FollowVideoInfoList[] newArray(int i) {
            return new FollowVideoInfoList[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Parent fields go first. The Parcel constructor calls super(in) before reading the list,
        // which matches this order.
        super.writeToParcel(parcel, i);
        parcel.writeTypedList(recommendList);
    }

    public FollowVideoInfoList() {
    }

    protected FollowVideoInfoList(Parcel in) {
        super(in);
        // A null list written by writeTypedList is read back as null, not as an empty list.
        this.recommendList = in.createTypedArrayList(VideoInfo.CREATOR);
    }
}
