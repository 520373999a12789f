package net.fenberen.android.dokidoki.video.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.music.model.Song;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.util.AESUtil;

import java.util.List;

/**
 * One short video as the server sends it: author, cover, counters, tags and the (possibly
 * encrypted) play url. sourcePlatform 1 is a YouTube video whose url names the YouTube id.
 */
public class VideoInfo implements Parcelable {

    @JsonProperty("video_id")
    public long videoId;

    @JsonProperty("name")
    public String name;

    @JsonProperty("user")
    public User authorUser;

    @JsonProperty("video_image")
    public ImageInfo videoImage;

    @JsonProperty("video_url")
    public String videoUrl;

    /**
     * Neither sent by the server nor parceled; getDecodedVideoUrl() rebuilds it from videoUrl on
     * demand.
     */
    @JsonIgnore
    public String decodedVideoUrl = "";

    @JsonProperty("video_width")
    public int videoWidth;

    @JsonProperty("video_height")
    public int videoHeight;

    @JsonProperty("duration")
    public int duration;

    @JsonProperty("source_platform")
    public int sourcePlatform;

    @JsonProperty("is_liked")
    public int isLiked;

    @JsonProperty("like_count")
    public long likeCount;

    @JsonProperty("comment_count")
    public long commentCount;

    @JsonProperty("view_count")
    public long viewCount;

    @JsonProperty("created_time")
    public long createdTime;

    @JsonProperty("cursor")
    public long cursor;

    @JsonProperty("open_url")
    public String openUrl;

    @JsonProperty("song")
    public Song song;

    @JsonProperty("tags")
    public List<VideoTag> videoTagList;

    /** Feed card fields (ranking, event and likes cards of the video feed). */
    @JsonProperty("title")
    public String title;

    @JsonProperty("user_avatars")
    public List<ImageInfo> userAvtars;

    @JsonProperty("participator_count")
    public long participatorCount;

    @JsonProperty("info_bg_type")
    public int infoBgType;

    public VideoInfo() {
    }

    public static boolean isValidWithId(VideoInfo info) {
        // An id of 0 counts as no video.
        return info != null && info.videoId != 0;
    }

    public static boolean isValidWithImage(VideoInfo info) {
        return isValidWithId(info) && ImageInfo.isValid(info.videoImage);
    }

    public static boolean isValidWithIdAndUrl(VideoInfo info) {
        // Calls getDecodedVideoUrl(), so it may run the decrypt and fill decodedVideoUrl.
        return isValidWithId(info) && !TextUtils.isEmpty(info.getDecodedVideoUrl());
    }

    /**
     * Urls starting with "http" are used as they are; anything else is decrypted once and kept in
     * decodedVideoUrl (the same scheme as the prompt videos). A failed decrypt gives "".
     */
    public String getDecodedVideoUrl() {
        if (TextUtils.isEmpty(videoUrl)) {
            // A null or empty url gives "" and leaves decodedVideoUrl untouched.
            return "";
        }
        if (videoUrl.startsWith("http")) {
            decodedVideoUrl = videoUrl;
            return videoUrl;
        }
        // The decrypt runs only while the cache is empty. A failed decrypt is cached as "", so it
        // is retried on the next call.
        if (TextUtils.isEmpty(decodedVideoUrl)) {
            decodedVideoUrl = AESUtil.decrypt("YOUR_AES_KEY", videoUrl);
        }
        // A null decrypt result is stored as "" so callers never get null.
        if (decodedVideoUrl == null) {
            decodedVideoUrl = "";
        }
        return decodedVideoUrl;
    }

    /**
     * The YouTube id of a sourcePlatform 1 video: the "v" parameter of a watch url, the last path
     * segment of a youtu.be / embed url, or the url itself when it is a bare id.
     */
    public String getYoutubeVideoId() {
        String url = getDecodedVideoUrl();
        // With no slash the value is taken as a bare id (or nothing), and parsing is skipped.
        if (TextUtils.isEmpty(url) || !url.contains("/")) {
            return url;
        }
        Uri uri = Uri.parse(url);
        String v = uri.getQueryParameter("v");
        if (!TextUtils.isEmpty(v)) {
            return v;
        }
        // A url with neither a v parameter nor a path segment gives "".
        String last = uri.getLastPathSegment();
        return last != null ? last : "";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof VideoInfo)) return false;
        // Identity is videoId alone. Copies with different counters are equal, and so are two
        // infos with id 0.
        return videoId == ((VideoInfo) o).videoId;
    }

    @Override
    public int hashCode() {
        // Same mix of the two 32-bit halves as Long.hashCode, consistent with equals.
        return (int) (videoId ^ (videoId >>> 32));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor field for field; a new field goes at the
        // same place in both.
        dest.writeLong(this.videoId);
        dest.writeString(this.name);
        dest.writeParcelable(this.authorUser, flags);
        dest.writeParcelable(this.videoImage, flags);
        dest.writeString(this.videoUrl);
        dest.writeInt(this.videoWidth);
        dest.writeInt(this.videoHeight);
        dest.writeInt(this.duration);
        dest.writeInt(this.sourcePlatform);
        dest.writeInt(this.isLiked);
        dest.writeLong(this.likeCount);
        dest.writeLong(this.commentCount);
        dest.writeLong(this.viewCount);
        dest.writeLong(this.createdTime);
        dest.writeLong(this.cursor);
        dest.writeString(this.openUrl);
        dest.writeParcelable(this.song, flags);
        dest.writeTypedList(this.videoTagList);
        dest.writeString(this.title);
        dest.writeTypedList(this.userAvtars);
        dest.writeLong(this.participatorCount);
        dest.writeInt(this.infoBgType);
    }

    /**
     * Reads in exactly the writeToParcel order.
     */
    protected VideoInfo(Parcel in) {
        this.videoId = in.readLong();
        this.name = in.readString();
        this.authorUser = in.readParcelable(User.class.getClassLoader());
        this.videoImage = in.readParcelable(ImageInfo.class.getClassLoader());
        this.videoUrl = in.readString();
        this.videoWidth = in.readInt();
        this.videoHeight = in.readInt();
        this.duration = in.readInt();
        this.sourcePlatform = in.readInt();
        this.isLiked = in.readInt();
        this.likeCount = in.readLong();
        this.commentCount = in.readLong();
        this.viewCount = in.readLong();
        this.createdTime = in.readLong();
        this.cursor = in.readLong();
        this.openUrl = in.readString();
        this.song = in.readParcelable(Song.class.getClassLoader());
        // A null list written by writeTypedList is read back as null here.
        this.videoTagList = in.createTypedArrayList(VideoTag.CREATOR);
        this.title = in.readString();
        this.userAvtars = in.createTypedArrayList(ImageInfo.CREATOR);
        this.participatorCount = in.readLong();
        this.infoBgType = in.readInt();
    }

    public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel source) {
            return new VideoInfo(source);
        }

        @Override
        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };
}
