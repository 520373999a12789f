package net.fenberen.android.dokidoki.item.share;

import java.util.ArrayList;

import net.fenberen.android.dokidoki.item.ShareItem;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;

/**
 * Share targets of the share dialog: one item per icon / title pair.
 */
public class AnchorItemBuilder {

    /**
     * Shares its name with item.builder.AnchorItemBuilder; the import picks which one.
     */
    public static ArrayList<ShareItem> buildItems(int[] icons, int[] titles) {
        return ItemListFactory.toShareItems(icons, titles);
    }
}
