/*
 * Data object for one danmu entry, holding a message string and its sending User. Jackson fills it
 * from the "message" and "user" JSON keys, and Parcelable lets it travel inside Android bundles
 * and intents.
 */
package net.fenberen.android.dokidoki.live.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import net.fenberen.android.dokidoki.bean.User;

public class DanmuBean implements Parcelable {

    @JsonProperty("message")
    public String message;

    @JsonProperty("user")
    public User user;

    /**
     * Jackson uses this no-argument constructor and then sets the annotated public fields
     * directly.
     */
    @JsonCreator
    public DanmuBean() {

    }

    /**
     * Reads fields in the same order writeToParcel writes them (message, then user); changing one
     * order without the other mixes up the values.
     */
    protected DanmuBean(Parcel in) {
        message = in.readString();
        user = in.readParcelable(User.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
        dest.writeParcelable(user, flags);
    }

    /**
     * Android's Parcel machinery needs this static CREATOR to rebuild instances, for example when
     * DanmuEventBean reads a typed list.
     */
    public static final Creator<DanmuBean> CREATOR = new Creator<DanmuBean>() {
        @Override
        public DanmuBean createFromParcel(Parcel in) {
            return new DanmuBean(in);
        }

        @Override
        public DanmuBean[] newArray(int size) {
            return new DanmuBean[size];
        }
    };
}
