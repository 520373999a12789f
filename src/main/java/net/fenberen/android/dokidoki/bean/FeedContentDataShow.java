/*
 * Feed item of type 0 whose item property binds to a Show. It is parcelled as the base type int
 * followed by the show.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class FeedContentDataShow extends FeedContentData {

    @JsonProperty("item")
    public Show show;

    public FeedContentDataShow() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.show, flags);
    }

    protected FeedContentDataShow(Parcel in) {
        super(in);
        // This read runs after super(in) has consumed the type int; swapping the two steps would
        // misalign every value that follows.
        this.show = in.readParcelable(Show.class.getClassLoader());
    }

    /**
     * This CREATOR is used when a list or parcel records this class name.
     */
    public static final Parcelable.Creator<FeedContentDataShow> CREATOR = new Parcelable.Creator<FeedContentDataShow>() {
        @Override
        public FeedContentDataShow createFromParcel(Parcel source) {
            return new FeedContentDataShow(source);
        }

        @Override
        public FeedContentDataShow[] newArray(int size) {
            return new FeedContentDataShow[size];
        }
    };
}
