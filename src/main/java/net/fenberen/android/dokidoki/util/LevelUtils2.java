/*
 * Maps a user level to drawable resource ids and colors taken from typed array resources, with a
 * type code choosing the array and the index. The star index is ceil(level/5) capped at 9, and the
 * badge index is level/10 clamped to 0..9. Type 10002 uses the badge index and other types use the
 * star index, while 10000 and 10001 select other arrays in some methods. A lookup that throws
 * falls back to a fixed resource. A one-time flag is also kept in Preference.
 */
package net.fenberen.android.dokidoki.util;

import android.content.Context;
import android.content.res.TypedArray;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.lib_core.preference.Preference;

public class LevelUtils2 {

    public static boolean isFirstLaunch() {
        // Returns true only after setFirstLaunchDone has stored the flag; until then the default
        // is false.
        return Preference.getBoolean("FirstLunchLevel", false);
    }

    public static void setFirstLaunchDone() {
        if (!isFirstLaunch()) {
            Preference.putBoolean("FirstLunchLevel", true);
        }
    }

    /**
     * 根据等级和类型获取等级图标的resId
     */
    public static int getLevelIconRes(Context context, int level, int type) {
        if (context == null) {
            return R.drawable.v6_img_level_1;
        }

        int iconArray = 2130903060;
        int resId = R.drawable.v6_img_level_1;
        int index = getLevelStarIndex(level);
        // Types other than 10002 and 10000 keep the star index and the first array.
        if (type == 10002) {
            index = getLevelBadgeIndex(level);
        } else if (type == 10000) {
            iconArray = 2130903044;
        }

        try {
            TypedArray ta = context.getResources().obtainTypedArray(iconArray);
            // An entry that is not a resource gives -1. If the lookup throws, types 10000 and
            // 10001 get their fallbacks, and any other type keeps v6_img_level_1.
            resId = ta.getResourceId(index, -1);
            ta.recycle();
        } catch (Exception e) {
            if (type == 10000) {
                resId = 2131230832;
            } else if (type == 10001) {
                resId = R.drawable.v6_img_level_1;
            }
        }

        return resId;
    }

    public static int getLevelStarIndex(int level) {

        // 星级数量，最大9颗星
        if (level <= 0) {
            return 0;
        }

        // Level 3 gives index 1, level 5 gives 1, level 6 gives 2, and level 41 gives 9 after the
        // cap, so the index equals ceil(level/5).
        int yu = level / 5;
        int cha = level % 5;
        int index = 0;

        if (yu == 0 && cha != 0) {
            index = yu + 1;
        }

        if (yu != 0 && cha == 0) {
            index = yu;
        }

        if (yu != 0 && cha != 0) {
            index = yu + 1;
        }

        return index > 9 ? 9 : index;
    }

    /**
     * 获取等级徽章的resId
     */
    public static int getLevelBadgeRes(Context context, int level) {
        if (context == null) {
            return R.drawable.v6_ic_level_badge_0;
        }
        int resId = R.drawable.v6_ic_level_badge_0;
        TypedArray ta = context.getResources().obtainTypedArray(2130903057);
        int index = getLevelBadgeIndex(level);
        // This lookup has no try, and a missing entry gives -1.
        resId = ta.getResourceId(index, -1);
        ta.recycle();
        return resId;
    }

    /**
     * 获取等级ColorProgress的颜色，下标超出数组时取最后一个
     */
    public static int getLevelProgressColor(Context context, int level) {
        int[] colorList = context.getResources().getIntArray(2130903055);
        int index = getLevelBadgeIndex(level);
        // Example: index 9 with six colors is clamped to 5.
        index = index > colorList.length - 1 ? colorList.length - 1 : index;
        return colorList[index];
    }

    /**
     * 根据不同的类型，获取等级的颜色
     */
    public static int getLevelColor(Context context, int level, int type) {
        if (context == null) {
            return R.color.color_level_blue;
        }

        int color = R.color.color_level_blue;
        int colorArray = 2130903058;
        int index = getLevelStarIndex(level);

        if (type == 10002) {
            index = getLevelBadgeIndex(level);
        } else if (type == 10000) {
            colorArray = 2130903042;
        }

        try {
            int[] colorList = context.getResources().getIntArray(colorArray);
            if (index < 0 && index >= colorList.length) {
                return color;
            }

            // An out-of-range index throws here and lands in the catch, which returns Green for
            // type 10000 and color_level_blue otherwise.
            return colorList[index];
        } catch (Exception e) {
            if (type == 10000) {
                return R.color.Green;
            }
            return color;
        }
    }

    public static int getLevelBadgeIndex(int level) {
        // For example, 37 gives 3, 120 is capped to 9, and -15 gives -1, which is raised to 0.
        level = level / 10;
        if (level < 0) {
            level = 0;
        }
        return level > 9 ? 9 : level;
    }

    /**
     * 根据不同的类型，获取等级的backgroundResId
     */
    public static int getLevelBackgroundRes(Context context, int level, int type) {
        if (context == null) {
            return R.drawable.v6_img_level_1;
        }

        int imgResId = 2130903060;
        int index = getLevelStarIndex(level);

        // Type 10002 uses the badge index on the default array, while 10000 and 10001 keep the
        // star index on their own arrays.
        if (type == 10002) {
            index = getLevelBadgeIndex(level);
        } else if (type == 10000) {
            imgResId = 2130903043;
        } else if (type == 10001) {
            imgResId = 2130903059;
        }

        try {
            TypedArray ta = context.getResources().obtainTypedArray(imgResId);
            int resId = ta.getResourceId(index, -1);
            ta.recycle();
            return resId;
        } catch (Exception e) {
            if (type == 10000) {
                return 2131230832;
            }
            return R.drawable.v6_img_level_1;
        }

    }
}
