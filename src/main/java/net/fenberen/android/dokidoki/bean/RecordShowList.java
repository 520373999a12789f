/*
 * Holds one page of Show records with an int flag saying whether more pages exist; Jackson fills
 * it from JSON, and the typed-list helpers parcel it.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class RecordShowList implements Parcelable {

    @JsonProperty("records")
    public List<Show> records;
    @JsonProperty("has_more")
    public int has_more;

    public RecordShowList() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The records are written first with writeTypedList, so the constructor must call
        // createTypedArrayList with Show.CREATOR before reading has_more; a null list is restored
        // as null.
        dest.writeTypedList(this.records);
        dest.writeInt(this.has_more);
    }

    protected RecordShowList(Parcel in) {
        this.records = in.createTypedArrayList(Show.CREATOR);
        this.has_more = in.readInt();
    }

    public static final Parcelable.Creator<RecordShowList> CREATOR = new Parcelable.Creator<RecordShowList>() {
        @Override
        public RecordShowList createFromParcel(Parcel source) {
            return new RecordShowList(source);
        }

        @Override
        public RecordShowList[] newArray(int size) {
            return new RecordShowList[size];
        }
    };
}
