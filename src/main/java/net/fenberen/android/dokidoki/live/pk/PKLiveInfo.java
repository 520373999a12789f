/*
 * Aggregates the live state of a PK session for both sides: link and track ids, show ids, scores,
 * cv values, punishment text, opponent user, background image, winner flag, MVP and end reason. It
 * is Parcelable, and its write order differs from its declaration order. The Parcel constructor
 * repeats that exact order, so the two methods must be edited together. Only is_winner carries
 * @JsonProperty; under Jackson's default field visibility, the other public fields bind by their
 * own names.
 */
package net.fenberen.android.dokidoki.live.pk;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.util.ResUtils;

public class PKLiveInfo implements Parcelable {
    public String link_id;
    public String link_track_id;
    public int color;
    /**
     * Field initializers run before every constructor body, so this formats the string resource
     * with the argument 5 on each construction. That includes rebuilds from a Parcel, where the
     * string read back then replaces it. Jackson-built instances keep the formatted value unless
     * the JSON supplies surrender_warning.
     */
    public String surrender_warning = String.format(
            ResUtils.getString(2131821735), 5);
    /**
     * This default of 60 survives only in instances built with the no-argument constructor where
     * nothing else sets the field. The Parcel path always replaces it with the value read back.
     */
    public int surrender_left_times = 60;
    public String punishment;
    public String punishment_title;
    public User oppo_user;
    public String oppo_link_track_id;
    public long show_id;
    public String oppo_uid;
    public long oppo_show_id;
    public long shutdown;
    public int oppo_cv;
    public long score;
    public long oppo_score;
    public int cv;
    public ImageInfo background;
    public int state;
    public int oppo_show_type;
    @JsonProperty("is_winner")
    public int is_winner;
    public PKMVP mvp;
    public int end_reason;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.link_id);
        dest.writeString(this.link_track_id);
        // shutdown is a long here and must stay paired with readLong in the constructor. A
        // mismatch in width misaligns every read that follows.
        dest.writeLong(this.shutdown);
        dest.writeInt(this.cv);
        dest.writeLong(this.oppo_show_id);
        dest.writeInt(this.oppo_cv);
        dest.writeLong(this.show_id);
        dest.writeString(this.oppo_link_track_id);
        dest.writeString(this.punishment);
        dest.writeString(this.oppo_uid);
        dest.writeParcelable(this.oppo_user, flags);
        dest.writeLong(this.score);
        dest.writeLong(this.oppo_score);
        dest.writeParcelable(this.background, flags);
        dest.writeInt(this.state);
        dest.writeInt(this.is_winner);
        dest.writeParcelable(this.mvp, flags);
        dest.writeInt(this.color);
        dest.writeString(surrender_warning);
        dest.writeInt(surrender_left_times);
        dest.writeInt(end_reason);
        dest.writeString(this.punishment_title);
        dest.writeInt(this.oppo_show_type);
    }

    public PKLiveInfo() {
    }

    protected PKLiveInfo(Parcel in) {
        this.link_id = in.readString();
        this.link_track_id = in.readString();
        this.shutdown = in.readLong();
        this.cv = in.readInt();
        this.oppo_show_id = in.readLong();
        this.oppo_cv = in.readInt();
        this.show_id = in.readLong();
        this.oppo_link_track_id = in.readString();
        this.punishment = in.readString();
        this.oppo_uid = in.readString();
        // Each class loader lets readParcelable find the matching CREATOR for User and ImageInfo.
        // A null written for either comes back as null.
        this.oppo_user = in.readParcelable(User.class.getClassLoader());
        this.score = in.readLong();
        this.oppo_score = in.readLong();
        this.background = in.readParcelable(ImageInfo.class.getClassLoader());
        this.state = in.readInt();
        this.is_winner = in.readInt();
        this.mvp = in.readParcelable(PKMVP.class.getClassLoader());
        this.color = in.readInt();
        this.surrender_warning = in.readString();
        this.surrender_left_times = in.readInt();
        this.end_reason = in.readInt();
        this.punishment_title = in.readString();
        this.oppo_show_type = in.readInt();
    }

    public static final Parcelable.Creator<PKLiveInfo> CREATOR = new Parcelable.Creator<PKLiveInfo>() {
        @Override
        public PKLiveInfo createFromParcel(Parcel source) {
            return new PKLiveInfo(source);
        }

        @Override
        public PKLiveInfo[] newArray(int size) {
            return new PKLiveInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
