/*
 * Holds a rank's name and display name, filled from JSON through the annotated public fields and
 * passed between Android components as a Parcelable. writeToParcel writes the two strings in field
 * order, and the creator reads them back in that same order, so the two methods must change
 * together.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SubRankInfo implements Parcelable {

    @JsonProperty("name")
    public String name;

    @JsonProperty("display_name")
    public String displayName;

    public SubRankInfo(String name, String displayName) {

        this.name = name;
        this.displayName = displayName;
    }

    /**
     * Each set bit in mask replaces an argument with null: bit 1 clears name and bit 2 clears
     * displayName. The marker argument is never read.
     */
    public SubRankInfo(String name, String displayName, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : name, (mask & 2) != 0 ? null : displayName);
    }

    public SubRankInfo() {
        // Mask 3 sets both bits, so both fields start out null.
        this(null, null, 3, null);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        parcel.writeString(this.name);
        parcel.writeString(this.displayName);
    }

    public static final Creator CREATOR = new SubRankInfoCreator();
    public static final class SubRankInfoCreator implements Creator {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "in");
            // Java evaluates arguments left to right, so the first string read becomes name and
            // the second becomes displayName, matching the write order.
            return new SubRankInfo(parcel.readString(), parcel.readString());
        }

        @Override
        public final Object[] newArray(int size) {
            return new SubRankInfo[size];
        }
    }

}
