package net.fenberen.android.dokidoki.item;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.bean.Show;

/**
 * Row of the watch history: the show's cover, anchor, title and live / replay mark; a tap on the
 * row opens the show.
 */
public class HistoryItem extends ShowItem {

    public HistoryItem(Show show) {
        super(show, null);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_history_show;
    }

    @Override
    protected int[] getClickViewIds() {
        // No child view gets its own listener, so a tap anywhere on the row counts as the row tap.
        return new int[0];
    }
}
