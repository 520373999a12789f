/*
 * Wraps the "images" array of splash entries, as read from the cached JSON that the presenter
 * deserializes. It can also be written to and read from a Parcel as a typed list.
 */
package net.fenberen.android.dokidoki.page.splash;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class SplashImageListResponse implements Parcelable {
    @JsonProperty("images")
    public List<SplashImageInfo> splashImageInfoList;

    public SplashImageListResponse() {
    }

    /**
     * True when the list is non-null with at least one entry; individual entries are not checked
     * here.
     */
    public boolean isValid() {
        return splashImageInfoList != null && splashImageInfoList.size() > 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.splashImageInfoList);
    }

    protected SplashImageListResponse(Parcel in) {
        // Rebuilds each element with SplashImageInfo.CREATOR, mirroring writeTypedList.
        this.splashImageInfoList = in.createTypedArrayList(SplashImageInfo.CREATOR);
    }

    public static final Parcelable.Creator<SplashImageListResponse> CREATOR = new Parcelable.Creator<SplashImageListResponse>() {
        @Override
        public SplashImageListResponse createFromParcel(Parcel source) {
            return new SplashImageListResponse(source);
        }

        @Override
        public SplashImageListResponse[] newArray(int size) {
            return new SplashImageListResponse[size];
        }
    };
}
