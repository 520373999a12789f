/*
 * Maps a numeric supporter level to tier resources, with five levels per tier. A tier index of
 * (level - 1) / 5 is floored at 0. For icons, badges and star drawables it is also capped at 6,
 * then used to pick from typed resource arrays or a fixed drawable switch. toRomanNumeral gives
 * the level's position inside its tier.
 */
package net.fenberen.android.dokidoki.util;

import android.content.res.TypedArray;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.lib_core.Framework;

public class LevelUtils {

    /**
     * Java division truncates toward zero. Levels 1–5 give 0, 6–10 give 1, level 0 also gives 0,
     * and levels -4 and below give negative values.
     */
    public static int getLevelIndex(int level){
        return (level - 1) / 5;
    }

    public static int getLevelIconRes(int level) {
        TypedArray ids = Framework.getApp().getResources().obtainTypedArray(R.array.ic_supporter_level_avatars);
        // -1 is returned when the array has no resource at that index.
        int resId = ids.getResourceId(clampLevelIndex(level), -1);
        ids.recycle();
        return resId;
    }

    /**
     * The result is always within 0 to 6; for example level 40 gives 7, which is capped to 6.
     */
    public static int clampLevelIndex(int level) {
        int index = nonNegativeLevelIndex(level);
        if (index > 6) index = 6;
        return index;
    }

    public static int nonNegativeLevelIndex(int level) {
        int index = getLevelIndex(level);
        if (index < 0) index = 0;
        return index;
    }

    public static int getLevelBadgeRes(int level) {
        TypedArray ids = Framework.getApp().getResources().obtainTypedArray(R.array.ic_supporter_level_small);
        int resId = ids.getResourceId(clampLevelIndex(level), -1);
        ids.recycle();
        return resId;
    }

    public static int getLevelNameRes(int level) {
        TypedArray ids = Framework.getApp().getResources().obtainTypedArray(R.array.value_supporter_class);
        // Shifted up by one, so array entry 0 is never chosen. Levels 31 and above reach 7 or more
        // and return -1.
        int index = nonNegativeLevelIndex(level) + 1;
        if (index > 6) return -1;
        int resId = ids.getResourceId(index, -1);
        ids.recycle();
        return resId;
    }

    public static int getLevelDrawableRes(int level){
        int resId;
        switch (clampLevelIndex(level)) {
            case 1:
                resId = R.drawable.se_star_bronze;
                break;
            case 2:
                resId = R.drawable.se_star_silver;
                break;
            case 3:
                resId = R.drawable.se_star_gold;
                break;
            case 4:
                resId = R.drawable.se_star_diamond;
                break;
            case 5:
                resId = R.drawable.se_star_ruby;
                break;
            case 6:
                resId = R.drawable.se_star_platinum;
                break;
            case 0:
            default:
                resId = R.drawable.se_star_empty;
                break;
        }
        return resId;
    }

    /**
     * Remainder 0 maps to Ⅴ, so level 10 gives Ⅴ and level 7 gives Ⅱ. Negative levels give a
     * negative remainder and fall through to the empty string.
     */
    public static String toRomanNumeral(int level) {
        int index = level % 5;
        switch (index) {
            case 1:
                return "Ⅰ";
            case 2:
                return "Ⅱ";
            case 3:
                return "Ⅲ";
            case 4:
                return "Ⅳ";
            case 0:
                return "Ⅴ";
        }
        return "";
    }
}
