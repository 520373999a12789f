/*
 * Pairs a User with the list of PreNoticeItem entries carried under the JSON key calendar_list,
 * and flattens both into a Parcel with the user first and the list second, in the same order the
 * Parcel constructor reads them.
 */
package net.fenberen.android.dokidoki.prenotice.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import net.fenberen.android.dokidoki.bean.User;

public class PreNoticeInfo implements Parcelable {

    @JsonProperty("user")
    public User mUser;
    @JsonProperty("calendar_list")
    public List<PreNoticeItem> mPreNoticeItemList;

    public PreNoticeInfo() {
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.mUser, flags);
        dest.writeTypedList(mPreNoticeItemList);
    }

    protected PreNoticeInfo(Parcel in) {
        this.mUser = in.readParcelable(User.class.getClassLoader());
        // createTypedArrayList rebuilds each entry through PreNoticeItem.CREATOR, matching
        // writeTypedList; a null list written out comes back as null, not as an empty list.
        this.mPreNoticeItemList = in.createTypedArrayList(PreNoticeItem.CREATOR);
    }

    public static final Creator<PreNoticeInfo> CREATOR = new Creator<PreNoticeInfo>() {
        @Override
        public PreNoticeInfo createFromParcel(Parcel source) {
            return new PreNoticeInfo(source);
        }

        @Override
        public PreNoticeInfo[] newArray(int size) {
            return new PreNoticeInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
