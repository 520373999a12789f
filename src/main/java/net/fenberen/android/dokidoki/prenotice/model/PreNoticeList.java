/*
 * Holds one page of pre-notice entries from the JSON key calendar_list, plus a has_more flag. When
 * parcelled, the list is written first and the flag second.
 */
package net.fenberen.android.dokidoki.prenotice.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class PreNoticeList implements Parcelable {

    @JsonProperty("calendar_list")
    public List<PreNoticeItem> mPreNoticeItemList;
    /**
     * Stays 0 when the JSON has no has_more key, because the field initializer runs in the
     * no-argument constructor before Jackson fills in the fields.
     */
    @JsonProperty("has_more")
    public int mHasMore = 0;

    public PreNoticeList() {
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.mPreNoticeItemList);
        dest.writeInt(this.mHasMore);
    }

    /**
     * Reads back in the order writeToParcel wrote: first the typed list through
     * PreNoticeItem.CREATOR, then the int flag.
     */
    protected PreNoticeList(Parcel in) {
        this.mPreNoticeItemList = in.createTypedArrayList(PreNoticeItem.CREATOR);
        this.mHasMore = in.readInt();
    }

    public static final Creator<PreNoticeList> CREATOR = new Creator<PreNoticeList>() {
        @Override
        public PreNoticeList createFromParcel(Parcel source) {
            return new PreNoticeList(source);
        }

        @Override
        public PreNoticeList[] newArray(int size) {
            return new PreNoticeList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
