/*
 * Holds a list of BackpackItemListWrapper entries from the list key, mapped by Jackson and passed
 * through a Parcel.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class BackpackAllListWrapper implements Parcelable, Cloneable {

    @JsonProperty("list")
    public List<BackpackItemListWrapper> items;

    public BackpackAllListWrapper() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the element count and then each wrapper, and a null list writes a count of -1.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.items);
    }

    protected BackpackAllListWrapper(Parcel in) {
        // Rebuilds each entry with BackpackItemListWrapper.CREATOR, and gives null when the stored
        // count was -1.
        this.items = in.createTypedArrayList(BackpackItemListWrapper.CREATOR);
    }

    public static final Parcelable.Creator<BackpackAllListWrapper> CREATOR = new Parcelable.Creator<BackpackAllListWrapper>() {
        @Override
        public BackpackAllListWrapper createFromParcel(Parcel source) {
            return new BackpackAllListWrapper(source);
        }

        @Override
        public BackpackAllListWrapper[] newArray(int size) {
            return new BackpackAllListWrapper[size];
        }
    };
}
