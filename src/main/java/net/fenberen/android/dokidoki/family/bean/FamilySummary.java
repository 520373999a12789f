/*
 * Holds one family's summary as decoded from JSON by Jackson, with each field bound to the key in
 * its annotation, and carries it between Android components as a Parcelable. Three static checks
 * of rising strictness let callers accept partial data: the base check needs only the brief, the
 * polling check adds the user level, and the full check adds the family level and a non-null
 * achievements list. The helper methods derive cover, chat and membership state from the decoded
 * fields. writeToParcel and the Parcel constructor must list the fields in the same order, because
 * a Parcel carries no keys.
 */
package net.fenberen.android.dokidoki.family.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.lib_core.image.ImageInfo;

public class FamilySummary implements Parcelable {

    @JsonProperty("family")
    public FamilyBrief brief;

    @JsonProperty("family_user")
    public FamilyJoin join;

    @JsonProperty("family_user_level")
    public FamilyLevel userLv;

    @JsonProperty("family_level")
    public FamilyLevel familyLv;

    @JsonProperty("family_permissions")
    public List<FamilyAchievement> achievements;

    @JsonProperty("top3_members")
    public List<User> topMembers;

    @JsonProperty("join_family_credits")
    public int joinCost;

    @JsonProperty("family_horn_setting")
    public FamilyActivityInfo activityInfo;

    @JsonProperty("can_rename")
    public int canRename;

    @JsonProperty("family_chat_enabled")
    public int canChat;

    @JsonProperty("top_count")
    public int topBadgeCount;

    @JsonProperty("top_members")
    public List<User> topAllMembers;

    @JsonProperty("has_rename_permission")
    public int hasRenamePermission; //是否有改名的权限

    @JsonProperty("is_family_member")
    public int isFamilyMember; //是否是家族成员


    @JsonProperty("permissions_count")
    public int permissionsCount;


    /**
     * Null-safe; passes for any summary whose brief FamilyBrief.isValid accepts, whatever the
     * other fields hold.
     */
    public static boolean isBaseValid(FamilySummary brief) {
        return brief != null && FamilyBrief.isValid(brief.brief);
    }

    // min valid data for polling
    public static boolean isPollingValid(FamilySummary brief) {
        return brief != null && FamilyBrief.isValid(brief.brief)
                && FamilyLevel.isValid(brief.userLv);
    }

    /**
     * An empty achievements list passes; only a null list fails.
     */
    public static boolean isValid(FamilySummary summary) {
        return summary != null && FamilyBrief.isValid(summary.brief)
                && FamilyLevel.isValid(summary.familyLv) && summary.achievements != null;
    }

    public static final Creator<FamilySummary> CREATOR = new Creator<FamilySummary>() {

        @Override
        public FamilySummary createFromParcel(Parcel source) {

            return new FamilySummary(source);
        }

        @Override
        public FamilySummary[] newArray(int size) {

            return new FamilySummary[size];
        }
    };

    /**
     * Returns the first URL of the brief's avatar once ImageInfo.isValid accepts it, and null when
     * brief is missing or the avatar is rejected.
     */
    public String getCoverUrl() {
        return brief != null && ImageInfo.isValid(brief.avatar)
                ? brief.avatar.urls.get(0)
                : null;
    }

    public int getPermissionNumber() {
        return permissionsCount;
    }

    /**
     * canChat == 1 wins outright. Otherwise the first non-null achievement with id family_chat
     * decides through reach == 1, and null entries are skipped. Example: canChat 0 and
     * achievements [null, {family_chat, reach 0}] gives false. No matching entry also gives false.
     */
    public boolean isFamilyChatEnable() {
        if (canChat == 1) {
            return true;
        }
        if (achievements == null) {
            return false;
        }
        for (FamilyAchievement achievement : achievements) {
            if (achievement == null) {
                continue;
            }
            if ("family_chat".equals(achievement.id)) {
                return (achievement.reach == 1);
            }
        }
        return false;
    }

    public boolean isMember() {
        // && binds tighter than ||, so this is (join present with id > 0) or isFamilyMember == 1;
        // a join with id 0 still counts when isFamilyMember is 1.
        return join != null && join.id > 0 || isFamilyMember == 1;
    }

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable and writeTypedList both accept null, so absent nested objects and lists
        // come back as null after the round trip.
        dest.writeParcelable(this.brief, flags);
        dest.writeParcelable(this.join, flags);
        dest.writeParcelable(this.userLv, flags);
        dest.writeParcelable(this.familyLv, flags);
        dest.writeTypedList(this.achievements);
        dest.writeTypedList(this.topMembers);
        dest.writeInt(this.joinCost);
        dest.writeParcelable(this.activityInfo, flags);
        dest.writeInt(this.canRename);
        dest.writeInt(this.canChat);
        dest.writeInt(this.topBadgeCount);
        dest.writeTypedList(this.topAllMembers);
        dest.writeInt(this.hasRenamePermission);
        dest.writeInt(this.isFamilyMember);
        dest.writeInt(this.permissionsCount);
    }

    public FamilySummary() {
    }

    protected FamilySummary(Parcel in) {
        this.brief = in.readParcelable(FamilyBrief.class.getClassLoader());
        this.join = in.readParcelable(FamilyJoin.class.getClassLoader());
        this.userLv = in.readParcelable(FamilyLevel.class.getClassLoader());
        this.familyLv = in.readParcelable(FamilyLevel.class.getClassLoader());
        this.achievements = in.createTypedArrayList(FamilyAchievement.CREATOR);
        this.topMembers = in.createTypedArrayList(User.CREATOR);
        this.joinCost = in.readInt();
        this.activityInfo = in.readParcelable(FamilyActivityInfo.class.getClassLoader());
        this.canRename = in.readInt();
        this.canChat = in.readInt();
        this.topBadgeCount = in.readInt();
        this.topAllMembers = in.createTypedArrayList(User.CREATOR);
        this.hasRenamePermission = in.readInt();
        this.isFamilyMember = in.readInt();
        this.permissionsCount = in.readInt();
    }
}
