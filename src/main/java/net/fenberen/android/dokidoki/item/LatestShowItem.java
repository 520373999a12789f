package net.fenberen.android.dokidoki.item;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.bean.Show;

/**
 * Grid card of the latest / feed lists. Taps on the card (cl_layout in the feed, the cover
 * audience_list_item_layer2 in the latest list), the avatar (abiv_avator), the follow button and the
 * tag go to the list's click listener.
 * The int form is used by the channel feed and keeps the page's source code for the card.
 */
public class LatestShowItem extends ShowItem {

    protected boolean hasMagicBox;
    protected boolean hasActivity;
    /**
     * Stays 0 with the boolean constructor, which selects the latest-list click target in
     * getClickViewIds.
     */
    protected int source;

    public LatestShowItem(Show show, boolean hasMagicBox, boolean hasActivity) {
        super(show, null);
        this.hasMagicBox = hasMagicBox;
        this.hasActivity = hasActivity;
    }

    /**
     * Passing source 0 here makes the card behave like the latest list. hasMagicBox stays false in
     * this form.
     */
    public LatestShowItem(Show show, int source, boolean hasActivity) {
        super(show, null);
        this.source = source;
        this.hasActivity = hasActivity;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_latest_show_card;
    }

    /**
     * The channel feed (the int form) handles a tap on the card (cl_layout), the latest list one on the cover
     * (audience_list_item_layer2): only that one of the two takes taps, so a tap on the cover reaches the card.
     */
    @Override
    protected int[] getClickViewIds() {
        int card = source != 0 ? R.id.cl_layout : R.id.audience_list_item_layer2;
        return new int[]{card, R.id.abiv_avator, R.id.follow_button, R.id.tv_tag};
    }
}
