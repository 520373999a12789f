/*
 * Models one comment on a video as mapped from JSON: author, text, creation time, like count,
 * comment count, the can_delete value and the user being replied to. isValid gives callers a
 * single check for a usable comment. The Parcelable methods write and read the eight fields in one
 * shared order.
 */
package net.fenberen.android.dokidoki.video.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;

import net.fenberen.android.dokidoki.bean.User;

public class VideoComment implements Parcelable {

    @JsonProperty("comment_id")
    public long commentId;

    @JsonProperty("user")
    public User user;

    @JsonProperty("content")
    public String commentContent;

    @JsonProperty("ctime")
    public long createTime;

    @JsonProperty("like_count")
    public int likeCount;

    @JsonProperty("comment_count")
    public int commentCount;

    /**
     * Stored as the raw int from can_delete, not as a boolean.
     */
    @JsonProperty("can_delete")
    public int canDelete;

    @JsonProperty("reply_user")
    public User replyUser;// 该回复所回复的用户


    /**
     * A comment is valid only if it is non-null with non-empty text and an author. For example, a
     * comment with user set but content "" fails. replyUser, ids and counts are not checked.
     */
    public static boolean isValid(VideoComment videoComment) {
        if (videoComment == null || TextUtils.isEmpty(videoComment.commentContent) || videoComment.user == null) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is id, user, content, time, likes, comments, canDelete, replyUser, and the
        // Parcel constructor mirrors it. user and replyUser are nested Parcelables that may be
        // null.
        dest.writeLong(this.commentId);
        dest.writeParcelable(this.user, flags);
        dest.writeString(this.commentContent);
        dest.writeLong(this.createTime);
        dest.writeInt(this.likeCount);
        dest.writeInt(this.commentCount);
        dest.writeInt(this.canDelete);
        dest.writeParcelable(this.replyUser, flags);
    }

    public VideoComment() {
    }

    protected VideoComment(Parcel in) {
        this.commentId = in.readLong();
        this.user = in.readParcelable(User.class.getClassLoader());
        this.commentContent = in.readString();
        this.createTime = in.readLong();
        this.likeCount = in.readInt();
        this.commentCount = in.readInt();
        this.canDelete = in.readInt();
        this.replyUser = in.readParcelable(User.class.getClassLoader());
    }

    public static final Parcelable.Creator<VideoComment> CREATOR = new Parcelable.Creator<VideoComment>() {
        @Override
        public VideoComment createFromParcel(Parcel source) {
            return new VideoComment(source);
        }

        @Override
        public VideoComment[] newArray(int size) {
            return new VideoComment[size];
        }
    };
}
