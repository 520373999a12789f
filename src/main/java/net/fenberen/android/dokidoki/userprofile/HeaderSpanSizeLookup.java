/*
 * Span rule that gives every position two spans, so in a two-column grid each item fills a whole
 * row.
 */
package net.fenberen.android.dokidoki.userprofile;

import androidx.recyclerview.widget.GridLayoutManager;

public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    @Override
    public int getSpanSize(int position) {
        return 2;
    }
}
