/*
 * Pairs a list of Show entries with a city name from JSON and passes both through a Parcel, shows
 * first, then city.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class LocatedShowList implements Parcelable {

    @JsonProperty("shows")
    public List<Show> shows;

    @JsonProperty("city")
    public String city;

    public LocatedShowList() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Elements go in without class tags, so the reader rebuilds every one through
        // Show.CREATOR; a null list round-trips as null.
        dest.writeTypedList(this.shows);
        dest.writeString(this.city);
    }

    protected LocatedShowList(Parcel in) {
        this.shows = in.createTypedArrayList(Show.CREATOR);
        // city is read after the list, matching write order; writeString and readString carry null
        // as null.
        this.city = in.readString();
    }

    public static final Parcelable.Creator<LocatedShowList> CREATOR = new Parcelable.Creator<LocatedShowList>() {
        @Override
        public LocatedShowList createFromParcel(Parcel source) {
            return new LocatedShowList(source);
        }

        @Override
        public LocatedShowList[] newArray(int size) {
            return new LocatedShowList[size];
        }
    };
}
