/*
 * A snapshot of a user's identity fields (uid, IM id, screen name, gender, avatar). It can be
 * built from a User, parsed from JSON, compared by value and parcelled.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import net.fenberen.android.lib_core.image.ImageInfo;

/**
 * Message's extra data class
 */
public class MessageExtra implements Parcelable {

    @JsonProperty("uid")
    public String uid;

    @JsonProperty("im_id")
    public String imId;

    @JsonProperty("screen_name")
    public String screenName;

    @JsonProperty("gender")
    public int gender;

    @JsonProperty("avatar_url")
    public ImageInfo avatarUrl;

    @JsonCreator
    public MessageExtra() {

    }

    /**
     * Copies fields from user, taking the screen name through getScreenName rather than a field.
     * user must be non-null, or the first access throws NullPointerException.
     */
    public MessageExtra(User user) {
        uid = user.uid;
        imId = user.imId;
        screenName = user.getScreenName();
        gender = user.gender;
        avatarUrl = user.avatarUrl;
    }

    /**
     * Value equality over all five fields, null-safe per field. The exact class check keeps
     * subclasses from matching.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || MessageExtra.class != o.getClass()) {
            return false;
        }

        MessageExtra that = (MessageExtra) o;

        if (gender != that.gender) {
            return false;
        }
        if (uid != null ? !uid.equals(that.uid) : that.uid != null) {
            return false;
        }
        if (imId != null ? !imId.equals(that.imId) : that.imId != null) {
            return false;
        }
        if (screenName != null ? !screenName.equals(that.screenName) : that.screenName != null) {
            return false;
        }
        return avatarUrl != null ? avatarUrl.equals(that.avatarUrl) : that.avatarUrl == null;
    }

    @Override
    public int hashCode() {
        // Combines the same five fields as equals with the 31 multiplier, a null field adding 0,
        // so equal objects get equal hashes. For example, all nulls with gender 1 give 0, 0, 0,
        // then 0*31+1 = 1, then 1*31+0 = 31.
        int result = uid != null ? uid.hashCode() : 0;
        result = 31 * result + (imId != null ? imId.hashCode() : 0);
        result = 31 * result + (screenName != null ? screenName.hashCode() : 0);
        result = 31 * result + gender;
        result = 31 * result + (avatarUrl != null ? avatarUrl.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uid);
        dest.writeString(this.imId);
        dest.writeString(this.screenName);
        dest.writeInt(this.gender);
        // The avatar goes last, and the Parcel constructor reads it last with ImageInfo's class
        // loader.
        dest.writeParcelable(this.avatarUrl, flags);
    }

    protected MessageExtra(Parcel in) {
        this.uid = in.readString();
        this.imId = in.readString();
        this.screenName = in.readString();
        this.gender = in.readInt();
        this.avatarUrl = in.readParcelable(ImageInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<MessageExtra> CREATOR = new Parcelable.Creator<MessageExtra>() {
        @Override
        public MessageExtra createFromParcel(Parcel source) {
            return new MessageExtra(source);
        }

        @Override
        public MessageExtra[] newArray(int size) {
            return new MessageExtra[size];
        }
    };
}
