/*
 * Base type for feed content items. When binding JSON, Jackson reads the type property and picks a
 * subclass: 0 for FeedContentDataShow, 1 for FeedContentDataVideo, 5 for FeedContentDataNearby.
 * Because the property is EXISTING_PROPERTY, the same value also lands in the int type field. Each
 * subclass writes this int first through super.writeToParcel and then its own item, and reads them
 * back in that same order.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.EXISTING_PROPERTY,
        property = "type")
@JsonSubTypes({
        @JsonSubTypes.Type(value = FeedContentDataShow.class, name = "0"),
        @JsonSubTypes.Type(value = FeedContentDataVideo.class, name = "1"),
        @JsonSubTypes.Type(value = FeedContentDataNearby.class, name = "5")
})
public class FeedContentData implements Parcelable {

    @JsonProperty("type")
    public int type;

    public FeedContentData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
    }

    protected FeedContentData(Parcel in) {
        this.type = in.readInt();
    }

    public static final Creator<FeedContentData> CREATOR = new Creator<FeedContentData>() {
        @Override
        public FeedContentData createFromParcel(Parcel source) {
            return new FeedContentData(source);
        }

        @Override
        public FeedContentData[] newArray(int size) {
            return new FeedContentData[size];
        }
    };
}
