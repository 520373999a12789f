package net.fenberen.android.dokidoki.util;

import android.widget.ImageView;
import android.widget.TextView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.widget.LevelText;

/**
 * User badges, levels, gender and follow state as the family and show screens show them. The
 * drawing is UserBadgeUtils'.
 */
public class FamilyUtils {

    /**
     * The anchor's level badge on a show item.
     */
    public static void showBadge(User user, ImageView badgeView) {
        // Always uses the anchor level type, whatever the user's role.
        UserBadgeUtils.setLevelIconByType(user, badgeView, UserBadgeUtils.TYPE_ANCHOR_LEVEL);
    }

    public static void showLevelIcon(User user, ImageView levelIcon) {
        UserBadgeUtils.setLevelIcon(user, levelIcon);
    }

    public static void showLevelText(User user, LevelText levelText, int type, boolean alwaysShowZero) {
        UserBadgeUtils.setLevelBadge(user, levelText, type, alwaysShowZero);
    }

    public static void showGender(int gender, TextView nameView) {
        UserBadgeUtils.setGenderDrawable(gender, nameView);
    }

    /**
     * Gender 1 (male) and 2 (female) put their icon at the end of the name; any other clears it.
     */
    public static void setGenderIcon(int gender, TextView nameView, int maleRes, int femaleRes) {
        UserBadgeUtils.setGenderIcon(gender, nameView, maleRes, femaleRes);
    }

    public static void setFollowState(boolean isFollow, TextView followView) {
        // Passes both the black and the white follow icon; UserBadgeUtils picks one by isFollow.
        UserBadgeUtils.setFollowText(isFollow, followView, R.drawable.ic_follow_black, R.drawable.ic_follow_white);
    }

    /**
     * Relations 1 (I follow) and 3 (both follow) count as following.
     */
    public static boolean isFollowing(int relation) {
        return UserBadgeUtils.isFollowRelation(relation);
    }

    /**
     * A null user or family type 0 counts as no family.
     */
    public static boolean hasFamily(User user) {
        return user != null && user.familyType != 0;
    }
}
