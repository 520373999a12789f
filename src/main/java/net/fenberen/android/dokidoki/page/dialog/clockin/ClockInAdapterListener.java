/*
 * Supplies the listener that ClockInDialog passes to the calendar grid's BaseRecyclerAdapter.
 */
package net.fenberen.android.dokidoki.page.dialog.clockin;

import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

public final class ClockInAdapterListener extends BaseRecyclerAdapter.FlexibleListener {

    ClockInAdapterListener() {
    }
}
