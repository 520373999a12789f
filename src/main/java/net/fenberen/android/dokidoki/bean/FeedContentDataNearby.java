/*
 * Feed item of type 5 whose item property binds to a NearbyAnchor. It extends the base parcel
 * layout by appending the anchor after the type int.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class FeedContentDataNearby extends FeedContentData {
    @JsonProperty("item")
    public NearbyAnchor nearby;

    public FeedContentDataNearby() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base type int must be written first, because the Parcel constructor calls super(in)
        // before it reads the anchor.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.nearby, flags);
    }

    protected FeedContentDataNearby(Parcel in) {
        super(in);
        this.nearby = in.readParcelable(NearbyAnchor.class.getClassLoader());
    }

    /**
     * This CREATOR hides the base one, so a parcel that records this class name rebuilds the
     * subclass with its anchor.
     */
    public static final Parcelable.Creator<FeedContentDataNearby> CREATOR = new Parcelable.Creator<FeedContentDataNearby>() {
        @Override
        public FeedContentDataNearby createFromParcel(Parcel source) {
            return new FeedContentDataNearby(source);
        }

        @Override
        public FeedContentDataNearby[] newArray(int size) {
            return new FeedContentDataNearby[size];
        }
    };
}
