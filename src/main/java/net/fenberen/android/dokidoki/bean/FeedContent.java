/*
 * Represents one feed section: a layout descriptor plus a list of content items, each bound as a
 * subtype picked by its type field. The parcel holds the layout first and the list second, and the
 * Parcel constructor reads them back in that order.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@Keep
public class FeedContent implements Parcelable {
    @JsonProperty("layout_type")
    public FeedContentLayoutType layoutType;

    @JsonProperty("content")
    public List<FeedContentData> contents;

    public FeedContent() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.layoutType, flags);
        // writeList records each element's class, so show, video and nearby items come back as
        // their own subclasses rather than the base class.
        dest.writeList(this.contents);
    }

    protected FeedContent(Parcel in) {
        this.layoutType = in.readParcelable(FeedContentLayoutType.class.getClassLoader());
        // The list is created before readList fills it, so a list written as null is read back as
        // an empty list.
        this.contents = new ArrayList<FeedContentData>();
        in.readList(this.contents, FeedContentData.class.getClassLoader());
    }

    public static final Creator<FeedContent> CREATOR = new Creator<FeedContent>() {
        @Override
        public FeedContent createFromParcel(Parcel source) {
            return new FeedContent(source);
        }

        @Override
        public FeedContent[] newArray(int size) {
            return new FeedContent[size];
        }
    };
}
