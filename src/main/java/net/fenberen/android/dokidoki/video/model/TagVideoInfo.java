/*
 * Describes a channel: its id and name, a user, a button label, a background song, a description
 * and an effect, each mapped from JSON. Every field is parcelled in declaration order. The three
 * object fields are nested as Parcelables.
 */
package net.fenberen.android.dokidoki.video.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.bean.VideoBgm;
import net.fenberen.android.dokidoki.music.model.Song;

public class TagVideoInfo implements Parcelable {


    @JsonProperty("channel_id")
    public long channelId;

    @JsonProperty("channel_name")
    public String channelName;

    @JsonProperty("user")
    public User user;

    @JsonProperty("button_name")
    public String buttonName;

    @JsonProperty("song_info")
    public VideoBgm song;

    @JsonProperty("description")
    public String description;

    @JsonProperty("effect_info")
    public EffectInfo effectInfo;

    public static final Creator<TagVideoInfo> CREATOR = new Creator<TagVideoInfo>() {
        @Override
        public TagVideoInfo createFromParcel(Parcel in) {
            return new TagVideoInfo(in);
        }

        @Override
        public TagVideoInfo[] newArray(int size) {
            return new TagVideoInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Seven values are written in field order. A new field must be added at the same position
        // here and in the Parcel constructor, or every later read shifts.
        dest.writeLong(this.channelId);
        dest.writeString(this.channelName);
        dest.writeParcelable(this.user, flags);
        dest.writeString(this.buttonName);
        dest.writeParcelable(this.song, flags);
        dest.writeString(this.description);
        dest.writeParcelable(this.effectInfo, flags);
    }

    public TagVideoInfo() {
    }

    protected TagVideoInfo(Parcel in) {
        this.channelId = in.readLong();
        this.channelName = in.readString();
        // Each nested object is rebuilt with the class loader passed to readParcelable. It comes
        // back null if null was written.
        this.user = in.readParcelable(User.class.getClassLoader());
        this.buttonName = in.readString();
        this.song = in.readParcelable(Song.class.getClassLoader());
        this.description = in.readString();
        this.effectInfo = in.readParcelable(EffectInfo.class.getClassLoader());
    }
}
