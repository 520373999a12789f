/*
 * Carries a single delete_text string through parcels; the parcel holds only that string.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class EmptyData implements Parcelable {
    public static final Creator<EmptyData> CREATOR = new EmptyDataCreator();
    public String delete_text;

    public EmptyData(String deleteText) {
        super();
        this.delete_text = deleteText;
    }

    /**
     * When bit 1 of mask is set, deleteText is replaced by the class's default text; marker is not
     * read.
     */
    public /*synthetic*/ EmptyData(String deleteText, int mask, DefaultConstructorMarker marker) {
        this(((mask & 1) != 0) ? "" : deleteText);
    }

    public EmptyData()  {
        // Mask 1 sets that bit, so the null argument is never stored and the default text is used
        // instead.
        this(null, 1, null);
    }

    public int describeContents()   {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flag)   {
        parcel.writeString(this.delete_text);
    }

    public static final class EmptyDataCreator implements Creator<EmptyData> {
        public final EmptyData createFromParcel(Parcel parcel)   {
            // Parcel reading uses the one-argument constructor, so a string written as null comes
            // back null rather than as the default.
            return new EmptyData(parcel.readString());
        }

        public final EmptyData[] newArray(int size)   {
            return new EmptyData[size];
        }
    }
}
