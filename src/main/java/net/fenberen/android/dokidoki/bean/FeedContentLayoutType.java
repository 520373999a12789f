/*
 * Wraps a single integer layout type read from JSON and parcelled as one int. FeedContent nests it
 * with writeParcelable.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class FeedContentLayoutType implements Parcelable {

    @JsonProperty("type")
    public int type;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
    }

    public FeedContentLayoutType() {
    }

    /**
     * Reads exactly the one int that writeToParcel writes, so any added field must be written and
     * read at the same position in both.
     */
    protected FeedContentLayoutType(Parcel in) {
        this.type = in.readInt();
    }

    public static final Creator<FeedContentLayoutType> CREATOR = new Creator<FeedContentLayoutType>() {
        @Override
        public FeedContentLayoutType createFromParcel(Parcel source) {
            return new FeedContentLayoutType(source);
        }

        @Override
        public FeedContentLayoutType[] newArray(int size) {
            return new FeedContentLayoutType[size];
        }
    };
}
