package net.fenberen.android.dokidoki.util;

import android.content.Context;

/**
 * The fan level icon of a family member. The tables are LevelUtils2'.
 */
public class FansLevelUtils {

    public static int getLevelIcon(Context context, int level) {
        // Fan levels use the user level type.
        return LevelUtils2.getLevelIconRes(context, level, UserBadgeUtils.TYPE_USER_LEVEL);
    }
}
