/*
 * Models one fan-activity notice (follow, like, reply or comment) from JSON and turns it into
 * display text, a user to show and a relative time. The type code picks both the text in
 * getContent and the user in getShownUser, so adding a type means updating both switches. The
 * parcel writes and reads the fields in one fixed order, starting with type and then time.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.util.TimeFormatUtils;
import net.fenberen.android.dokidoki.video.model.VideoComment;
import net.fenberen.android.dokidoki.video.model.VideoInfo;
import net.fenberen.android.lib_core.util.ResUtils;

public class DynamicNotice implements Parcelable {
    /**
     * Values of the type field; only these four are handled by getContent and getShownUser.
     */
    public static final int TYPE_REPLY = 1;
    public static final int TYPE_FOLLOW = 9;
    public static final int TYPE_LIKE = 4;
    public static final int TYPE_COMMENT = 5;

    @JsonProperty("timestamp")
    public long time;
    @JsonProperty("fan_event_type")
    public int type;
    @JsonProperty("follower_id")
    public String followerId;
    @JsonProperty("comment_id")
    public long commentId; // 回复id
    @JsonProperty("video_id")
    public long videoId;// 视频id
    @JsonProperty("count")
    public long count;
    @JsonProperty("user")
    public User sourceUser; // 源数据
    @JsonProperty("video")
    public VideoInfo videoInfo;
    @JsonProperty("comment")
    public VideoComment comment;
    @JsonProperty("users")
    public List<User> sourceUsers;

    /**
     * Rejects a null notice, a time of zero or less, and a negative type; a type outside the four
     * constants still passes.
     */
    public static boolean isValid(DynamicNotice item) {
        if (item == null || item.time <=0 || item.type < 0) {
            return false;
        }

        return true;
    }

    public DynamicNotice() {
    }

    /**
     * Any type not matched by the switch leaves content at its initial value.
     */
    public String getContent(){
        String content = "";
        switch (type) {
            case TYPE_FOLLOW:
                content = ResUtils.getString(R.string.account_center_pop_following_me);
                break;
            case TYPE_LIKE:
                // With more than one liking user, the count field fills the format string; for
                // example, three users with count 3 give the multi-user string with 3 substituted.
                // Zero or one user gives the single-like string.
                if(sourceUsers != null && sourceUsers.size() > 1)
                    content = String.format(ResUtils.getString(R.string.account_center_pop_liked_comment_users_dk), count);
                else
                    content = ResUtils.getString(R.string.account_center_pop_liked_comment);
                break;
            case TYPE_REPLY:
                content = ResUtils.getString(R.string.account_center_pop_replied_me);
                break;
            case TYPE_COMMENT:
                content = ResUtils.getString(R.string.account_center_pop_video_comment);
                break;
        }
        return content;
    }

    /**
     * For likes, the first of sourceUsers is shown, or null if that list is missing or empty.
     * Comment, follow and reply show sourceUser, and other types return null. getContent needs
     * more than one user for its multi-user text, while one user is enough here.
     */
    public User getShownUser(){
        switch (type) {
            case TYPE_LIKE:
                if(sourceUsers != null && !sourceUsers.isEmpty()){
                    return sourceUsers.get(0);
                }
                break;
            case TYPE_COMMENT:
            case TYPE_FOLLOW:
            case TYPE_REPLY:
                return sourceUser;

        }
        return null;
    }

    public String getTimeString(){
        return TimeFormatUtils.formatTimeAgo(time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeLong(this.time);
        dest.writeString(this.followerId);
        dest.writeLong(this.commentId);
        dest.writeLong(this.videoId);
        dest.writeLong(this.count);
        // writeParcelable also writes each object's class name, so the reader supplies a class
        // loader for each; sourceUsers uses the typed-list form instead.
        dest.writeParcelable(this.sourceUser, flags);
        dest.writeParcelable(this.videoInfo, flags);
        dest.writeParcelable(this.comment, flags);
        dest.writeTypedList(this.sourceUsers);
    }

    protected DynamicNotice(Parcel in) {
        this.type = in.readInt();
        this.time = in.readLong();
        this.followerId = in.readString();
        this.commentId = in.readLong();
        this.videoId = in.readLong();
        this.count = in.readLong();
        this.sourceUser = in.readParcelable(User.class.getClassLoader());
        this.videoInfo = in.readParcelable(VideoInfo.class.getClassLoader());
        this.comment = in.readParcelable(VideoComment.class.getClassLoader());
        this.sourceUsers = in.createTypedArrayList(User.CREATOR);
    }

    public static final Creator<DynamicNotice> CREATOR = new Creator<DynamicNotice>() {
        @Override
        public DynamicNotice createFromParcel(Parcel source) {
            return new DynamicNotice(source);
        }

        @Override
        public DynamicNotice[] newArray(int size) {
            return new DynamicNotice[size];
        }
    };
}
