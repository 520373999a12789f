/*
 * Describes one song from the server: ids, names, album, cover image, subscriber users,
 * description lines, and the remote lyric and music download addresses. It also holds local file
 * paths that have no JSON key. isValid requires both download addresses. The whole object, local
 * paths included, is copied through a Parcel in a fixed order that the Parcel constructor mirrors.
 */
package net.fenberen.android.dokidoki.music.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.lib_core.image.ImageInfo;

public class Song implements Parcelable {
    @JsonProperty("song_id")
    public long songId;

    @JsonProperty("album")
    public String album;

    @JsonProperty("subscribe_str")
    public String subscribeStr;

    @JsonProperty("cover_url")
    public ImageInfo coverImageInfo;

    @JsonProperty("lyric_path")
    public String lyricDownloadUrl;

    @JsonProperty("music_path")
    public String musicDownloadUrl;

    @JsonProperty("artist_id")
    public long singerId;

    @JsonProperty("artist_name")
    public String singerName;

    @JsonProperty("song_name")
    public String songName;
    @JsonProperty("subscriber")
    public List<User> subscriberList;
    @JsonProperty("has_sung")
    public int hasSung;
    @JsonProperty("highlight_text")
    public String highlightText;
    @JsonProperty("describe")
    public List<String> description;

    /**
     * These have no JsonProperty key, but they are written to and read from the Parcel, so paths
     * set locally survive being passed between components.
     */
    public String localSongPath;
    public String localLyricPath;

    public static boolean isValid(Song s) {
        // A null song, or a null or empty lyric or music address, makes the song invalid. Ids,
        // names and local paths are not checked, so a song with only local files still fails.
        if (s == null || TextUtils.isEmpty(s.lyricDownloadUrl) || TextUtils.isEmpty(s.musicDownloadUrl)) {
            return false;
        }

        return true;
    }


    public Song() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order differs from the order of the declarations. The Parcel constructor must
        // follow this write order exactly; for example, songName comes second, straight after
        // songId.
        dest.writeLong(this.songId);
        dest.writeString(this.songName);
        dest.writeLong(this.singerId);
        dest.writeString(this.singerName);
        dest.writeParcelable(this.coverImageInfo, flags);
        dest.writeString(this.album);
        dest.writeString(this.musicDownloadUrl);
        dest.writeString(this.lyricDownloadUrl);
        dest.writeString(this.subscribeStr);
        // The subscriber list is written with writeTypedList and read back through User.CREATOR,
        // so User must stay Parcelable.
        dest.writeTypedList(this.subscriberList);
        dest.writeInt(this.hasSung);
        dest.writeString(this.highlightText);
        dest.writeStringList(this.description);
        dest.writeString(this.localSongPath);
        dest.writeString(this.localLyricPath);
    }

    protected Song(Parcel in) {
        this.songId = in.readLong();
        this.songName = in.readString();
        this.singerId = in.readLong();
        this.singerName = in.readString();
        this.coverImageInfo = in.readParcelable(ImageInfo.class.getClassLoader());
        this.album = in.readString();
        this.musicDownloadUrl = in.readString();
        this.lyricDownloadUrl = in.readString();
        this.subscribeStr = in.readString();
        this.subscriberList = in.createTypedArrayList(User.CREATOR);
        this.hasSung = in.readInt();
        this.highlightText = in.readString();
        this.description = in.createStringArrayList();
        this.localSongPath = in.readString();
        this.localLyricPath = in.readString();
    }

    public static final Parcelable.Creator<Song> CREATOR = new Parcelable.Creator<Song>() {
        @Override
        public Song createFromParcel(Parcel source) {
            return new Song(source);
        }

        @Override
        public Song[] newArray(int size) {
            return new Song[size];
        }
    };
}
