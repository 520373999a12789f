/*
 * A paged list of User entries with a total count and a special_user_info entry, read from JSON.
 * The Parcel form holds only total and the users list; special_user_info and anything kept by
 * PagedResponse are not written.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import net.fenberen.android.dokidoki.bean.base.PagedResponse;

public class LiveUserList extends PagedResponse implements Parcelable {

    @JsonProperty("total")
    public int total;

    @JsonProperty("users")
    public List<User> users;

    @JsonProperty("special_user_info")
    public User special_user_info;

    public LiveUserList() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.total);
        // writeTypedList writes a count and then each User without class tags; a null list is
        // written as -1, and createTypedArrayList returns null for it.
        dest.writeTypedList(this.users);
    }

    protected LiveUserList(Parcel in) {
        this.total = in.readInt();
        this.users = in.createTypedArrayList(User.CREATOR);
    }

    public static final Creator<LiveUserList> CREATOR = new Creator<LiveUserList>() {
        @Override
        public LiveUserList createFromParcel(Parcel source) {
            return new LiveUserList(source);
        }

        @Override
        public LiveUserList[] newArray(int size) {
            return new LiveUserList[size];
        }
    };
}
