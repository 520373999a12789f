/*
 * Parcelable JSON model for one discovery section: its tag, display name, target url and show
 * cards. The parcel holds the fields in the order tag, displayName, url, shows, and the parcel
 * constructor reads them back in that same order. Any added field must go to the same position in
 * both.
 */
package net.fenberen.android.dokidoki.page.main.home.latest;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import net.fenberen.android.dokidoki.bean.Show;

public class LatestDiscoverScrollBean implements Parcelable{

    /**
     * LatestDiscoverItem sends this as the category id and embeds it in click event names.
     */
    @JsonProperty("tag")
    public String tag;
    @JsonProperty("display_name")
    public String displayName;
    // 点击跳转页面
    @JsonProperty("url")
    public String url;
    // 主播卡片 list
    @JsonProperty("shows")
    public List<Show> shows;

    @JsonCreator
    public LatestDiscoverScrollBean() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.tag);
        dest.writeString(this.displayName);
        dest.writeString(this.url);
        dest.writeTypedList(this.shows);
    }

    /**
     * Reads must mirror writeToParcel exactly; swapping the second and third reads would put the
     * url into displayName.
     */
    protected LatestDiscoverScrollBean(Parcel in) {
        this.tag = in.readString();
        this.displayName = in.readString();
        this.url = in.readString();
        this.shows = in.createTypedArrayList(Show.CREATOR);
    }

    public static final Parcelable.Creator<LatestDiscoverScrollBean> CREATOR = new Parcelable.Creator<LatestDiscoverScrollBean>() {
        @Override
        public LatestDiscoverScrollBean createFromParcel(Parcel source) {
            return new LatestDiscoverScrollBean(source);
        }

        @Override
        public LatestDiscoverScrollBean[] newArray(int size) {
            return new LatestDiscoverScrollBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

}
