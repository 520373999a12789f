/*
 * Holds one page of shows, a flag saying whether more pages exist, and a layout style number,
 * filled from JSON and passed in a Parcel. writeToParcel and ShowListCreator share a hand-written
 * format that tells a null list apart from an empty one. isValid and the Companion only test
 * whether the list object itself is null.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ShowList implements Parcelable {
    @JsonProperty("shows")
    public ArrayList<Show> shows;

    @JsonProperty("has_more")
    public boolean hasMore;

    @JsonProperty("layout_style")
    public int layoutStyle;

    public ShowList(ArrayList<Show> shows, boolean hasMore, int layoutStyle) {
        this.shows = shows;
        this.hasMore = hasMore;
        this.layoutStyle = layoutStyle;
    }

    public ShowList() {
        // The mask 7 sets all three bits, giving null shows, false and 0.
        this(null, false, 0, 7, null);
    }

    public static final Companion Companion = new Companion(null);

    public static final Parcelable.Creator CREATOR = new ShowListCreator();

    public static final class ShowListCreator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel in) {
            ArrayList shows;
            Intrinsics.checkNotNullParameter(in, "in");
            // A leading 1 means a list follows, and a leading 0 means shows was null.
            if (in.readInt() != 0) {
                int count = in.readInt();
                shows = new ArrayList(count);
                // Counts down from the stored size. For example, size 2 reads two entries, and
                // null entries stay null in the list.
                while (count != 0) {
                    shows.add((Show) in.readParcelable(ShowList.class.getClassLoader()));
                    count--;
                }
            } else {
                shows = null;
            }
            // hasMore was written as 1 or 0; any non-zero value reads back as true.
            boolean hasMore = in.readInt() != 0;
            return new ShowList(shows, hasMore, in.readInt());
        }

        @Override
        public final Object[] newArray(int size) {
            return new ShowList[size];
        }
    }

    /**
     * True for any non-null ShowList, even one whose shows list is null or empty.
     */
    public static final boolean isValid(ShowList showList) {
        return Companion.isNonNull(showList);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final boolean isNonNull(ShowList showList) {
            return showList != null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        ArrayList<Show> showsArray = this.shows;
        // For example, two shows are written as 1, then 2, then both parcelables, then hasMore and
        // then layoutStyle. A null list writes only 0 before the last two values.
        if (showsArray != null) {
            parcel.writeInt(1);
            parcel.writeInt(showsArray.size());
            for (Show show : showsArray) {
                parcel.writeParcelable(show, flags);
            }
        } else {
            parcel.writeInt(0);
        }
        parcel.writeInt(this.hasMore ? 1 : 0);
        parcel.writeInt(this.layoutStyle);
    }

    // Bits in mask select the default value for the matching argument
    public ShowList(ArrayList shows, boolean hasMore, int layoutStyle, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Mask 1 nulls shows, mask 2 forces hasMore to false and mask 4 zeroes layoutStyle.
        this((mask & 1) != 0 ? null : shows, (mask & 2) != 0 ? false : hasMore, (mask & 4) != 0 ? 0 : layoutStyle);
    }
}
