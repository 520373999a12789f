package net.fenberen.android.dokidoki.userprofile;

/**
 * Full-width "no videos" row shown below a user's live records.
 */
public class DynamicEmptyItem extends NoDynamicItem {

    public DynamicEmptyItem(Object data) {
        // Layout and binding come wholly from NoDynamicItem.
        super();
    }
}
