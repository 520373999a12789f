/*
 * Extra fields attached to a socket message, mapped from JSON by Jackson and Parcelable.
 */
package net.fenberen.android.dokidoki.api.websocket;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Description: 弹幕扩展信息
 */

public class SocketExtra implements Parcelable {

    // 新的字段都加 @JsonProperty

    @JsonProperty("level")
    public int level;
    @JsonProperty("message")
    public String message;
    @JsonProperty("is_pk")
    public int isPk;

    @JsonProperty("style_image_url")
    public String style_image_url;

    public SocketExtra() {
    }

    /**
     * Only checks for null; field values are not inspected.
     */
    public static boolean isValid(SocketExtra extra) {
        if (extra == null) {
            return false;
        }
        return true;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only level and message are written, in this order, and the Parcel constructor reads them
        // back the same way; isPk and style_image_url keep their defaults after a round trip.
        dest.writeInt(this.level);
        dest.writeString(this.message);
    }

    protected SocketExtra(Parcel in) {
        this.level = in.readInt();
        this.message = in.readString();
    }

    /**
     * Android reads this CREATOR field to rebuild instances.
     */
    public static final Parcelable.Creator<SocketExtra> CREATOR = new Parcelable.Creator<SocketExtra>() {
        @Override
        public SocketExtra createFromParcel(Parcel source) {
            return new SocketExtra(source);
        }

        @Override
        public SocketExtra[] newArray(int size) {
            return new SocketExtra[size];
        }
    };
}
