package net.fenberen.android.dokidoki.item;

/**
 * Share target of the share dialog: icon and name (resource ids).
 */
public class ShareItem extends BaseShareItem {

    public ShareItem(int iconRes, int textRes) {
        // The third BaseShareItem argument is always false for share targets built here.
        super(iconRes, textRes, false);
    }
}
