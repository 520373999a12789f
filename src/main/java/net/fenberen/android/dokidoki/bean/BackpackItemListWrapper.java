package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * One bag in the all-bags answer: its type ("gift", "decoration", "consumables") and its groups.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BackpackItemListWrapper implements Parcelable {

    @JsonProperty("bag_type")
    public String bagType;

    @JsonProperty("list")
    public List<BackpackItemList> items;

    public BackpackItemListWrapper() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (bagType, items) must match the read order in the Parcel constructor.
        dest.writeString(this.bagType);
        dest.writeTypedList(this.items);
    }

    protected BackpackItemListWrapper(Parcel in) {
        this.bagType = in.readString();
        // A null list is written as null and read back as null, so callers must check items before
        // iterating.
        this.items = in.createTypedArrayList(BackpackItemList.CREATOR);
    }

    public static final Parcelable.Creator<BackpackItemListWrapper> CREATOR = new Parcelable.Creator<BackpackItemListWrapper>() {
        @Override
        public BackpackItemListWrapper createFromParcel(Parcel source) {
            return new BackpackItemListWrapper(source);
        }

        @Override
        public BackpackItemListWrapper[] newArray(int size) {
            return new BackpackItemListWrapper[size];
        }
    };
}
