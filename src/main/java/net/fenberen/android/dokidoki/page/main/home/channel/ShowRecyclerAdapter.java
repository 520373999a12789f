package net.fenberen.android.dokidoki.page.main.home.channel;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

/**
 * Adds nothing to BaseRecyclerAdapter; it exists as the concrete adapter type that
 * ShowListFragment creates.
 */
public class ShowRecyclerAdapter<I extends eu.davidea.flexibleadapter.a.a_2> extends BaseRecyclerAdapter<I> {


    public ShowRecyclerAdapter(@NonNull List<I> items, @Nullable Object listeners) {
        super(items, listeners);
    }


}
