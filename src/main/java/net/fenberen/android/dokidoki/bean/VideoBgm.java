/*
 * Describes a background music track decoded from JSON and passed between components as a
 * Parcelable. isValid accepts a track only when it has a non-empty url, and equality compares the
 * numeric id alone.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;

import net.fenberen.android.lib_core.image.ImageInfo;

public class VideoBgm implements Parcelable {
    @JsonProperty("song_id")
    public long id;

    @JsonProperty("song_name")
    public String name;

    @JsonProperty("artist")
    public String artist;

    @JsonProperty("music_url")
    public String url;

    @JsonProperty("cover_url")
    public ImageInfo cover;

    @JsonProperty("lyric_url")
    public String lyricUrl;

    @JsonProperty("song_lengths")
    public int duration;

    @JsonProperty("description")
    public String description;

    @JsonProperty("is_collected")
    public int isFaved;

    /**
     * Has no JSON annotation, but it is written to and read from the parcel, so a value set in one
     * component survives a round trip.
     */
    public String localPath;


    @JsonProperty("can_unfold")
    public int canExpand; // 1: 可伸缩， 0：不可伸缩

    public VideoBgm() {

    }

    public static boolean isValid(VideoBgm videoBgm) {
        return videoBgm != null && !TextUtils.isEmpty(videoBgm.url);
    }

    @Override
    public boolean equals(Object obj) {
        // Tracks with the same id are equal whatever their other fields; two tracks left at id 0
        // are equal, and null or any other type gives false.
        return (obj instanceof VideoBgm) && ((VideoBgm) obj ).id == this.id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcel constructor must read these values in this exact order, including canExpand
     * before localPath, or every later value is misread.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.artist);
        dest.writeString(this.url);
        dest.writeParcelable(this.cover, flags);
        dest.writeString(this.lyricUrl);
        dest.writeInt(this.duration);
        dest.writeString(this.description);
        dest.writeInt(this.isFaved);
        dest.writeInt(this.canExpand);
        dest.writeString(this.localPath);
    }

    /**
     * Reads the values in the order that writeToParcel wrote them.
     */
    protected VideoBgm(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.artist = in.readString();
        this.url = in.readString();
        this.cover = in.readParcelable(ImageInfo.class.getClassLoader());
        this.lyricUrl = in.readString();
        this.duration = in.readInt();
        this.description = in.readString();
        this.isFaved = in.readInt();
        this.canExpand = in.readInt();
        this.localPath = in.readString();
    }

    public static final Parcelable.Creator<VideoBgm> CREATOR = new Parcelable.Creator<VideoBgm>() {
        @Override
        public VideoBgm createFromParcel(Parcel source) {
            return new VideoBgm(source);
        }

        @Override
        public VideoBgm[] newArray(int size) {
            return new VideoBgm[size];
        }
    };
}
