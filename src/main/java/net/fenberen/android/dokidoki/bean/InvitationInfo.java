/*
 * Holds invitation data that Jackson fills from JSON through the @JsonProperty keys, and passes
 * part of it between Android components as a Parcelable. isValid checks whether an instance has
 * enough to show: a title, content and an image accepted by ImageInfo.isValid. writeToParcel and
 * the Parcel constructor must keep the same field order, because a Parcel stores values by
 * position and not by name.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.util.JacksonUtils;

public class InvitationInfo implements Parcelable {
    @JsonProperty("reward")
    public String reward;

    @JsonProperty("invitation_code")
    public String invitationCode;

    @JsonProperty("share_landing_url")
    public String shareLandingUrl;

    @JsonProperty("share_image_url")
    public ImageInfo shareImage;

    @JsonProperty("share_link_url")
    public String shareLinkUrl;

    @JsonProperty("image_url")
    public ImageInfo imageInfo;

    @JsonProperty("title")
    public String title;

    @JsonProperty("content")
    public String content;

    public InvitationInfo() {
    }

    /**
     * Returns false for a null instance, a null title, null content, or an image that
     * ImageInfo.isValid rejects; reward, invitation code and the share fields are not checked.
     */
    public static boolean isValid(InvitationInfo invitationInfo) {
        return invitationInfo != null && invitationInfo.title != null && invitationInfo.content != null && ImageInfo.isValid(invitationInfo.imageInfo);
    }

    @Override
    public String toString() {
        return JacksonUtils.writeValueAsString(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.reward);
        dest.writeString(this.invitationCode);
        dest.writeParcelable(this.imageInfo, flags);
        dest.writeString(this.title);
        dest.writeString(this.content);
    }

    /**
     * Reads the five values in the same order writeToParcel wrote them; ImageInfo's class loader
     * is passed so the nested Parcelable can be recreated.
     */
    protected InvitationInfo(Parcel in) {
        this.reward = in.readString();
        this.invitationCode = in.readString();
        this.imageInfo = in.readParcelable(ImageInfo.class.getClassLoader());
        this.title = in.readString();
        this.content = in.readString();
    }

    public static final Creator<InvitationInfo> CREATOR = new Creator<InvitationInfo>() {
        @Override
        public InvitationInfo createFromParcel(Parcel source) {
            return new InvitationInfo(source);
        }

        @Override
        public InvitationInfo[] newArray(int size) {
            return new InvitationInfo[size];
        }
    };
}
