/*
 * Holds a list of categories, each with an id, name and rank read from category_id, category_name
 * and rank, mapped by Jackson and passed through a Parcel. The outer class parcels the list by
 * delegating to Info's writeToParcel and CREATOR. isValid rejects a missing or empty list.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class ArtistCategory implements Parcelable {

    @JsonProperty("category")
    public List<Info> list;

    /**
     * A single category entry. It must stay Parcelable because the outer writeTypedList and
     * createTypedArrayList depend on it.
     */
    public static class Info implements Parcelable{
        @JsonProperty("category_id")
        public int id;

        @JsonProperty("category_name")
        public String name;

        @JsonProperty("rank")
        public int rank;

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes id, name and rank; the Parcel constructor reads them back in the same order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.name);
            dest.writeInt(this.rank);
        }

        public Info() {
        }

        protected Info(Parcel in) {
            this.id = in.readInt();
            this.name = in.readString();
            this.rank = in.readInt();
        }

        public static final Parcelable.Creator<Info> CREATOR = new Parcelable.Creator<Info>() {
            @Override
            public Info createFromParcel(Parcel source) {
                return new Info(source);
            }

            @Override
            public Info[] newArray(int size) {
                return new Info[size];
            }
        };
    }

    public ArtistCategory() {

    }

    /**
     * Returns false for a null object, a null list or an empty list, so a list with one category
     * is the smallest that passes.
     */
    public static boolean isValid(ArtistCategory artistCategory) {
        return artistCategory != null && artistCategory.list != null && !artistCategory.list.isEmpty();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.list);
    }

    protected ArtistCategory(Parcel in) {
        // Uses Info.CREATOR for each element, and a list written as null comes back as null.
        this.list = in.createTypedArrayList(Info.CREATOR);
    }

    public static final Parcelable.Creator<ArtistCategory> CREATOR = new Parcelable.Creator<ArtistCategory>() {
        @Override
        public ArtistCategory createFromParcel(Parcel source) {
            return new ArtistCategory(source);
        }

        @Override
        public ArtistCategory[] newArray(int size) {
            return new ArtistCategory[size];
        }
    };
}
