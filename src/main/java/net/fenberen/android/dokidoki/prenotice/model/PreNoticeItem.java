/*
 * Describes one scheduled pre-notice parsed from JSON: its host, id, title, start time, count,
 * availability flag, cover, location, detail text, share link, channel and topic strings. These
 * twelve fields are written to and read from a Parcel in one fixed order. Readers depend on that
 * order because a Parcel stores no field names.
 */
package net.fenberen.android.dokidoki.prenotice.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import net.fenberen.android.dokidoki.bean.ChannelCategory;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.lib_core.image.ImageInfo;

public class PreNoticeItem implements Parcelable {

    @JsonProperty("user")
    public User mUser;

    @JsonProperty("calendar_id")
    public long mId;

    @JsonProperty("name")
    public String mPreNoticeDescription;

    /**
     * The start_time value is kept as a raw long; callers such as the profile list row format it
     * for display.
     */
    @JsonProperty("start_time")
    public long mStartTime;

    @JsonProperty("count")
    public int mCount;

    /**
     * The is_available value is kept as an int flag, exactly as the JSON gives it, not as a
     * boolean.
     */
    @JsonProperty("is_available")
    public int mIsAvailable;

    @JsonProperty("cover_url")
    public ImageInfo mCoverUrl;

    @JsonProperty("location")
    public String mLocation;

    @JsonProperty("detail")
    public String mPreNoticeDetail;

    @JsonProperty("share_link_url")
    public String mShareUrl;
    @JsonProperty("channel")
    public ChannelCategory channelCategory;
    @JsonProperty("topics")
    public List<String> topics;

    public PreNoticeItem() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.mUser, flags);
        dest.writeLong(this.mId);
        dest.writeString(this.mPreNoticeDescription);
        dest.writeLong(this.mStartTime);
        dest.writeInt(this.mCount);
        dest.writeInt(this.mIsAvailable);
        dest.writeParcelable(this.mCoverUrl, flags);
        dest.writeString(this.mLocation);
        dest.writeString(this.mPreNoticeDetail);
        dest.writeString(this.mShareUrl);
        dest.writeParcelable(this.channelCategory, flags);
        dest.writeStringList(this.topics);
    }

    /**
     * Each field must be read with the same type and in the same position as in writeToParcel.
     * Adding a field means adding it at the matching place in both methods; otherwise every later
     * field is read from the wrong bytes.
     */
    protected PreNoticeItem(Parcel in) {
        this.mUser = in.readParcelable(User.class.getClassLoader());
        this.mId = in.readLong();
        this.mPreNoticeDescription = in.readString();
        this.mStartTime = in.readLong();
        this.mCount = in.readInt();
        this.mIsAvailable = in.readInt();
        this.mCoverUrl = in.readParcelable(ImageInfo.class.getClassLoader());
        this.mLocation = in.readString();
        this.mPreNoticeDetail = in.readString();
        this.mShareUrl = in.readString();
        this.channelCategory = in.readParcelable(ChannelCategory.class.getClassLoader());
        // Pairs with writeStringList; a null topics list is restored as null.
        this.topics = in.createStringArrayList();
    }

    public static final Creator<PreNoticeItem> CREATOR = new Creator<PreNoticeItem>() {
        @Override
        public PreNoticeItem createFromParcel(Parcel source) {
            return new PreNoticeItem(source);
        }

        @Override
        public PreNoticeItem[] newArray(int size) {
            return new PreNoticeItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
