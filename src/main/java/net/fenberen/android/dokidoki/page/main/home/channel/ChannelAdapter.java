/*
 * Generic recycler adapter for channel lists that adds nothing of its own, passing the items and
 * stableIdProvider straight to BaseRecyclerAdapter.
 */
package net.fenberen.android.dokidoki.page.main.home.channel;

import java.util.List;

import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

public class ChannelAdapter<I extends eu.davidea.flexibleadapter.items.IFlexible> extends BaseRecyclerAdapter<I>
{
    public ChannelAdapter(List<I> items, Object stableIdProvider)
    {
        super(items, stableIdProvider);
    }
}
