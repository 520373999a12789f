package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * One titled group of a backpack bag (for example one gift category), or the whole bag history.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BackpackItemList implements Parcelable {

    @JsonProperty("title")
    public String title;

    @JsonProperty("items")
    public List<BackpackGiftData> items;

    public BackpackItemList() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (title, items) must match the read order in the Parcel constructor.
        dest.writeString(this.title);
        dest.writeTypedList(this.items);
    }

    protected BackpackItemList(Parcel in) {
        this.title = in.readString();
        // A null list is written as null and read back as null, so items may be null after
        // unparceling. BackpackGiftData.CREATOR keeps each entry's subclass.
        this.items = in.createTypedArrayList(BackpackGiftData.CREATOR);
    }

    public static final Parcelable.Creator<BackpackItemList> CREATOR = new Parcelable.Creator<BackpackItemList>() {
        @Override
        public BackpackItemList createFromParcel(Parcel source) {
            return new BackpackItemList(source);
        }

        @Override
        public BackpackItemList[] newArray(int size) {
            return new BackpackItemList[size];
        }
    };
}
