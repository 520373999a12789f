/*
 * Holds share content (an image, a link and text), filled from JSON by Jackson through the
 * annotated fields and the no-argument constructor. It parcels itself so it can travel between
 * Android components. writeToParcel and the Parcel constructor must handle the fields in the same
 * order: img, link, content.
 */
package net.fenberen.android.dokidoki.dialog.share;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ShareContentBean implements Parcelable {
    @JsonProperty("img")
    public ShareContentImgBean img;
    @JsonProperty("link")
    public String link;
    @JsonProperty("content")
    public String content;

    @JsonCreator
    public ShareContentBean() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor.
        dest.writeParcelable(this.img, flags);
        dest.writeString(this.link);
        dest.writeString(this.content);
    }

    protected ShareContentBean(Parcel in) {
        // The nested image needs its own class loader to be recreated from the parcel.
        this.img = in.readParcelable(ShareContentImgBean.class.getClassLoader());
        this.link = in.readString();
        this.content = in.readString();
    }

    public static final Creator<ShareContentBean> CREATOR = new Creator<ShareContentBean>() {
        @Override
        public ShareContentBean createFromParcel(Parcel source) {
            return new ShareContentBean(source);
        }

        @Override
        public ShareContentBean[] newArray(int size) {
            return new ShareContentBean[size];
        }
    };
}
