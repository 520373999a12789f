/*
 * Helpers for profile display. They fetch a user with extra fields picked by a screen type, and
 * they decorate TextViews and ImageViews with follow, relation, gender and level indicators. The
 * level helpers share one pattern: hide the view for a missing or official user, pick a level
 * field by TYPE_* constant, map it to a drawable through a banded lookup, and show the view only
 * when the lookup does not return -1. The banded lookups group levels into bands of five or ten.
 */
package net.fenberen.android.dokidoki.util;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.widget.LevelText;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.ResUtils;

public class UserBadgeUtils {
    /**
     * Type constants that choose which level a helper reads: richLevel, anchorLevel or level. They
     * are also passed on to LevelText.setLevel.
     */
    public static final int TYPE_RICH_LEVEL = 10001;
    public static final int TYPE_ANCHOR_LEVEL = 10000;
    public static final int TYPE_USER_LEVEL = 10002;

    /**
     * Requests the user with an empty reasons string and the extra field names listed for the
     * given type; the result arrives on the callback.
     */
    public static void fetchUsers(String fuid, String source, int type, ApiCallback<User> callback) {
        DokiApi.requestUserInfo2(fuid, source, "", getExtraFieldsForType(type), callback);
    }

    /**
     * Status 1 shows the relationship drawable and status 2 the mutual one, sized 15dp square at
     * the end of the text. Any other status clears all compound drawables. If the chosen resource
     * yields no drawable, the view is left unchanged.
     */
    public static void setStatusDrawable(int status, TextView view, int relationship, int mutual) {
        switch (status) {
            case 1:
                Drawable drawable1 = ResUtils.getCompoundDrawable(relationship);
                if (drawable1 == null) return;
                drawable1.setBounds(0, 0, DisplayUtils.dpToPx(15.0F), DisplayUtils.dpToPx(15.0F));
                view.setCompoundDrawables(null, null, drawable1, null);
                // Also set in relative form so the drawable stays on the end side in right-to-left
                // layouts.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    view.setCompoundDrawablesRelative(null, null, drawable1, null);
                }
                break;
            case 2:
                Drawable drawable2 = ResUtils.getCompoundDrawable(mutual);
                if (drawable2 == null) return;
                drawable2.setBounds(0, 0, DisplayUtils.dpToPx(15.0F), DisplayUtils.dpToPx(15.0F));
                view.setCompoundDrawables(null, null, drawable2, null);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    view.setCompoundDrawablesRelative(null, null, drawable2, null);
                }
                break;
            default:
                view.setCompoundDrawables(null, null, null, null);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    view.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                }
                break;
        }
    }

    /**
     * Builds the list of extra user fields to request for a screen type. Types 104, 107 and 108
     * start from an empty list holding only their own fields. Types 100, 105 and 106 add fields to
     * User.getCommonExtraFieldList(). Types 101, 102 and 103, and any unknown type, use the common
     * list alone. Example: 108 yields just bg_type.
     */
    public static List<String> getExtraFieldsForType(int type) {
        List<String> params = new ArrayList<>();
        switch (type) {
            case 100:
                params = User.getCommonExtraFieldList();
                params.add("is_newbee_anchor");
                params.add("is_guild_anchor");
                break;
            case 101:
            case 102:
                params = User.getCommonExtraFieldList();
                break;
            case 103:
                params = User.getCommonExtraFieldList();
                break;
            case 106:
                params = User.getCommonExtraFieldList();
                params.add("check_level_permissions");
                params.add("family_type");
                break;
            case 104:
                params.add("family_type");
                params.add("has_unreceived_rewards");
                params.add("is_banned");
                params.add("is_live");
                params.add("joined_family_count");
                params.add("family_relation_count");
                params.add("extra_levels");
                break;
            case 105:
                params = User.getCommonExtraFieldList();
                params.add("joined_family_count");
                params.add("family_relation_count");
                params.add("family_type");
                params.add("family_info");
                params.add("t_family_info");
                params.add("extra_levels");
                params.add("anchor_card_decoration");
                break;
            case 107:
                params.add("family_type");
                params.add("bg_type");
                break;
            case 108:
                params.add("bg_type");
                break;
            default:
                params = User.getCommonExtraFieldList();
                break;
        }
        return params;
    }

    /**
     * Same request as fetchUsers, but it passes the caller's reasons string.
     */
    public static void fetchUsersWithExtra(String fuid, String source, String reasonsStr, int type, ApiCallback<User> callback) {
        DokiApi.requestUserInfo2(fuid, source, reasonsStr, getExtraFieldsForType(type), callback);
    }

    /**
     * The followed state uses the pressed resource as the start drawable and the other state uses
     * the normal resource, each with its own string.
     */
    public static void setFollowText(boolean isFollow, TextView followView, int follow_normal_bg_resource_id, int follow_pressed_bg_resource_id) {
        if (isFollow) {
            followView.setText(ResUtils.getString(2131820712));
            followView.setCompoundDrawablesWithIntrinsicBounds(follow_pressed_bg_resource_id, 0, 0, 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                followView.setCompoundDrawablesRelativeWithIntrinsicBounds(follow_pressed_bg_resource_id, 0, 0, 0);
            }
        } else {
            followView.setText(ResUtils.getString(2131820709));
            followView.setCompoundDrawablesWithIntrinsicBounds(follow_normal_bg_resource_id, 0, 0, 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                followView.setCompoundDrawablesRelativeWithIntrinsicBounds(follow_normal_bg_resource_id, 0, 0, 0);
            }
        }
    }

    /**
     * Relations 1 and 3 show the followed state and return true. Every other value shows the
     * unfollowed state and returns false, so the result matches isFollowRelation.
     */
    public static boolean updateFollowText(int relation, TextView followView, int follow_normal_bg_resource_id, int follow_pressed_bg_resource_id) {
        if (relation == 1 || relation == 3) {
            setFollowText(true, followView, follow_normal_bg_resource_id, follow_pressed_bg_resource_id);
            return true;
        } else {
            setFollowText(false, followView, follow_normal_bg_resource_id, follow_pressed_bg_resource_id);
            return false;
        }
    }

    /**
     * Other names callers use for the helpers of this class.
     */
    public static void fetchUserInfo(String fuid, String source, int type, ApiCallback<User> callback) {
        fetchUsers(fuid, source, type, callback);
    }

    public static boolean setFollowTextByRelation(int relation, TextView followView, int follow_normal_bg_resource_id, int follow_pressed_bg_resource_id) {
        return updateFollowText(relation, followView, follow_normal_bg_resource_id, follow_pressed_bg_resource_id);
    }

    /**
     * Relations 1 (I follow) and 3 (both follow) count as following.
     */
    public static boolean isFollowRelation(int relation) {
        return relation == 1 || relation == 3;
    }

    /**
     * Gender 1 (male) and 2 (female) put their icon at the end of the text; any other clears it.
     */
    public static void setGenderIcon(int gender, TextView genderText, int maleResId, int femaleResId) {
        int resId = gender == 1 ? maleResId : (gender == 2 ? femaleResId : 0);
        genderText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, resId, 0);
    }

    /**
     * Picks a background-style drawable for the anchor and rich types and the level badge for the
     * user type. An unknown type keeps -1 and hides the icon. getAnchorBgRes and getRichLevelBgRes
     * never return -1, so only the user type can hide for a low level: level 25 shows
     * level_badge_2, while level 7 hides.
     */
    public static void setLevelIconByType(User user, ImageView levelIcon, int type) {
        if (levelIcon == null) return;
        if (!User.isValid(user)) {
            levelIcon.setVisibility(View.GONE);
            return;
        }
        // An official account (isOfficial == 1) never shows a level icon here.
        if (user.isOfficial == 1) {
            levelIcon.setVisibility(View.GONE);
            return;
        }

        int resId = -1;
        if (type == TYPE_USER_LEVEL) {
            resId = getLevelIconRes(user.level);
        } else if (type == TYPE_ANCHOR_LEVEL) {
            resId = getAnchorBgRes(user.anchorLevel);
        } else if (type == TYPE_RICH_LEVEL) {
            resId = getRichLevelBgRes(user.richLevel);
        }

        // The icon is visible whenever the lookup found something other than -1, and the image is
        // replaced only for a positive ID.
        levelIcon.setVisibility(resId != -1 ? View.VISIBLE : View.GONE);
        if (resId > 0) {
            levelIcon.setImageResource(resId);
        }
    }

    /**
     * Male (1) and female (2) put their drawable at the end of the text in both absolute and
     * relative form; any other value clears all compound drawables.
     */
    public static void setGenderDrawable(int gender, TextView genderText) {
        Drawable drawable;
        switch (gender) {
            case 1:
                drawable = ResUtils.getCompoundDrawable(R.drawable.icon_gender_male);
                genderText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    genderText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
                }
                break;
            case 2:
                drawable = ResUtils.getCompoundDrawable(R.drawable.icon_gender_female);
                genderText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    genderText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
                }
                break;
            default:
                genderText.setCompoundDrawables(null, null, null, null);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    genderText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                }
                break;
        }
    }

    /**
     * An official account gets the official background with the number hidden, and its current
     * visibility is kept. Otherwise a negative level hides the view, and any other level is shown
     * through setLevel with the user type.
     */
    @Deprecated
    public static void setUserLevel(User user, LevelText levelText) {
        if (user == null) {
            return;
        }
        if (levelText == null) {
            return;
        }
        if (user.isOfficial == 1) {
            levelText.setBackgroundResource(R.drawable.level_official_user);
            levelText.setHideLevel(true);
            return;
        }// offical account
        int level = user.level;
        levelText.setHideLevel(false);
        if (level < 0) {
            levelText.setVisibility(View.GONE);
        } else {
            levelText.setVisibility(View.VISIBLE);
        }
        levelText.setLevel(level, TYPE_USER_LEVEL);

    }

    /**
     * Maps a plain level through getLevelIconRes, so below 10 the icon is hidden and from 10 up it
     * shows that band's badge.
     */
    public static void setLevelIconByLevel(int level, ImageView levelIcon) {
        if (levelIcon == null) return;
        int resId = getLevelIconRes(level);
        levelIcon.setVisibility(resId != -1 ? View.VISIBLE : View.GONE);
        if (resId > 0) {
            levelIcon.setImageResource(resId);
        }
    }

    /**
     * Rich and anchor types hide the badge for official users, while the user type instead shows
     * the official background with the number hidden. An unrecognised type leaves userLevel at -1,
     * which hides the badge below.
     */
    public static void setLevelBadge(User user, LevelText level, int type, boolean alwaysShowZero) {
        if (null == user || null == level) {
            return;
        }
        int userLevel = -1;
        if (type == TYPE_RICH_LEVEL) {
            if (user.isOfficial == 1) {
                level.setVisibility(View.GONE);
                return;
            }
            userLevel = user.richLevel;
        } else if (type == TYPE_ANCHOR_LEVEL) {
            if (user.isOfficial == 1) {
                level.setVisibility(View.GONE);
                return;
            }
            userLevel = user.anchorLevel;
        } else if (type == TYPE_USER_LEVEL) {
            if (user.isOfficial == 1) {
                level.setBackgroundResource(R.drawable.level_official_user_new);
                level.setHideLevel(true);
                return;
            }
            userLevel = user.level;
        }
        // A level of 0 is shown as 1; for example, an anchorLevel of 0 displays as level 1.
        if (userLevel == 0) {
            userLevel = 1;
        }

        if (userLevel < 0) {
            // Level hide
            level.setVisibility(View.GONE);
            return;
        }
        if (userLevel == 0 && !alwaysShowZero) {
            level.setVisibility(View.GONE);
            return;
        }
        level.setVisibility(View.VISIBLE);
        level.setLevel(userLevel, type);
    }

    /**
     * Hides the icon for an invalid or official user. Otherwise it passes user.level to
     * setLevelIconByLevel, which hides the icon below level 10.
     */
    public static void setLevelIcon(User user, ImageView levelIcon) {

        if (!User.isValid(user)) {
            levelIcon.setVisibility(View.GONE);
            return;
        }

        if (user.isOfficial == 1) {
            levelIcon.setVisibility(View.GONE);
            return;
        }// offical account
        setLevelIconByLevel(user.level, levelIcon);

    }

    /**
     * Levels below 1 are raised to 1, and getRichLevelRes returns -1 for levels 1 to 5. So any
     * rich level under 6 hides the icon, while level 7 shows the 6–10 drawable.
     */
    public static void setRichLevelIcon(int richLevel, ImageView levelIcon) {
        if (levelIcon == null) return;
        richLevel = richLevel < 1 ? 1 : richLevel;
        int resId = getRichLevelRes(richLevel);
        levelIcon.setVisibility(resId != -1 ? View.VISIBLE : View.GONE);
        if (resId > 0) {
            levelIcon.setImageResource(resId);
        }
    }

    /**
     * Works like setLevelIconByType but uses icon-style lookups for the anchor and rich types.
     * Neither lookup returns -1, so only the user type can hide the icon for a low level.
     */
    public static void setLevelIconForType(User user, ImageView levelIcon, int type) {
        if (levelIcon == null) return;
        if (!User.isValid(user)) {
            levelIcon.setVisibility(View.GONE);
            return;
        }
        if (user.isOfficial == 1) {
            levelIcon.setVisibility(View.GONE);
            return;
        }// offical account

        int resId = -1;
        if (type == TYPE_USER_LEVEL) {
            resId = getLevelIconRes(user.level);
        } else if (type == TYPE_ANCHOR_LEVEL) {
            resId = getAnchorIconRes(user.anchorLevel);
        } else if (type == TYPE_RICH_LEVEL) {
            resId = getAnchorLevelRes(user.richLevel);
        }

        levelIcon.setVisibility(resId != -1 ? View.VISIBLE : View.GONE);
        if (resId > 0) {
            levelIcon.setImageResource(resId);
        }

    }

    /**
     * Maps anchor levels to bands: 0, 6–10, 11–15, 16–20, 21–25, 26–30, 31–35, 36–40, and 41 and
     * up. Levels 1–5 and negative levels fall through to the last return, which gives the same
     * drawable as level 0. Example: 23 falls in the 21–25 band.
     */
    public static int getAnchorIconRes(int anchorLevel) {
        if (anchorLevel == 0) {
            return 2131230814;
        } else if (anchorLevel >= 6 && anchorLevel < 11) {
            return 2131230815;
        } else if (anchorLevel >= 11 && anchorLevel < 16) {
            return 2131230816;
        } else if (anchorLevel >= 16 && anchorLevel < 21) {
            return 2131230817;
        } else if (anchorLevel >= 21 && anchorLevel < 26) {
            return 2131230818;
        } else if (anchorLevel >= 26 && anchorLevel < 31) {
            return 2131230819;
        } else if (anchorLevel >= 31 && anchorLevel < 36) {
            return 2131230820;
        } else if (anchorLevel >= 36 && anchorLevel < 41) {
            return 2131230821;
        } else if (anchorLevel >= 41) {
            return 2131230822;
        }
        return 2131230814;
    }

    /**
     * Same bands as getAnchorIconRes, giving background drawables; levels 1–5 and negative levels
     * get the level-0 drawable.
     */
    public static int getAnchorBgRes(int anchorLevel) {
        if (anchorLevel == 0) {
            return 2131230823;
        } else if (anchorLevel >= 6 && anchorLevel < 11) {
            return 2131230824;
        } else if (anchorLevel >= 11 && anchorLevel < 16) {
            return 2131230825;
        } else if (anchorLevel >= 16 && anchorLevel < 21) {
            return 2131230826;
        } else if (anchorLevel >= 21 && anchorLevel < 26) {
            return 2131230827;
        } else if (anchorLevel >= 26 && anchorLevel < 31) {
            return 2131230828;
        } else if (anchorLevel >= 31 && anchorLevel < 36) {
            return 2131230829;
        } else if (anchorLevel >= 36 && anchorLevel < 41) {
            return 2131230830;
        } else if (anchorLevel >= 41) {
            return 2131230822;
        }
        return 2131230823;
    }

    /**
     * Bands of ten starting at 10. Below 10 returns -1, 10–19 gives level_badge_1, and each
     * further ten gives the next badge, up to level_badge_20 for 200 and above. Example: 137 gives
     * level_badge_13.
     */
    public static int getLevelIconRes(int level) {
        if (level < 10) {
            return -1;
        } else if (level < 20) {
            return R.drawable.level_badge_1;
        } else if (level < 30) {
            return R.drawable.level_badge_2;
        } else if (level < 40) {
            return R.drawable.level_badge_3;
        } else if (level < 50) {
            return R.drawable.level_badge_4;
        } else if (level < 60) {
            return R.drawable.level_badge_5;
        } else if (level < 70) {
            return R.drawable.level_badge_6;
        } else if (level < 80) {
            return R.drawable.level_badge_7;
        } else if (level < 90) {
            return R.drawable.level_badge_8;
        } else if (level < 100) {
            return R.drawable.level_badge_9;
        } else if (level < 110) {
            return R.drawable.level_badge_10;
        } else if (level < 120) {
            return R.drawable.level_badge_11;
        } else if (level < 130) {
            return R.drawable.level_badge_12;
        } else if (level < 140) {
            return R.drawable.level_badge_13;
        } else if (level < 150) {
            return R.drawable.level_badge_14;
        } else if (level < 160) {
            return R.drawable.level_badge_15;
        } else if (level < 170) {
            return R.drawable.level_badge_16;
        } else if (level < 180) {
            return R.drawable.level_badge_17;
        } else if (level < 190) {
            return R.drawable.level_badge_18;
        } else if (level < 200) {
            return R.drawable.level_badge_19;
        } else {
            return R.drawable.level_badge_20;
        }
    }

    /**
     * Same bands as the anchor lookups, but 0, 1–5 and negative levels return -1, which callers
     * treat as hide.
     */
    public static int getRichLevelRes(int richLevel) {
        if (richLevel == 0) {
            return -1;
        } else if (richLevel >= 6 && richLevel < 11) {
            return 2131233838;
        } else if (richLevel >= 11 && richLevel < 16) {
            return 2131233839;
        } else if (richLevel >= 16 && richLevel < 21) {
            return 2131233840;
        } else if (richLevel >= 21 && richLevel < 26) {
            return 2131233841;
        } else if (richLevel >= 26 && richLevel < 31) {
            return 2131233842;
        } else if (richLevel >= 31 && richLevel < 36) {
            return 2131233843;
        } else if (richLevel >= 36 && richLevel < 41) {
            return 2131233844;
        } else if (richLevel >= 41) {
            return 2131233845;
        }
        return -1;
    }

    /**
     * Same banding as getAnchorIconRes over a second drawable set; unmatched levels get the
     * level-0 drawable.
     */
    public static int getAnchorLevelRes(int anchorLevel) {
        if (anchorLevel == 0) {
            return 2131233799;
        } else if (anchorLevel >= 6 && anchorLevel < 11) {
            return 2131233800;
        } else if (anchorLevel >= 11 && anchorLevel < 16) {
            return 2131233801;
        } else if (anchorLevel >= 16 && anchorLevel < 21) {
            return 2131233802;
        } else if (anchorLevel >= 21 && anchorLevel < 26) {
            return 2131233803;
        } else if (anchorLevel >= 26 && anchorLevel < 31) {
            return 2131233804;
        } else if (anchorLevel >= 31 && anchorLevel < 36) {
            return 2131233805;
        } else if (anchorLevel >= 36 && anchorLevel < 41) {
            return 2131233806;
        } else if (anchorLevel >= 41) {
            return 2131233807;
        }
        return 2131233799;
    }

    /**
     * Same banding again, giving rich level background drawables; unmatched levels get the level-0
     * drawable.
     */
    public static int getRichLevelBgRes(int richLevel) {
        if (richLevel == 0) {
            return 2131233808;
        } else if (richLevel >= 6 && richLevel < 11) {
            return 2131233809;
        } else if (richLevel >= 11 && richLevel < 16) {
            return 2131233810;
        } else if (richLevel >= 16 && richLevel < 21) {
            return 2131233811;
        } else if (richLevel >= 21 && richLevel < 26) {
            return 2131233812;
        } else if (richLevel >= 26 && richLevel < 31) {
            return 2131233813;
        } else if (richLevel >= 31 && richLevel < 36) {
            return 2131233814;
        } else if (richLevel >= 36 && richLevel < 41) {
            return 2131233815;
        } else if (richLevel >= 41) {
            return 2131233816;
        }
        return 2131233808;
    }



    /**
     * Value 3 belongs to both groups: A is 2 or 3, and B is 1 or 3. Zero and any other value
     * belong to neither.
     */
    public static boolean isSpecialGroupA(int specialGroup) {
        return (specialGroup == 2 || specialGroup == 3);
    }

    public static boolean isSpecialGroupB(int specialGroup) {
        return (specialGroup == 1 || specialGroup == 3);
    }
}
