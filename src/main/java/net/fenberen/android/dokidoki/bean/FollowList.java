/*
 * Holds one page of followed users with a total count and an integer has_more marker. Jackson
 * fills it, and it is parcelled in field order.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class FollowList implements Parcelable {

    @JsonProperty("has_more")
    public int has_more;
    @JsonProperty("total")
    public int total;
    @JsonProperty("users")
    public ArrayList<User> users;

    public FollowList() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.has_more);
        dest.writeInt(this.total);
        // The users are a typed list read back with User.CREATOR, so no class name is stored per
        // element and a null list stays null.
        dest.writeTypedList(this.users);
    }

    protected FollowList(Parcel in) {
        // has_more is kept as an int rather than a boolean, so whatever integer the JSON supplies
        // is preserved.
        this.has_more = in.readInt();
        this.total = in.readInt();
        this.users = in.createTypedArrayList(User.CREATOR);
    }

    public static final Creator<FollowList> CREATOR = new Creator<FollowList>() {
        @Override
        public FollowList createFromParcel(Parcel source) {
            return new FollowList(source);
        }

        @Override
        public FollowList[] newArray(int size) {
            return new FollowList[size];
        }
    };
}
