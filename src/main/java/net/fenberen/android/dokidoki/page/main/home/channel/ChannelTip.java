/*
 * One channel tip parsed from JSON: an id, an image, a priority and two margins given as ratios,
 * carried through a Parcel in a fixed order.
 */
package net.fenberen.android.dokidoki.page.main.home.channel;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import net.fenberen.android.lib_core.image.ImageInfo;

public class ChannelTip implements Parcelable {

    @JsonProperty("id")
    public int id; // tip编号
    @JsonProperty("image_url")
    public ImageInfo image_url; // 用于展示的图片
    @JsonProperty("priority")
    public int priority; // 优先级
    @JsonProperty("bottom_margin")
    public float bottom_margin; // 距离下边距比例
    @JsonProperty("right_margin")
    public float right_margin; // 距离右边距比例

    public ChannelTip() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written as int, parcelable, int, float, float, and the Parcel constructor
        // must read them in that same order.
        dest.writeInt(this.id);
        dest.writeParcelable(this.image_url, flags);
        dest.writeInt(this.priority);
        dest.writeFloat(this.bottom_margin);
        dest.writeFloat(this.right_margin);
    }

    protected ChannelTip(Parcel in) {
        this.id = in.readInt();
        // The image's stored class name is resolved with ImageInfo's class loader. A null image
        // written by writeParcelable reads back as null.
        this.image_url = in.readParcelable(ImageInfo.class.getClassLoader());
        this.priority = in.readInt();
        this.bottom_margin = in.readFloat();
        this.right_margin = in.readFloat();
    }

    public static final Creator<ChannelTip> CREATOR = new Creator<ChannelTip>() {
        @Override
        public ChannelTip createFromParcel(Parcel source) {
            return new ChannelTip(source);
        }

        @Override
        public ChannelTip[] newArray(int size) {
            return new ChannelTip[size];
        }
    };
}
