package net.fenberen.android.dokidoki.util;

import net.fenberen.android.dokidoki.bean.User;

public class UserUtils {

    /**
     * Whether the user is the logged-in user.
     */
    public static boolean isLoginUser(User user) {
        return CommonUtils.isLoginUser(user);
    }
}
