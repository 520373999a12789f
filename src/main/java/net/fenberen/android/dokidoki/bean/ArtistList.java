/*
 * Holds the list of artist groups from the artists key, mapped by Jackson and passed through a
 * Parcel.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class ArtistList implements Parcelable{

    @JsonProperty("artists")
    public List<ArtistGroup> list;

    public ArtistList() {

    }

    /**
     * True only when the object and its list exist and the list holds at least one group. The
     * groups themselves are not checked with ArtistGroup.isValid.
     */
    public static boolean isValid(ArtistList artistList) {
        return artistList != null && artistList.list != null && !artistList.list.isEmpty();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.list);
    }

    protected ArtistList(Parcel in) {
        // Each group is rebuilt through ArtistGroup.CREATOR.
        this.list = in.createTypedArrayList(ArtistGroup.CREATOR);
    }

    public static final Parcelable.Creator<ArtistList> CREATOR = new Parcelable.Creator<ArtistList>() {
        @Override
        public ArtistList createFromParcel(Parcel source) {
            return new ArtistList(source);
        }

        @Override
        public ArtistList[] newArray(int size) {
            return new ArtistList[size];
        }
    };
}
