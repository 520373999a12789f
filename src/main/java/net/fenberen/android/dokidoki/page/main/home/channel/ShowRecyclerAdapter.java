/*
 * Typed subclass of BaseRecyclerAdapter for show list items. The constructor passes the item list
 * and the listener object straight to the superclass.
 */
package net.fenberen.android.dokidoki.page.main.home.channel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

public class ShowRecyclerAdapter<I extends eu.davidea.flexibleadapter.items.IFlexible> extends BaseRecyclerAdapter<I> {


    public ShowRecyclerAdapter(@NonNull List<I> items, @Nullable Object listeners) {
        super(items, listeners);
    }


}
