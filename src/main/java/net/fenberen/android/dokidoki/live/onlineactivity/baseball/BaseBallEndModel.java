/*
 * Holds the end-of-round result of the baseball activity: a type string, a message and two User
 * records named anchor and mvp, passed between components as a Parcelable.
 */
package net.fenberen.android.dokidoki.live.onlineactivity.baseball;

import android.os.Parcel;
import android.os.Parcelable;

import net.fenberen.android.dokidoki.bean.User;

public final class BaseBallEndModel implements Parcelable {

    public User anchor;

    public String msg;
    public User mvp;

    public String type;

    /**
     * Stores the references as given; no field is checked for null.
     */
    public BaseBallEndModel(String type, String msg, User anchor, User mvp) {
        this.type = type;
        this.msg = msg;
        this.anchor = anchor;
        this.mvp = mvp;

    }

    public static final Creator<BaseBallEndModel> CREATOR = new Creator<BaseBallEndModel>() {
        @Override
        public BaseBallEndModel createFromParcel(Parcel in) {
            // Reads type, msg, anchor, mvp in exactly the order writeToParcel writes them, since
            // Java evaluates the arguments left to right.
            return new BaseBallEndModel(in.readString(), in.readString(),
                    (User) in.readParcelable(BaseBallEndModel.class.getClassLoader()),
                    (User) in.readParcelable(BaseBallEndModel.class.getClassLoader()));
        }

        @Override
        public BaseBallEndModel[] newArray(int size) {
            return new BaseBallEndModel[size];
        }
    };

    public BaseBallEndModel() {
        // The default has empty strings and null users.
        this("", "", null, null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(type);
        parcel.writeString(msg);
        // The flags are passed through to each User's own writeToParcel.
        parcel.writeParcelable(anchor, i);
        parcel.writeParcelable(mvp, i);
    }
}
