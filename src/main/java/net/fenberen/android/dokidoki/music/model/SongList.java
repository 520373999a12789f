/*
 * Carries one page of a song-list response: the songs, a has-more flag and a total count. Jackson
 * fills it from JSON, and it is copied through a Parcel.
 */
package net.fenberen.android.dokidoki.music.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * 歌曲列表接口 - 返回实体
 */
public class SongList implements Parcelable {

    @JsonProperty("songs")
    public List<Song> songList;//歌曲列表

    @JsonProperty("has_more")
    public int hasMore;//是否还有更多数据

    @JsonProperty("total")
    public int totalNum;//总数

    public SongList() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The song list is written first, each Song through its own writeToParcel, and then the
        // two ints. The constructor reads them in the same order, and a null songList is read back
        // as null.
        dest.writeTypedList(this.songList);
        dest.writeInt(this.hasMore);
        dest.writeInt(this.totalNum);
    }

    protected SongList(Parcel in) {
        this.songList = in.createTypedArrayList(Song.CREATOR);
        this.hasMore = in.readInt();
        this.totalNum = in.readInt();
    }

    public static final Parcelable.Creator<SongList> CREATOR = new Parcelable.Creator<SongList>() {
        @Override
        public SongList createFromParcel(Parcel source) {
            return new SongList(source);
        }

        @Override
        public SongList[] newArray(int size) {
            return new SongList[size];
        }
    };
}
