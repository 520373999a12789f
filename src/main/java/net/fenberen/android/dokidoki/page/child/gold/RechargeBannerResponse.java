/*
 * Holds the recharge-page banner read from JSON, an "banner" image plus an "open_url" link, and
 * passes it between Android components as a Parcelable. Callers check isValid before showing it.
 * The Parcel constructor reads the fields in the same order that writeToParcel writes them.
 */
package net.fenberen.android.dokidoki.page.child.gold;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.util.JacksonUtils;
import net.fenberen.android.lib_core.util.StringUtils;

public class RechargeBannerResponse implements Parcelable {
    @JsonProperty("banner")
    public ImageInfo image;
    @JsonProperty("open_url")
    public String openUrl;

    /**
     * The banner counts as showable only if it has an image that ImageInfo.isValid accepts, a
     * width and height both above zero, and a non-empty link. For example, a zero height makes it
     * invalid even when the link is set.
     */
    public boolean isValid() {
        return image != null && ImageInfo.isValid(image)
                && image.width > 0
                && image.height > 0
                && !StringUtils.isEmpty(openUrl);
    }

    @Override
    public String toString() {
        return JacksonUtils.writeValueAsString(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The image goes first and the link second. The Parcel constructor reads them back in that
        // same order, so any new field must be added at the same position in both.
        dest.writeParcelable(this.image, flags);
        dest.writeString(this.openUrl);
    }

    public RechargeBannerResponse() {
    }

    protected RechargeBannerResponse(Parcel in) {
        this.image = in.readParcelable(ImageInfo.class.getClassLoader());
        this.openUrl = in.readString();
    }

    public static final Parcelable.Creator<RechargeBannerResponse> CREATOR = new Parcelable.Creator<RechargeBannerResponse>() {
        @Override
        public RechargeBannerResponse createFromParcel(Parcel source) {
            return new RechargeBannerResponse(source);
        }

        @Override
        public RechargeBannerResponse[] newArray(int size) {
            return new RechargeBannerResponse[size];
        }
    };
}
