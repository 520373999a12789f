/*
 * Holds a deep-link payload of a user plus an open URL, filled by Jackson from the JSON keys
 * "user" and "open_url" and passed between Android components as a Parcelable.
 */
package net.fenberen.android.dokidoki.deeplink.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import net.fenberen.android.dokidoki.bean.User;

public class PLinkBean implements Parcelable {
    @JsonProperty("user")
    public User user;
    @JsonProperty("open_url")
    public String openUrl;

    @JsonCreator
    public PLinkBean() {
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order is openUrl then user, and the Parcel constructor must read them in that
		// same order.
		dest.writeString(this.openUrl);
		dest.writeParcelable(this.user, flags);
	}

	protected PLinkBean(Parcel in) {
		this.openUrl = in.readString();
		this.user = in.readParcelable(User.class.getClassLoader());
	}

	public static final Parcelable.Creator<PLinkBean> CREATOR = new Parcelable.Creator<PLinkBean>() {
		@Override
		public PLinkBean createFromParcel(Parcel source) {
			return new PLinkBean(source);
		}

		@Override
		public PLinkBean[] newArray(int size) {
			return new PLinkBean[size];
		}
	};

	/**
	 * Only rejects null; a bean whose user or URL is null still passes.
	 */
	public static boolean isValid(PLinkBean bean){
    	return bean != null;
	}
}
