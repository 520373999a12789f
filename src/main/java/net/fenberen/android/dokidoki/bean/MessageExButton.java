/*
 * Holds the label and target link of a button in an announcement message. Unknown JSON keys are
 * ignored, and the two strings are parcelled label first, then link.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 公告消息的按钮
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MessageExButton implements Parcelable {

    /**
     * 按钮名字
     */
    @JsonProperty("content")
    public String mContent;

    /**
     * 跳转
     */
    @JsonProperty("open_url")
    public String mOpenUrl;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(this.mContent);
        dest.writeString(this.mOpenUrl);
    }

    public MessageExButton() {
    }

    /**
     * Reads in the same order writeToParcel wrote, label then link. Swapping either side would
     * exchange the two values after a round trip.
     */
    protected MessageExButton(android.os.Parcel in) {
        this.mContent = in.readString();
        this.mOpenUrl = in.readString();
    }

    public static final Creator<MessageExButton> CREATOR = new Creator<MessageExButton>() {
        @Override
        public MessageExButton createFromParcel(android.os.Parcel source) {
            return new MessageExButton(source);
        }

        @Override
        public MessageExButton[] newArray(int size) {
            return new MessageExButton[size];
        }
    };
}
