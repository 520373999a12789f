package net.fenberen.android.dokidoki.item;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.bean.Show;

/**
 * Show card of the nearby page: the card (overlay) enters the room, the avatar opens the profile.
 */
public class LatestShowNewItem extends LatestShowItem {

    public LatestShowNewItem(Show show, boolean hasMagicBox, boolean hasActivity) {
        super(show, hasMagicBox, hasActivity);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_latest_show_new;
    }

    @Override
    protected int[] getClickViewIds() {
        // This replaces the parent's ids, so the follow button and tag take no taps on this card.
        return new int[]{R.id.overlay, R.id.avatar};
    }
}
