/*
 * Describes a shared image (candidate URLs, size, type and a uri), filled from JSON by Jackson and
 * passed between components as a Parcelable. isValid tells callers whether there is at least one
 * URL to use. The parcel writes and reads must keep the same field order: urls, width, type, uri,
 * height.
 */
package net.fenberen.android.dokidoki.dialog.share;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class ShareContentImgBean implements Parcelable {
    @JsonProperty("urls")
    public List<String> urls;
    @JsonProperty("width")
    public int width;
    @JsonProperty("type")
    public int type;
    @JsonProperty("uri")
    public String uri;
    @JsonProperty("height")
    public int height;

    @JsonCreator
    public ShareContentImgBean() {

    }

    /**
     * Returns false for a null bean, a null list or an empty list. Any list with at least one URL
     * passes.
     */
    public static boolean isValid(ShareContentImgBean bean) {
        return bean != null && bean.urls != null && bean.urls.size() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The string-list write pairs with createStringArrayList in the Parcel constructor.
        // Reordering either side shifts every later field.
        dest.writeStringList(this.urls);
        dest.writeInt(this.width);
        dest.writeInt(this.type);
        dest.writeString(this.uri);
        dest.writeInt(this.height);
    }

    protected ShareContentImgBean(Parcel in) {
        // Reads back in exactly the order writeToParcel wrote.
        this.urls = in.createStringArrayList();
        this.width = in.readInt();
        this.type = in.readInt();
        this.uri = in.readString();
        this.height = in.readInt();
    }

    public static final Creator<ShareContentImgBean> CREATOR = new Creator<ShareContentImgBean>() {
        @Override
        public ShareContentImgBean createFromParcel(Parcel source) {
            return new ShareContentImgBean(source);
        }

        @Override
        public ShareContentImgBean[] newArray(int size) {
            return new ShareContentImgBean[size];
        }
    };
}
