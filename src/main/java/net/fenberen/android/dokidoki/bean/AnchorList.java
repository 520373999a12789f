/*
 * Holds one page of User entries from the anchors key together with has_more and total counts,
 * mapped by Jackson and passed through a Parcel.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class AnchorList implements Parcelable {

	@JsonProperty("has_more")
	public int has_more;
	@JsonProperty("total")
	public int total;
	@JsonProperty("anchors")
	public ArrayList<User> users;

    public AnchorList() {

    }
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes has_more, total and then the user list; the Parcel constructor reads them in the same
     * order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.has_more);
        dest.writeInt(this.total);
        dest.writeTypedList(this.users);
    }

    protected AnchorList(Parcel in) {
        this.has_more = in.readInt();
        this.total = in.readInt();
        // Each User is rebuilt through User.CREATOR, and a list written as null comes back null.
        this.users = in.createTypedArrayList(User.CREATOR);
    }

    public static final Parcelable.Creator<AnchorList> CREATOR = new Parcelable.Creator<AnchorList>() {
        @Override
        public AnchorList createFromParcel(Parcel source) {
            return new AnchorList(source);
        }

        @Override
        public AnchorList[] newArray(int size) {
            return new AnchorList[size];
        }
    };
}
