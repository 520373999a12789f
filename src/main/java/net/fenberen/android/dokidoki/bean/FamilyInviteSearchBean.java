/*
 * Holds a page of User search results, with has_more and total as ints from JSON, and passes them
 * through parcels in the order hasMore, total, users.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class FamilyInviteSearchBean implements Parcelable {
    @JsonProperty("has_more")
    public int hasMore;
    @JsonProperty("total")
    public int total;
    @JsonProperty("users")
    public List<User> users;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // hasMore is an int rather than a boolean, so it travels as a full int. The reader must
        // consume both ints before the typed list.
        dest.writeInt(this.hasMore);
        dest.writeInt(this.total);
        dest.writeTypedList(this.users);
    }

    public FamilyInviteSearchBean() {
    }

    protected FamilyInviteSearchBean(Parcel in) {
        this.hasMore = in.readInt();
        this.total = in.readInt();
        this.users = in.createTypedArrayList(User.CREATOR);
    }

    public static final Creator<FamilyInviteSearchBean> CREATOR = new Creator<FamilyInviteSearchBean>() {
        @Override
        public FamilyInviteSearchBean createFromParcel(Parcel source) {
            return new FamilyInviteSearchBean(source);
        }

        @Override
        public FamilyInviteSearchBean[] newArray(int size) {
            return new FamilyInviteSearchBean[size];
        }
    };
}
