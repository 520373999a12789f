/*
 * Describes a web view entry with an id, url, func, a size pair and an alignment, filled by
 * Jackson from JSON and passed through a Parcel. isValid decides whether an instance is usable
 * before callers rely on it.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.page.live.activity.bean.ActivityEntranceAlignment;

public class ActivityWebViewInfo implements Parcelable {

    @JsonProperty("id")
    public String id;

    @JsonProperty("url")
    public String url;

    @JsonProperty("func")
    public String func;

    @JsonProperty("size")
    public List<Integer> size;

    @JsonProperty("alignment")
    public ActivityEntranceAlignment alignment;

    public ActivityWebViewInfo() {

    }

    /**
     * Requires a non-null object, a non-empty id and url, a size list of exactly two entries and a
     * non-null alignment; func is not checked. A size of [300, 200] passes, while [300] or a null
     * size fails.
     */
    public static boolean isValid(ActivityWebViewInfo webViewInfo) {
        return webViewInfo != null && !TextUtils.isEmpty(webViewInfo.id) && !TextUtils.isEmpty(webViewInfo.url)
                && webViewInfo.size != null && webViewInfo.size.size() == 2 && webViewInfo.alignment != null;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.url);
        dest.writeString(this.func);
        dest.writeList(this.size);
        dest.writeParcelable(this.alignment, flags);
    }

    protected ActivityWebViewInfo(Parcel in) {
        this.id = in.readString();
        this.url = in.readString();
        this.func = in.readString();
        // readList appends into an existing list, so an empty one is created first.
        this.size = new ArrayList<>();
        in.readList(this.size, Integer.class.getClassLoader());
        this.alignment = in.readParcelable(ActivityEntranceAlignment.class.getClassLoader());
    }

    public static final Parcelable.Creator<ActivityWebViewInfo> CREATOR = new Parcelable.Creator<ActivityWebViewInfo>() {
        @Override
        public ActivityWebViewInfo createFromParcel(Parcel source) {
            return new ActivityWebViewInfo(source);
        }

        @Override
        public ActivityWebViewInfo[] newArray(int size) {
            return new ActivityWebViewInfo[size];
        }
    };
}
