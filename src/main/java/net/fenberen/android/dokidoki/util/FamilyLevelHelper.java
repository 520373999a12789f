package net.fenberen.android.dokidoki.util;

import net.fenberen.android.lib_core.util.ResUtils;

/**
 * A family's level as badge, icon, class name and tier numeral. The tables are LevelUtils'.
 */
public class FamilyLevelHelper {

    /**
     * Gives the same resource as getBadgeIcon.
     */
    public static int getLevelBadge(int level) {
        return LevelUtils.getLevelBadgeRes(level);
    }

    /** The badge image; LevelUtils.getLevelIconRes gives the tier's name (a string), as the family home shows it. */
    public static int getBadgeIcon(int level) {
        return LevelUtils.getLevelBadgeRes(level);
    }

    public static int getLevelNameRes(int level) {
        return LevelUtils.getLevelNameRes(level);
    }

    /**
     * A level with no name resource (-1) gives an empty string without a lookup.
     */
    public static String getLevelName(int level) {
        int resId = getLevelNameRes(level);
        return resId == -1 ? "" : ResUtils.getString(resId);
    }

    /**
     * The level's place within its tier as a Roman numeral (Ⅰ..Ⅴ).
     */
    public static String getLevelText(int level) {
        return LevelUtils.toRomanNumeral(level);
    }
}
