/*
 * Holds the server reply to a pre-notice permission check: an id read from the JSON key
 * calendar_id and a cover image, which can be passed between Android components as a Parcelable.
 * The Parcel constructor reads the fields in the same order that writeToParcel writes them, so the
 * two must change together.
 */
package net.fenberen.android.dokidoki.prenotice.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import net.fenberen.android.lib_core.image.ImageInfo;

public class CheckPreNoticePermissionResponse implements Parcelable {

    @JsonProperty("calendar_id")
    public long mPreNoticeId;

    @JsonProperty("cover_url")
    public ImageInfo mCoverUrl;

    public CheckPreNoticePermissionResponse() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.mPreNoticeId);
        dest.writeParcelable(this.mCoverUrl, flags);
    }

    protected CheckPreNoticePermissionResponse(Parcel in) {
        this.mPreNoticeId = in.readLong();
        // The ImageInfo class loader lets the nested Parcelable be rebuilt; a null cover written
        // by writeParcelable comes back as null here.
        this.mCoverUrl = in.readParcelable(ImageInfo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CheckPreNoticePermissionResponse> CREATOR = new Creator<CheckPreNoticePermissionResponse>() {
        @Override
        public CheckPreNoticePermissionResponse createFromParcel(Parcel source) {
            return new CheckPreNoticePermissionResponse(source);
        }

        @Override
        public CheckPreNoticePermissionResponse[] newArray(int size) {
            return new CheckPreNoticePermissionResponse[size];
        }
    };
}
