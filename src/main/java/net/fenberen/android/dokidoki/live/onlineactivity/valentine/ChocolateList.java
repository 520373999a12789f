/*
 * Holds the chocolate entries and the one-based current day that ChocolateDialog turns into
 * today's tab. It is Parcelable and writes the list through Chocolate's own parcel code.
 */
package net.fenberen.android.dokidoki.live.onlineactivity.valentine;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ChocolateList implements Parcelable {

    public List<Chocolate> results;
    public int this_day;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Read back in the same order by the Parcel constructor; a null list is written as null
        // and comes back as null.
        dest.writeTypedList(this.results);
        dest.writeInt(this.this_day);
    }

    public ChocolateList() {
    }

    protected ChocolateList(Parcel in) {
        this.results = in.createTypedArrayList(Chocolate.CREATOR);
        this.this_day = in.readInt();
    }

    public static final Creator<ChocolateList> CREATOR = new Creator<ChocolateList>() {
        @Override
        public ChocolateList createFromParcel(Parcel source) {
            return new ChocolateList(source);
        }

        @Override
        public ChocolateList[] newArray(int size) {
            return new ChocolateList[size];
        }
    };
}
