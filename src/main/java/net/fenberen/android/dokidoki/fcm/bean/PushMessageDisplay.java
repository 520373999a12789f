/*
 * Parcelable title and content pair for a push notification, mapped from the JSON keys title and
 * content. isValid requires only a non-null object whose content is not empty; the title may be
 * null or empty. toString serializes the object through JacksonUtils.
 */
package net.fenberen.android.dokidoki.fcm.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import net.fenberen.android.lib_core.util.JacksonUtils;
import net.fenberen.android.lib_core.util.StringUtils;

public class PushMessageDisplay implements Parcelable
{
    @JsonProperty("title")
    public String title;
    @JsonProperty("content")
    public String content;

    public static boolean isValid(PushMessageDisplay message)
    {
        // Example: a null title with content "Hi" passes, while title "Hi" with content "" fails.
        return message != null
                && !StringUtils.isEmpty(message.content);
    }

    public PushMessageDisplay()
    {
    }

    @Override
    public String toString()
    {
        return JacksonUtils.writeValueAsString(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.content);
    }

    /**
     * Reads title and then content, the same order writeToParcel writes them.
     */
    protected PushMessageDisplay(Parcel in) {
        this.title = in.readString();
        this.content = in.readString();
    }

    public static final Creator<PushMessageDisplay> CREATOR = new Creator<PushMessageDisplay>() {
        @Override
        public PushMessageDisplay createFromParcel(Parcel source) {
            return new PushMessageDisplay(source);
        }

        @Override
        public PushMessageDisplay[] newArray(int size) {
            return new PushMessageDisplay[size];
        }
    };
}
