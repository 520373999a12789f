package net.fenberen.android.dokidoki.page.dialog.clockin;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * The seventh day's cell takes two columns of the calendar grid.
 */
public final class ClockInSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    /**
     * Package-private, so only classes in this package can create it.
     */
    ClockInSpanSizeLookup() {
    }

    @Override
    public int getSpanSize(int index) {
        // Index 6 is the seventh day, the last cell of the two-row, 4-column grid, so it takes 2
        // columns.
        if (index == 6) {
            return 2;
        }
        return 1;
    }
}
