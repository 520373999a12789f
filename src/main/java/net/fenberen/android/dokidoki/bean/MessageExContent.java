/*
 * Collects the rich part of a message in one type: announcement fields (title, detail, image,
 * button, link), game fields (id, cover, name, status, winner), audio URL and duration, and image
 * and video fields. Fields absent from the JSON keep their defaults, null or 0, and unknown keys
 * are ignored. writeToParcel and the Parcel constructor move all eighteen fields in one fixed
 * order.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import net.fenberen.android.lib_core.image.ImageInfo;

/**
 * 公告消息的富内容
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MessageExContent implements Parcelable {

    /**
     * 消息标题
     */
    @JsonProperty("title")
    public String mTitle;

    /**
     * 公告详情
     */
    @JsonProperty("detail")
    public String mDetail;

    /**
     * 图片
     */
    @JsonProperty("img")
    public ImageInfo mImg;

    /**
     * 按钮
     */
    @JsonProperty("button")
    public MessageExButton mButton;

    /**
     * 点击消息的跳转链接
     */
    @JsonProperty("open_url")
    public String mOpenUrl;

    /**
     * 游戏id
     */
    @JsonProperty("game_id")
    public String game_id;

    /**
     * 游戏图片
     */
    @JsonProperty("cover_url")
    public ImageInfo cover_url;

    /**
     * 游戏名称
     */
    @JsonProperty("name")
    public String name;

    /**
     * 游戏状态
     */
    @JsonProperty("status")
    public int status;

    /**
     * 猜中大奖的用户
     */
    @JsonProperty("uid")
    public String uid;

    /**
     * 猜中大奖的照片
     */
    @JsonProperty("winner_url")
    public ImageInfo winner_url;

    /**
     * 音频文件地址
     */
    @JsonProperty("audio_url")
    public String audioUrl;

    /**
     * 音频文件时长
     */
    @JsonProperty("duration")
    public int duration;


    /**
     * 图片消息
     */
    @JsonProperty("image_url")
    public ImageInfo imageUrl;

    /**
     * 大图消息
     */
    @JsonProperty("large_image_url")
    public ImageInfo largeImageUrl;

    /**
     * 视频文件地址
     */
    @JsonProperty("video_url")
    public String videoUrl;

    /**
     * 视频id
     */
    @JsonProperty("video_id")
    public String videoId;

    /**
     * 视频首帧
     */
    @JsonProperty("first_frame")
    public ImageInfo firstFrame;


    /**
     * Jackson creates the object with this no-argument constructor and then sets the annotated
     * fields.
     */
    public MessageExContent() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nested ImageInfo and MessageExButton values are written with writeParcelable, which also
        // stores their class name and handles null, so unset images and buttons come back as null.
        dest.writeString(this.mTitle);
        dest.writeString(this.mDetail);
        dest.writeParcelable(this.mImg, flags);
        dest.writeParcelable(this.mButton, flags);
        dest.writeString(this.mOpenUrl);
        dest.writeString(this.game_id);
        dest.writeParcelable(this.cover_url, flags);
        dest.writeString(this.name);
        // Game status and audio duration are plain ints, so a missing JSON key reads as 0 rather
        // than as absent.
        dest.writeInt(this.status);
        dest.writeString(this.uid);
        dest.writeParcelable(this.winner_url, flags);
        dest.writeString(this.audioUrl);
        dest.writeInt(this.duration);
        dest.writeParcelable(this.imageUrl, flags);
        dest.writeParcelable(this.largeImageUrl, flags);
        dest.writeString(this.videoUrl);
        dest.writeString(this.videoId);
        dest.writeParcelable(this.firstFrame, flags);
    }

    /**
     * Must mirror writeToParcel field for field. Each readParcelable gets the class loader of the
     * expected type so the nested class can be found.
     */
    protected MessageExContent(Parcel in) {
        this.mTitle = in.readString();
        this.mDetail = in.readString();
        this.mImg = in.readParcelable(ImageInfo.class.getClassLoader());
        this.mButton = in.readParcelable(MessageExButton.class.getClassLoader());
        this.mOpenUrl = in.readString();
        this.game_id = in.readString();
        this.cover_url = in.readParcelable(ImageInfo.class.getClassLoader());
        this.name = in.readString();
        this.status = in.readInt();
        this.uid = in.readString();
        this.winner_url = in.readParcelable(ImageInfo.class.getClassLoader());
        this.audioUrl = in.readString();
        this.duration = in.readInt();
        this.imageUrl = in.readParcelable(ImageInfo.class.getClassLoader());
        this.largeImageUrl = in.readParcelable(ImageInfo.class.getClassLoader());
        this.videoUrl = in.readString();
        this.videoId = in.readString();
        this.firstFrame = in.readParcelable(ImageInfo.class.getClassLoader());
    }

    /**
     * Message's parcel code reads this type through readParcelable, which looks up this CREATOR
     * field by reflection. It must therefore stay public and static and keep this name.
     */
    public static final Creator<MessageExContent> CREATOR = new Creator<MessageExContent>() {
        @Override
        public MessageExContent createFromParcel(Parcel source) {
            return new MessageExContent(source);
        }

        @Override
        public MessageExContent[] newArray(int size) {
            return new MessageExContent[size];
        }
    };
}
