/*
 * Holds the user and platform list returned for a login, read from the JSON keys user and
 * platforms and passed between Android components as a Parcelable. The parcel constructor reads
 * the fields in the same order that writeToParcel writes them, platforms first and then user, so
 * the two must change together.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class Login implements Parcelable {
    public static final Creator<Login> CREATOR = new Creator<Login>() {
        @Override
        public Login createFromParcel(Parcel in) {
            return new Login(in);
        }

        @Override
        public Login[] newArray(int size) {
            return new Login[size];
        }
    };
    @JsonProperty("user")
    public User user;
    @JsonProperty("platforms")
    public List<PlatformBean> platforms;

    public Login() {
    }

    protected Login(Parcel in) {
        this.platforms = in.createTypedArrayList(PlatformBean.CREATOR);
        this.user = in.readParcelable(User.class.getClassLoader());
    }

    /**
     * Returns false for a null login; otherwise the result rests entirely on User.isValid applied
     * to the user field, and the platform list plays no part.
     */
    public static final boolean isValid(Login login) {
        return login != null && User.isValid(login.user);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(platforms);
        dest.writeParcelable(user, flags);
    }
}
