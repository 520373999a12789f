/*
 * Holds one family membership message as Jackson fills it from JSON, and passes it between Android
 * components as a Parcelable. Each message links a user, a family and an owner, with a status and
 * free texts. The parcel constructor reads the fields in exactly the order writeToParcel writes
 * them, so the two must change together. isValid lets a message be used only when it has a valid
 * user and a present family, and equality rests on the id alone.
 */
package net.fenberen.android.dokidoki.page.child.newfriends;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.family.bean.FamilyBrief;

public class FamilyMembershipMsg implements Parcelable {
    /**
     * Parcel rebuilds instances through the protected Parcel constructor below.
     */
    public static final Creator<FamilyMembershipMsg> CREATOR = new Creator<FamilyMembershipMsg>() {
        @Override
        public FamilyMembershipMsg createFromParcel(Parcel in) {
            return new FamilyMembershipMsg(in);
        }

        @Override
        public FamilyMembershipMsg[] newArray(int size) {
            return new FamilyMembershipMsg[size];
        }
    };
    @JsonProperty("id")
    public long id;
    @JsonProperty("user")
    public User user;
    @JsonProperty("family")
    public FamilyBrief family;
    @JsonProperty("owner")
    public User owner;
    @JsonProperty("status")
    public int status;
    @JsonProperty("detail")
    public String detail;
    @JsonProperty("reply")
    public String reply;
    @JsonProperty("ctime")
    public String ctime;
    @JsonProperty("ctimestemps")
    public long ctimestemps;

    public FamilyMembershipMsg() {

    }

    /**
     * Returns false for null, for a user that User.isValid rejects, or for a null family; owner,
     * status and texts are not checked.
     */
    public static boolean isValid(FamilyMembershipMsg notice) {
        if (notice == null) return false;
        return User.isValid(notice.user) && notice.family != null;
    }

    /**
     * Two messages are equal whenever their ids match, whatever their other fields hold, so
     * indexOf on a list finds a message by id.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof FamilyMembershipMsg)) {
            return false;
        }
        FamilyMembershipMsg otherMsg = (FamilyMembershipMsg) obj;
        return otherMsg.id == this.id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is the parcel format: id, user, family, owner, status, detail, reply, ctime,
     * ctimestemps.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeParcelable(this.user, flags);
        dest.writeParcelable(this.family, flags);
        dest.writeParcelable(this.owner, flags);
        dest.writeInt(this.status);
        dest.writeString(this.detail);
        dest.writeString(this.reply);
        dest.writeString(this.ctime);
        dest.writeLong(this.ctimestemps);
    }

    /**
     * Must read in the same order writeToParcel wrote, since a mismatch shifts every later field;
     * nested objects are read with their own class loaders.
     */
    protected FamilyMembershipMsg(Parcel in) {
        this.id = in.readLong();
        this.user = in.readParcelable(User.class.getClassLoader());
        this.family = in.readParcelable(FamilyBrief.class.getClassLoader());
        this.owner = in.readParcelable(User.class.getClassLoader());
        this.status = in.readInt();
        this.detail = in.readString();
        this.reply = in.readString();
        this.ctime = in.readString();
        this.ctimestemps = in.readLong();
    }
}
