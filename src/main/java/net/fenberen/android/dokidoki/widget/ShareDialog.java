package net.fenberen.android.dokidoki.widget;

import android.app.Activity;

import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.util.share.ShareHelper;

/**
 * Share sheet of the user's own profile: the profile share sheet without block, sharing directly.
 */
public class ShareDialog extends ShareDialog2 {

    /**
     * Returns this subclass, so the setData call below is available.
     */
    public static ShareDialog newInstance() {
        return new ShareDialog();
    }

    /**
     * Same as setup: a null source falls back to PROFILE.
     */
    public void setData(Activity activity, User user, ShareHelper.ShareSource source) {
        setup(activity, user, source);
    }
}
