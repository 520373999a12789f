/*
 * Models one show, live or recorded, as Jackson fills it from JSON and as it travels between
 * components in a Parcel. Playback is decided from type and isLive: getPlayUrl picks either the
 * pull URL or the recording's default URL, and isCanPlay builds on that. Follow state and relation
 * are forwarded to the nested user and quiz-room objects, so both stay in step. Identity is the
 * pair showId and roomId. writeToParcel and Show(Parcel) must list the parcelled fields in the
 * same order, and several JSON fields are left out of that list.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import net.fenberen.android.dokidoki.api.websocket.LiveBg;
import net.fenberen.android.dokidoki.live.dati.bean.QuizRoomInfo;
import net.fenberen.android.dokidoki.music.model.Song;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.util.JacksonUtils;

public class Show implements Parcelable {

    /**
     * Half of the identity used by equals and hashCode, together with roomId.
     */
    @JsonProperty("show_id")
    public String showId;

    @JsonProperty("share_room_link")
    public String shareRoomLink;

    @JsonProperty("user")
    public User user;

    @JsonProperty("streaming_sdk_id")
    public String streamingSdkId;

    @JsonProperty("location")
    public String location;

    @JsonProperty("ctime")
    public int ctime;

    @JsonProperty("credits")
    public long credits;

    /**
     * Filled from the JSON key starlight, not a key matching the Java name.
     */
    @JsonProperty("starlight")
    public long startCredits;

    /**
     * Kept as an int. isLive() treats only 1 as live, so any other value, such as 2, counts as not
     * live.
     */
    @JsonProperty("is_live")
    public int isLive;

    @JsonProperty("pull_url")
    public String pullUrl;

    @JsonProperty("room_id")
    public String roomId;

    @JsonProperty("total_viewer_count")
    public int totalViewerCount;

    @JsonProperty("max_viewer_count")
    public int maxViewerCount;

    @JsonProperty("viewer_count")
    public int viewerCount;

    @JsonProperty("name")
    public String name;

    @JsonProperty("status")
    public int status;

    /**
     * Compared against TYPE_LIVE (0) and TYPE_RECORD (1). isRecord() is true only for 1, while
     * isCanPlay() sends every value except 0 down its recorded branch.
     */
    @JsonProperty("type")
    public int type;

    @JsonProperty("duration_str")
    public String duration;

    @JsonProperty("start_time")
    public long startTime;

    @JsonProperty("end_time")
    public long endTime;

    @JsonProperty("likes")
    public int likes;

    /**
     * Supplies the play URL for recorded shows, but only when RecordUrlInfo.isValid accepts it.
     */
    @JsonProperty("record_url_dict")
    public RecordUrlInfo mRecordUrlInfo;

    @JsonProperty("time_since_end_time_str")
    public String sinceTime;

    @JsonProperty("cover_url")
    public ImageInfo coverUrl;

    @JsonProperty("msg")
    public String msg;

    @JsonProperty("topics")
    public List<String> topics;

    @JsonProperty("channel")
    public String channel;

    /**
     * Starts at 1, so the value stays 1 when the JSON lacks kara_opt. The Parcel constructor
     * overwrites it with the value that was written.
     */
    @JsonProperty("kara_opt")
    public int karaOpt = 1;

    @JsonProperty("kara_enabled")
    public int karaEnabled;

    // 是否正在K歌
    @JsonProperty("singing")
    public int singing;

    @JsonProperty("is_pk")
    public int isPk;

    @JsonProperty("qlogin_gift_id")
    public int qloginGiftId;

    /**
     * When serializing, for example in toString, the song_info key is omitted while songInfo is
     * null.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("song_info")
    public Song songInfo;

    // 0表示不支持横屏，其他表示支持
    @JsonProperty("orientation")
    public int orientation;

    @JsonProperty("quiz_room_info")
    public QuizRoomInfo mQuizRoomInfo;

    @JsonProperty("ban_record_video")
    public int banRecordVideo;
    @JsonProperty("city")
    public String city;
    @JsonProperty("is_same_city")
    public int isSameCity;

    @JsonProperty("show_type")
    public int show_type;

    @JsonProperty("welcome_msg")
    public String welcome_msg;
    @JsonProperty("welcome_type")
    public int welcome_type;

    @JsonProperty("room_type")
    public int room_type;

    /**
     * Typed as Object, so Jackson can hold any JSON shape here. It is not written to the parcel.
     */
    @JsonProperty("log_extra")
    public Object logExtra;

    @JsonProperty("is_baseball")
    public int isBaseball;

    /**
     * Values checked against type by isRecord, isCanPlay and getPlayUrl.
     */
    public static final int TYPE_LIVE = 0;
    public static final int TYPE_RECORD = 1;

    private static final int LIVE_ON = 1;
    private static final int LIVE_OFF = 0;

    public static String RESULT_TYPE_LATEST = "latest";
    public static String RESULT_TYPE_TOP = "top";
    public static String RESULT_TYPE_ALL = "all";

    @JsonProperty("welcome_bg_type")
    public WelcomMsgStyle welcome_bg_type;

    @JsonProperty("voice_bg_info")
    public LiveBg voice_bg_info;

    @JsonProperty("auto_sayhi")
    public int autoSayhi;

    public static class DanmuBean implements Parcelable {

        @JsonProperty("message")
        public String message;

        @JsonProperty("user")
        public User user;

        @JsonCreator
        public DanmuBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.message);
            dest.writeParcelable(this.user, flags);
        }

        protected DanmuBean(Parcel in) {
            this.message = in.readString();
            this.user = in.readParcelable(User.class.getClassLoader());
        }

        public static final Parcelable.Creator<DanmuBean> CREATOR = new Parcelable.Creator<DanmuBean>() {
            @Override
            public DanmuBean createFromParcel(Parcel source) {
                return new DanmuBean(source);
            }

            @Override
            public DanmuBean[] newArray(int size) {
                return new DanmuBean[size];
            }
        };
    }

    /**
     * Parcelled as a typed list through User.CREATOR, so every element is read back as a User. A
     * null list round-trips as null.
     */
    @JsonProperty("guests")
    public List<User> guests;

    @JsonProperty("show_duration")
    public String showDuration;

    @JsonProperty("follower_count")
    public int followerCount;

    @JsonProperty("family_count")
    public int familyCount;

    @JsonProperty("comments_count")
    public int commentsCount;

    @JsonProperty("record_status")
    public int recordStatus;

    // 主播PK的PK ID
    @JsonProperty("link_id")
    public String link_id;

    @JsonProperty("oppo_cover_url")
    public ImageInfo pkInfo;

    @JsonProperty("baseball_lucky_number")
    public long baseball_lucky_number;

    public Show() {
    }

    /**
     * For type 1, returns the recording's defaultUrl only when the record info is valid, and
     * otherwise falls through to null. Any other type returns pullUrl as it stands, which may
     * itself be null.
     */
    public String getPlayUrl() {
        if (isRecord()) {
            if (RecordUrlInfo.isValid(mRecordUrlInfo)) {
                return mRecordUrlInfo.defaultUrl;
            }
        } else {
            return pullUrl;
        }
        return null;
    }

    public boolean isFollowing() {
        // A show with no user reports not following.
        return user == null ? false : user.isFollowing();
    }

    /**
     * Each target is updated on its own, so a missing user still lets the quiz-room info change,
     * and the reverse.
     */
    public void setFollowingState(boolean isFollowing) {
        if (user != null) {
            user.setFollowingState(isFollowing);
        }
        if (mQuizRoomInfo != null) {
            mQuizRoomInfo.setFollowingState(isFollowing);
        }
    }

    /**
     * Writes the relation field directly on each object that is present, with no check of its
     * value.
     */
    public void setRelation(int relation) {
        if (user != null) {
            user.relation = relation;
        }
        if (mQuizRoomInfo != null) {
            mQuizRoomInfo.relation = relation;
        }
    }

    public boolean isLive() {
        return isLive == LIVE_ON;
    }

    public boolean isRecord() {
        return type == TYPE_RECORD ? true : false;
    }

    public boolean isSupportLandscape() {
        return orientation != 0;
    }

    /**
     * Only a non-null show with a non-empty roomId passes; showId is not checked.
     */
    public static boolean isValid(Show show) {
        return show != null && !TextUtils.isEmpty(show.roomId);
    }

    /**
     * For example, type 0 with isLive 1 and pullUrl "x" can play, but the same show with isLive 0
     * cannot. Type 1 needs only a valid record URL, and type 2 uses pullUrl without any live
     * check.
     */
    public boolean isCanPlay() {
        if (type == TYPE_LIVE) {
            if (isLive() && !TextUtils.isEmpty(getPlayUrl())) {
                return true;
            }
            return false;
        } else {
            if (!TextUtils.isEmpty(getPlayUrl())) {
                return true;
            }
            return false;
        }
    }

    @Override
    public String toString() {
        // Serializes the whole object to JSON each time it is called, following the field
        // annotations.
        return JacksonUtils.writeValueAsString(this);
    }

    /**
     * Uses showId and roomId; null values are compared safely, as in hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Show)) return false;

        Show show = (Show) o;

        // TextUtils.equals treats two nulls as equal. Two shows with null showId and the same
        // roomId are therefore equal.
        if (!TextUtils.equals(showId, show.showId)) return false;
        return TextUtils.equals(roomId, show.roomId);
    }

    @Override
    public int hashCode() {
        int result = showId != null ? showId.hashCode() : 0;
        // Combines the same two fields that equals compares, so equal shows always hash alike.
        result = 31 * result + (roomId != null ? roomId.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields absent from this list, namely isPk, qloginGiftId, show_type, logExtra,
        // isBaseball, welcome_bg_type, voice_bg_info and autoSayhi, come back from Show(Parcel) as
        // 0 or null.
        dest.writeString(this.showId);
        dest.writeString(this.shareRoomLink);
        dest.writeParcelable(this.user, flags);
        dest.writeString(this.streamingSdkId);
        dest.writeString(this.location);
        dest.writeInt(this.ctime);
        dest.writeLong(this.credits);
        dest.writeLong(this.startCredits);
        dest.writeInt(this.isLive);
        dest.writeString(this.pullUrl);
        dest.writeString(this.roomId);
        dest.writeInt(this.totalViewerCount);
        dest.writeInt(this.maxViewerCount);
        dest.writeInt(this.viewerCount);
        dest.writeString(this.name);
        dest.writeInt(this.status);
        dest.writeInt(this.type);
        dest.writeString(this.duration);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeInt(this.likes);
        dest.writeParcelable(this.mRecordUrlInfo, flags);
        dest.writeString(this.sinceTime);
        dest.writeParcelable(this.coverUrl, flags);
        dest.writeString(this.msg);
        dest.writeStringList(this.topics);
        dest.writeString(this.channel);
        dest.writeInt(this.karaOpt);
        dest.writeInt(this.karaEnabled);
        dest.writeInt(this.singing);
        dest.writeParcelable(this.songInfo, flags);
        dest.writeInt(this.orientation);
        dest.writeParcelable(this.mQuizRoomInfo, flags);
        dest.writeInt(this.banRecordVideo);
        dest.writeString(this.city);
        dest.writeInt(this.isSameCity);
        dest.writeString(this.welcome_msg);
        dest.writeInt(this.welcome_type);
        dest.writeInt(this.room_type);
        dest.writeTypedList(this.guests);
        dest.writeString(this.showDuration);
        dest.writeInt(this.followerCount);
        dest.writeInt(this.familyCount);
        dest.writeInt(this.commentsCount);
        dest.writeInt(this.recordStatus);
        dest.writeString(this.link_id);
        dest.writeParcelable(this.pkInfo, flags);
        dest.writeLong(this.baseball_lucky_number);
    }

    /**
     * Every read must match the write at the same position in writeToParcel. Reading one value out
     * of place shifts and corrupts every value read after it.
     */
    protected Show(Parcel in) {
        this.showId = in.readString();
        this.shareRoomLink = in.readString();
        this.user = in.readParcelable(User.class.getClassLoader());
        this.streamingSdkId = in.readString();
        this.location = in.readString();
        this.ctime = in.readInt();
        this.credits = in.readLong();
        this.startCredits = in.readLong();
        this.isLive = in.readInt();
        this.pullUrl = in.readString();
        this.roomId = in.readString();
        this.totalViewerCount = in.readInt();
        this.maxViewerCount = in.readInt();
        this.viewerCount = in.readInt();
        this.name = in.readString();
        this.status = in.readInt();
        this.type = in.readInt();
        this.duration = in.readString();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.likes = in.readInt();
        this.mRecordUrlInfo = in.readParcelable(RecordUrlInfo.class.getClassLoader());
        this.sinceTime = in.readString();
        this.coverUrl = in.readParcelable(ImageInfo.class.getClassLoader());
        this.msg = in.readString();
        // Pairs with writeStringList; a null topics list comes back as null.
        this.topics = in.createStringArrayList();
        this.channel = in.readString();
        this.karaOpt = in.readInt();
        this.karaEnabled = in.readInt();
        this.singing = in.readInt();
        this.songInfo = in.readParcelable(Song.class.getClassLoader());
        this.orientation = in.readInt();
        this.mQuizRoomInfo = in.readParcelable(QuizRoomInfo.class.getClassLoader());
        this.banRecordVideo = in.readInt();
        this.city = in.readString();
        this.isSameCity = in.readInt();
        this.welcome_msg = in.readString();
        this.welcome_type = in.readInt();
        this.room_type = in.readInt();
        // Pairs with writeTypedList, which writes the elements without class names, so
        // User.CREATOR must be given here.
        this.guests = in.createTypedArrayList(User.CREATOR);
        this.showDuration = in.readString();
        this.followerCount = in.readInt();
        this.familyCount = in.readInt();
        this.commentsCount = in.readInt();
        this.recordStatus = in.readInt();
        this.link_id = in.readString();
        this.pkInfo = in.readParcelable(ImageInfo.class.getClassLoader());
        this.baseball_lucky_number = in.readLong();
    }

    public static final Parcelable.Creator<Show> CREATOR = new Parcelable.Creator<Show>() {
        @Override
        public Show createFromParcel(Parcel source) {
            return new Show(source);
        }

        @Override
        public Show[] newArray(int size) {
            return new Show[size];
        }
    };
}
