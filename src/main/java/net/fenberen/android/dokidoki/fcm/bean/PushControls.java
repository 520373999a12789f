/*
 * Parcelable, Jackson-mapped holder for three int push display controls, read from the JSON keys
 * show_on_lock, turn_on_screen and screen_on_duration. toString renders the object as JSON through
 * JacksonUtils. writeToParcel and the Parcel constructor must handle the three ints in the same
 * order, and Android rebuilds instances from a Parcel through CREATOR.
 */
package net.fenberen.android.dokidoki.fcm.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import net.fenberen.android.lib_core.util.JacksonUtils;

public class PushControls implements Parcelable
{
    @JsonProperty("show_on_lock")
    public int show_on_lock;//是否在锁屏显示
    @JsonProperty("turn_on_screen")
    public int turn_on_screen;//是否点亮屏幕
    @JsonProperty("screen_on_duration")
    public int screen_on_duration;//亮屏时长

    public PushControls()
    {
    }

    @Override
    public String toString()
    {
        return JacksonUtils.writeValueAsString(this);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // This write order must match the reads in the Parcel constructor below; a new field has
        // to be added at the same position in both.
        dest.writeInt(this.show_on_lock);
        dest.writeInt(this.turn_on_screen);
        dest.writeInt(this.screen_on_duration);
    }

    protected PushControls(Parcel in)
    {
        this.show_on_lock = in.readInt();
        this.turn_on_screen = in.readInt();
        this.screen_on_duration = in.readInt();
    }

    public static final Creator<PushControls> CREATOR = new Creator<PushControls>()
    {
        @Override
        public PushControls createFromParcel(Parcel source)
        {
            return new PushControls(source);
        }

        @Override
        public PushControls[] newArray(int size)
        {
            return new PushControls[size];
        }
    };
}
