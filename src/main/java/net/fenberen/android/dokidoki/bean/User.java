/*
 * Holds a user profile decoded by Jackson from snake_case JSON keys and carries it between Android
 * components as a Parcelable. Static helpers build the names of optional extra fields that the
 * client asks for, and cache the list and the comma-joined string in static fields on first use.
 * Instance helpers derive display values: age from a birthday in seconds, a relationship label, a
 * screen name without newlines, follow state from the relation code, and live state, which prefers
 * the nested show when one is present. Equality and hashing rest on uid alone.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.fenberen.android.dokidoki.family.bean.FamilyInfo;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.util.CollectionUtils;
import net.fenberen.android.lib_core.util.JacksonUtils;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.StringUtils;
import net.fenberen.android.lib_core.util.TimeUtils;

/**
 * Unknown JSON keys are skipped rather than failing deserialization, so the server can add keys
 * without breaking this model.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class User implements Parcelable {
    public static final String LEVEL_PERMISSION_HEARTBEAT_ICON = "level_permission_heartbeat_icon";
    /**
     * Names of optional fields that can be requested; several equal the JSON keys of fields below,
     * such as family_type, is_live and bg_type, so a returned value fills the matching field.
     */
    public static final String EXTRA_FIELDS_FAMILY_TYPE = "family_type";
    public static final String EXTRA_FIELDS_HAS_UNRECEIVED_REWARDS = "has_unreceived_rewards";
    public static final String EXTRA_FIELDS_IS_BANNED = "is_banned";
    public static final String EXTRA_FIELDS_IS_LIVE = "is_live";
    public static final String EXTRA_FIELDS_IS_SIGNED_ANCHOR = "is_signed_anchor";
    public static final String EXTRA_FIELDS_JOINED_FAMILY_COUNT = "joined_family_count";
    public static final String EXTRA_FIELDS_RELATION_FAMILY_COUNT = "family_relation_count";
    public static final String EXTRA_FIELDS_FAMILY_INFO = "family_info";
    public static final String EXTRA_FIELDS_T_FAMILY_INFO = "t_family_info";
    public static final String EXTRA_FIELDS_ANCHOR_CARD_DECORATION = "anchor_card_decoration";
    public static final String EXTRA_FIELDS_IS_GUILD_ANCHOR = "is_guild_anchor";
    public static final String EXTRA_FIELDS_IS_NEWBEE_ANCHOR = "is_newbee_anchor";
    public static final String EXTRA_FIELDS_BG_TYPE = "bg_type";
    public static final String EXTRA_FIELDS_EXTRA_LEVELS = "extra_levels";
    public static final String EXTRA_FIELDS_LEVEL_PERMISSIONS = "check_level_permissions";
    public static final String EXTRA_FIELDS_ANCHOR_CARD_PLATFORMS = "platforms";
    public static final String EXTRA_FIELDS_WORLDCUP_GUESS_RIGHT_TIMES = "worldcup_guess_right_times";

    /**
     * Values of gender; GENDER_UNKNOWN is also what an unset int holds.
     */
    public static final int GENDER_UNKNOWN = 0;
    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;

    /**
     * Codes for relation; a freshly built User has relation 0, which matches none of these and
     * reads as not following.
     */
    public static final int RELATION_FOLLOW_TARGET = 1;
    public static final int RELATION_FOLLOW_ME = 2;
    public static final int RELATION_FOLLOW_BOTH = 3;
    public static final int RELATION_FOLLOW_UNKNOW = -1;
    /**
     * 365 × 24 × 3600 = 31,536,000 seconds, a year without leap days, which fits easily in an int.
     */
    public static final int YEAR_TOTAL_SECONDS = 365 * 24 * 3600;
    /**
     * Cache behind getCommonExtraFieldList; because it is public, whatever is assigned here is
     * returned by later calls unless it is null or empty.
     */
    public static List<String> sAllExtraFieldList;
    /**
     * Cache behind getCommonExtraFieldsStr; it is rebuilt whenever it is empty.
     */
    public static String sAllExtraFieldsStr;

    /**
     * Values of relationship; getRelationShipStr gives each one a label and returns an empty
     * string for any other value.
     */
    public static final int RELATIONSHIP_SECRET = 0;
    public static final int RELATIONSHIP_SINGLE = 1;
    public static final int RELATIONSHIP_IN_RELATIONSHIP = 2;
    public static final int RELATIONSHIP_MARRIED = 3;
    public static final int RELATIONSHIP_HOMOSEX = 4;

    /**
     * Sole basis of equals, hashCode and isValid.
     */
    @JsonProperty("uid")
    public String uid;

    @JsonProperty("im_id")
    public String imId;

    /**
     * Starts as an empty string, but a JSON null or a parcel can set it to null; getScreenName
     * turns both null and empty into "".
     */
    @JsonProperty("screen_name")
    public String screenName = "";

    @JsonProperty("avatar_uri")
    public String avatarUri;

    /**
     * isAvatarValid needs this to be set and its urls collection to be non-empty.
     */
    @JsonProperty("avatar_url")
    public ImageInfo avatarUrl;

    @JsonProperty("large_image_uri")
    public String largeImageUri;

    @JsonProperty("large_image_url")
    public ImageInfo largeImageUrl;

    @JsonProperty("gender")
    public int gender;

    /**
     * In seconds: getAge multiplies it by 1000 before building a Date.
     */
    @JsonProperty("birthday")
    public long birthday;

    @JsonProperty("signature")
    public String signature;

    /**
     * Private and read through getPersonWebSite, which maps null to ""; Jackson still fills it
     * through the annotation.
     */
    @JsonProperty("personal_website")
    private String personal_website;

    @JsonProperty("description")
    public String description;

    @JsonProperty("relationship")
    public int relationship;

    @JsonProperty("city")
    public String city;

    @JsonProperty("country")
    public String country;

    @JsonProperty("is_certified")
    public int isCertified;

    @JsonProperty("is_official")
    public int isOfficial;

    @JsonProperty("profession")
    public String profession;

    /**
     * Stays -1 when the JSON has no level key, so a missing level differs from an explicit 0.
     */
    @JsonProperty("level")
    public int level = -1;

    // Following user count
    @JsonProperty("follow_count")
    public String followCount;

    @JsonProperty("skin_config")
    public SkinConfig skinConfig;

    // Follower user count
    @JsonProperty("follower_count")
    public String followerCount;

    // 赠送的星豆数量
    @JsonProperty("credits")
    public long credits;

    // 总赠送的星豆数量
    @JsonProperty("total_send_credits")
    public long totalSendCredits;

    // 关系链
    @JsonProperty("relation")
    public int relation;

    @JsonProperty("qlogin_token")
    public String qlogin_token;

    @JsonProperty("auth_key")
    public String authKey;

    @JsonProperty("is_blocked")
    public boolean isBlocked;

    @JsonProperty("is_new_user_personality_icon")
    public int is_new_user_personality_icon;

    @JsonProperty("received_credits")
    public long receivedCredits;

    @JsonProperty("total_received_credits")
    public long totalReceivedCredits;

    @JsonProperty("total_received_credits_starlight")
    public long totalReceivedCreditsStarlight;

    @JsonProperty("daily_total_received_credits")
    public long dailyTotalReceivedCredits;

    /**
     * When this is non-null, isLive() asks it and ignores the isLive int.
     */
    @JsonProperty("show")
    public Show show = null;

    @JsonProperty("series_url")
    public String seriesUrl;

    // 主播系列积分
    @JsonProperty("series_score")
    public int seriesScore = -1;

    @JsonProperty("is_anonymous")
    public boolean isAnonymous;

    @JsonProperty("display_id")
    public String displayId;

    @JsonProperty("can_share")
    public int canShare;

    @JsonProperty("tags_logo_image")
    public List<ImageInfo> tagsLogoImage;

    @JsonProperty("family_type")
    public int familyType;

    @JsonProperty("family_user_level")
    public int familyUserLv;

    @JsonProperty("bg_type")
    public int bgType;

    @JsonProperty("anchor_level")
    public int anchorLevel;

    @JsonProperty("rich_level")
    public int richLevel;

    @JsonProperty("score")
    public int score;

    @JsonProperty("resurrection_count")
    public int resurrectionCount;

    /**
     * Only 1 means live in isLive(), and only when show is null; the default 0 reads as not live.
     */
    @JsonProperty("is_live")
    public int isLive;

    @JsonProperty("is_banned")
    public int isBanned;

    @JsonProperty("room_id")
    public String roomId;

    @JsonProperty("show_id")
    public String showId;

    // 平台
    @JsonProperty("platform_client")
    public int platform;

    @JsonProperty("has_unreceived_rewards")
    public int hasUnreceivedRewards;

    @JsonProperty("has_unreceived_rewards_msg")
    public String hasUnreceivedRewardsMsg;

    @JsonProperty("is_signed_anchor")
    public int isSignedAnchor;

    @JsonProperty("is_new")
    public boolean isNew;

    /**
     * With NON_NULL, serialization leaves this key out while the field is null.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("family_info")
    public FamilyInfo familyInfo;

    @JsonProperty("joined_family_count")
    public int joinedFamilyCount;

    @JsonProperty("family_relation_count")
    public int relationFamilyCount;

    /**
     * 这个字段用来标识以下那些级别有特殊权限
     */
    @JsonProperty("level_permissions")
    public String[] levelPermissions;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("tags_logo")
    public List<String> tagList;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("t_family_info")
    public FamilyInfo tFamilyInfo;

    /**
     * 主播主页卡片
     */
    @JsonProperty("anchor_card_decoration")
    public AnchorCardDecoration anchor_card_decoration;

    @JsonProperty("show_cover_decoration")
    public ShowCoverDecoration show_cover_decoration;

    @JsonProperty("is_guild_anchor")
    public int is_guild_anchor;

    @JsonProperty("is_newbee_anchor")
    public int is_newbee_anchor;

    @JsonProperty("exp_to_level_up")
    public long expToLevelUp;

    @JsonProperty("anchor_avatar_border")
    public int anchorAvatarBorder;

    @JsonProperty("multi_imgs")
    public List<String> multiImgs;

    /**
     * 世界杯竞猜正确次数
     */
    @JsonProperty("worldcup_guess_right_times")
    public int worldCupGuessRightTimes;

    @JsonProperty("platforms")
    public List<PlatformBean> platforms;

    /**
     * isTop3 treats 1 to 3 as top; the default 0 falls outside that range.
     */
    @JsonProperty("rank")
    public int rank;

    public boolean oppoUser; // 是否是oppo渠道新注册用户


    /**
     * Jackson builds instances through this no-argument constructor and then sets the fields.
     */
    @JsonCreator
    public User() {
    }

    /**
     * Builds a user that carries only an id, which is enough for equals, hashCode and isValid;
     * every other field keeps its initial value.
     */
    public User(String uid) {
        this.uid = uid;
    }

    /**
     * Fills the static cache with eleven names on the first call, or again after it has been set
     * to null or emptied, and then returns a new list holding those names.
     */
    public static List<String> getCommonExtraFieldList() {
        List<String> result = new ArrayList<>();
        if (sAllExtraFieldList == null || sAllExtraFieldList.size() == 0) {
            sAllExtraFieldList = new ArrayList<>();
            sAllExtraFieldList.add(EXTRA_FIELDS_FAMILY_TYPE);
            sAllExtraFieldList.add(EXTRA_FIELDS_HAS_UNRECEIVED_REWARDS);
            sAllExtraFieldList.add(EXTRA_FIELDS_IS_BANNED);
            sAllExtraFieldList.add(EXTRA_FIELDS_IS_LIVE);
            sAllExtraFieldList.add(EXTRA_FIELDS_IS_SIGNED_ANCHOR);
            sAllExtraFieldList.add(EXTRA_FIELDS_JOINED_FAMILY_COUNT);
            sAllExtraFieldList.add(EXTRA_FIELDS_RELATION_FAMILY_COUNT);
            sAllExtraFieldList.add(EXTRA_FIELDS_BG_TYPE);
            sAllExtraFieldList.add(EXTRA_FIELDS_EXTRA_LEVELS);
            sAllExtraFieldList.add(EXTRA_FIELDS_WORLDCUP_GUESS_RIGHT_TIMES);
            sAllExtraFieldList.add(EXTRA_FIELDS_ANCHOR_CARD_PLATFORMS);
        }
        // Copying into a new list means a caller can change the result without touching the shared
        // cache.
        result.addAll(sAllExtraFieldList);
        return result;
    }

    /**
     * 客户端默认请求的额外字段
     */
    public static String getCommonExtraFieldsStr() {
        // Returns the cached string when it is not empty; otherwise it joins six names, all of
        // which also appear in getCommonExtraFieldList, into
        // "family_type,has_unreceived_rewards,is_banned,is_live,is_signed_anchor,joined_family_count"
        // and caches that.
        if (!StringUtils.isEmpty(sAllExtraFieldsStr)) {
            return sAllExtraFieldsStr;
        } else {
            List<String> extraFieldList = new ArrayList<>();
            extraFieldList.add(EXTRA_FIELDS_FAMILY_TYPE);
            extraFieldList.add(EXTRA_FIELDS_HAS_UNRECEIVED_REWARDS);
            extraFieldList.add(EXTRA_FIELDS_IS_BANNED);
            extraFieldList.add(EXTRA_FIELDS_IS_LIVE);
            extraFieldList.add(EXTRA_FIELDS_IS_SIGNED_ANCHOR);
            extraFieldList.add(EXTRA_FIELDS_JOINED_FAMILY_COUNT);
            sAllExtraFieldsStr = getExtraFieldsStr(extraFieldList);
        }
        return sAllExtraFieldsStr;
    }

    /**
     * Joins names with commas and no spaces: [a, b, c] gives "a,b,c", a one-item list gives just
     * that item, and an empty or null list gives "". StringBuilder appends a null entry as the
     * text null.
     */
    public static String getExtraFieldsStr(List<String> extraFieldList) {
        if (extraFieldList == null) {
            return "";
        }

        StringBuilder fieldsBulider = new StringBuilder();
        int size = extraFieldList.size();
        for (int i = 0; i < size; i++) {
            String value = extraFieldList.get(i);
            fieldsBulider.append(value);
            // The comma is added only between items: with size 3, commas follow indices 0 and 1,
            // so there is no trailing separator.
            if (i != size - 1) {
                fieldsBulider.append(",");
            }
        }
        return fieldsBulider.toString();
    }

    /**
     * True only for a non-null user whose avatarUrl is set and whose urls collection
     * CollectionUtils reports as non-empty.
     */
    public static final boolean isAvatarValid(User user) {
        return user != null && user.avatarUrl != null && !CollectionUtils.isEmpty(user.avatarUrl.urls);
    }

    public static final boolean isValid(User user) {
        return user != null && !StringUtils.isEmpty(user.uid);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        // Compares exact classes rather than using instanceof, so a subclass instance never equals
        // a plain User, even with the same uid.
        if (o == null || getClass() != o.getClass())
            return false;

        User user = (User) o;
        // Two users that both have a null uid are equal; otherwise the uid strings must match.
        return uid != null ? uid.equals(user.uid) : user.uid == null;
    }

    @Override
    public int hashCode() {
        // Matches equals: the same uid gives the same hash, and a null uid hashes to 0.
        return uid != null ? uid.hashCode() : 0;
    }

    public int getAge() {
        // Multiplying the long birthday by 1000 gives the milliseconds that Date expects, and the
        // product stays a long, so it cannot overflow as an int would; TimeUtils works out the age
        // from that Date.
        return TimeUtils.getAgeByBirthday(new Date(birthday * 1000));
    }

    public String getPersonWebSite() {
        return personal_website == null ? "" : personal_website;
    }

    /**
     * Maps each of the five relationship codes to a string fetched from ResUtils by a fixed id;
     * any other code falls through to "".
     */
    public String getRelationShipStr() {
        switch (relationship) {
            case RELATIONSHIP_SECRET:
                return ResUtils.getString(2131821803);
            case RELATIONSHIP_SINGLE:
                return ResUtils.getString(2131821809);
            case RELATIONSHIP_IN_RELATIONSHIP:
                return ResUtils.getString(2131821769);
            case RELATIONSHIP_MARRIED:
                return ResUtils.getString(2131821780);
            case RELATIONSHIP_HOMOSEX:
                return ResUtils.getString(2131821768);
        }
        return "";
    }

    public int getRank() {
        return rank;
    }

    public boolean isTop3() {
        return rank >= 1 && rank <= 3;
    }

    /**
     * Never returns null: null or empty gives "", and each newline becomes a space so the name
     * fits on one line, e.g. "a\nb" becomes "a b"; carriage returns are left as they are.
     */
    public String getScreenName() {
        if (TextUtils.isEmpty(screenName)) {
            return "";
        } else {
            return screenName.replace("\n", " ");
        }

    }

    /**
     * Stores the value as given; newlines and null are handled only on read, in getScreenName.
     */
    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /**
     * 判断自己是否已经关注此用户
     */
    public boolean isFollowing() {
        // True for RELATION_FOLLOW_TARGET and RELATION_FOLLOW_BOTH; RELATION_FOLLOW_ME,
        // RELATION_FOLLOW_UNKNOW and the default 0 give false.
        return relation == User.RELATION_FOLLOW_TARGET || relation == User.RELATION_FOLLOW_BOTH;
    }

    /**
     * Replaces any earlier code, including RELATION_FOLLOW_BOTH or RELATION_FOLLOW_ME, so
     * afterwards relation holds only TARGET or UNKNOW.
     */
    public void setFollowingState(boolean following) {
        this.relation = following ? User.RELATION_FOLLOW_TARGET : User.RELATION_FOLLOW_UNKNOW;
    }

    /**
     * The nested show takes precedence; only when there is none does the isLive int decide, with 1
     * meaning live.
     */
    public boolean isLive() {
        if (show != null) {
            return show.isLive();
        }
        return isLive == 1;
    }

    @Override
    public String toString() {
        // Returns the JSON text that JacksonUtils produces for this object.
        return JacksonUtils.writeValueAsString(this);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags.
        return 0;
    }

    /**
     * Writes a fixed sequence of values. The Parcel constructor must read the same types in
     * exactly this order, because a Parcel carries no field names and a single shift misreads
     * every later value. A field that is not written here comes back from a round trip with its
     * initial value, so a new field has to be added to both methods at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uid);
        dest.writeString(this.imId);
        dest.writeString(this.screenName);
        // writeParcelable also records the class name, so a null image comes back as null.
        dest.writeParcelable(this.largeImageUrl, flags);
        dest.writeParcelable(this.avatarUrl, flags);
        dest.writeStringList(this.multiImgs);
        dest.writeInt(this.canShare);
        dest.writeParcelable(this.show, flags);
        dest.writeInt(this.gender);
        dest.writeLong(this.birthday);
        dest.writeString(this.signature);
        dest.writeString(this.personal_website);
        dest.writeString(this.description);
        dest.writeInt(this.relationship);
        dest.writeString(this.city);
        dest.writeString(this.country);
        dest.writeInt(this.isCertified);
        dest.writeInt(this.isOfficial);
        dest.writeString(this.profession);
        dest.writeInt(this.level);
        dest.writeString(this.followCount);
        dest.writeParcelable(this.skinConfig, flags);
        dest.writeString(this.followerCount);
        dest.writeLong(this.credits);
        dest.writeLong(this.totalSendCredits);
        dest.writeInt(this.relation);
        dest.writeString(this.authKey);
        // A boolean goes as one byte, 1 or 0.
        dest.writeByte(this.isBlocked ? (byte) 1 : (byte) 0);
        dest.writeString(this.largeImageUri);
        dest.writeString(this.avatarUri);
        dest.writeLong(this.receivedCredits);
        dest.writeLong(this.totalReceivedCredits);
        dest.writeByte(this.isAnonymous ? (byte) 1 : (byte) 0);
        dest.writeString(this.displayId);
        dest.writeInt(this.familyType);
        dest.writeInt(this.familyUserLv);
        dest.writeInt(this.bgType);
        dest.writeInt(this.isLive);
        dest.writeInt(this.isBanned);
        dest.writeString(this.roomId);
        dest.writeString(this.showId);
        dest.writeInt(this.platform);
        dest.writeString(this.hasUnreceivedRewardsMsg);
        dest.writeInt(this.isSignedAnchor);
        dest.writeByte(this.isNew ? (byte) 1 : (byte) 0);
        dest.writeInt(this.joinedFamilyCount);
        dest.writeInt(this.relationFamilyCount);
        // A null array or list is written with length -1 and read back as null.
        dest.writeStringArray(this.levelPermissions);
        dest.writeStringList(this.tagList);
        // Typed lists leave out each element's class name, so reading needs PlatformBean.CREATOR.
        dest.writeTypedList(this.platforms);
        dest.writeInt(this.worldCupGuessRightTimes);
        dest.writeInt(this.anchorAvatarBorder);
        dest.writeInt(this.rank);
    }

    /**
     * Mirrors writeToParcel value for value; CREATOR calls it.
     */
    protected User(Parcel in) {
        this.uid = in.readString();
        this.imId = in.readString();
        this.screenName = in.readString();
        // The ImageInfo class loader lets readParcelable load the class named in the parcel.
        this.largeImageUrl = in.readParcelable(ImageInfo.class.getClassLoader());
        this.avatarUrl = in.readParcelable(ImageInfo.class.getClassLoader());
        this.multiImgs = in.createStringArrayList();
        this.canShare = in.readInt();
        this.show = in.readParcelable(Show.class.getClassLoader());
        this.gender = in.readInt();
        this.birthday = in.readLong();
        this.signature = in.readString();
        this.personal_website = in.readString();
        this.description = in.readString();
        this.relationship = in.readInt();
        this.city = in.readString();
        this.country = in.readString();
        this.isCertified = in.readInt();
        this.isOfficial = in.readInt();
        this.profession = in.readString();
        this.level = in.readInt();
        this.followCount = in.readString();
        this.skinConfig = in.readParcelable(SkinConfig.class.getClassLoader());
        this.followerCount = in.readString();
        this.credits = in.readLong();
        this.totalSendCredits = in.readLong();
        this.relation = in.readInt();
        this.authKey = in.readString();
        // Any non-zero byte reads as true.
        this.isBlocked = in.readByte() != 0;
        this.largeImageUri = in.readString();
        this.avatarUri = in.readString();
        this.receivedCredits = in.readLong();
        this.totalReceivedCredits = in.readLong();
        this.isAnonymous = in.readByte() != 0;
        this.displayId = in.readString();
        this.familyType = in.readInt();
        this.familyUserLv = in.readInt();
        this.bgType = in.readInt();
        this.isLive = in.readInt();
        this.isBanned = in.readInt();
        this.roomId = in.readString();
        this.showId = in.readString();
        this.platform = in.readInt();
        this.hasUnreceivedRewardsMsg = in.readString();
        this.isSignedAnchor = in.readInt();
        this.isNew = in.readByte() != 0;
        this.joinedFamilyCount = in.readInt();
        this.relationFamilyCount = in.readInt();
        this.levelPermissions = in.createStringArray();
        this.tagList = in.createStringArrayList();
        this.platforms = in.createTypedArrayList(PlatformBean.CREATOR);
        this.worldCupGuessRightTimes = in.readInt();
        this.anchorAvatarBorder = in.readInt();
        this.rank = in.readInt();
    }

    /**
     * Static factory that Android requires: createFromParcel delegates to the Parcel constructor,
     * and newArray only allocates an array of the given size, filled with nulls.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
