package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * The groups of one backpack bag ("gift", "decoration" or "consumables").
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BackpackItemWrapper implements Parcelable {

    @JsonProperty("list")
    public List<BackpackItemList> items;

    public BackpackItemWrapper() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The list is this class's only field, so it is all that gets parceled.
        dest.writeTypedList(this.items);
    }

    protected BackpackItemWrapper(Parcel in) {
        // A null list is written as null and read back as null, so callers must check items before
        // iterating.
        this.items = in.createTypedArrayList(BackpackItemList.CREATOR);
    }

    public static final Parcelable.Creator<BackpackItemWrapper> CREATOR = new Parcelable.Creator<BackpackItemWrapper>() {
        @Override
        public BackpackItemWrapper createFromParcel(Parcel source) {
            return new BackpackItemWrapper(source);
        }

        @Override
        public BackpackItemWrapper[] newArray(int size) {
            return new BackpackItemWrapper[size];
        }
    };
}
