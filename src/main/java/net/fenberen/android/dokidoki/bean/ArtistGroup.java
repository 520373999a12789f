/*
 * Groups artists under a tag string, mapped by Jackson from tag and artist_list and passed through
 * a Parcel.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class ArtistGroup implements Parcelable{

    @JsonProperty("tag")
    public String tag;

    @JsonProperty("artist_list")
    public List<ArtistInfo> artistList;

    public ArtistGroup() {

    }

    /**
     * True only for a non-null group with at least one artist; tag is not checked.
     */
    public static boolean isValid(ArtistGroup group) {
        return group != null && group.artistList != null && !group.artistList.isEmpty();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The artist list is written before tag, so the Parcel constructor must read the list first.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.artistList);
        dest.writeString(this.tag);
    }

    protected ArtistGroup(Parcel in) {
        // Each artist is rebuilt through ArtistInfo.CREATOR.
        this.artistList = in.createTypedArrayList(ArtistInfo.CREATOR);
        this.tag = in.readString();
    }

    public static final Parcelable.Creator<ArtistGroup> CREATOR = new Parcelable.Creator<ArtistGroup>() {
        @Override
        public ArtistGroup createFromParcel(Parcel source) {
            return new ArtistGroup(source);
        }

        @Override
        public ArtistGroup[] newArray(int size) {
            return new ArtistGroup[size];
        }
    };
}
