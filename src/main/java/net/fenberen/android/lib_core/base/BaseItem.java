/*
 * Base list item for FlexibleAdapter that swaps the library's create and bind hooks for versions
 * that also receive the inflater, parent and selection state. The library-facing
 * createViewHolder(View, adapter) and bindViewHolder are final and delegate to the abstract
 * variants, and an item id decides equality. Inner listener classes forward clicks on an item's
 * views to the listener set on a BaseRecyclerAdapter, reading the holder's position when the click
 * happens.
 */
package net.fenberen.android.lib_core.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.List;

/**
 * 描述：FlexibleAdapter 的基础 item
 */
public abstract class BaseItem<VH extends RecyclerView.ViewHolder> extends AbstractFlexibleItem<VH> {

    private static final String MAPPING_ILLEGAL_STATE = "If you want FlexibleAdapter creates and binds ViewHolder for you, " +
            "you must override and implement the method ";

    /**
     * Sole input of equals and hashCode; may be null.
     */
    private Object itemId;

    public BaseItem(Object itemId) {
        super();
        this.itemId = itemId;
    }

    @Override
    public abstract int getLayoutRes();

    public abstract VH createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent, View view);

    @Override
    public final void bindViewHolder(FlexibleAdapter<IFlexible> adapter, VH holder, int position, List<Object> payloads) {
        // Selection is looked up in the adapter at bind time, so a rebind after a selection change
        // passes the new flag.
        bindViewHolder(adapter, holder, position, payloads, adapter.isSelected(position));
    }

    public abstract void bindViewHolder(FlexibleAdapter adapter, VH holder, int position, List payloads, boolean selected);

    /**
     * The library inflates getLayoutRes() itself (not attached) and hands the view over; the
     * parent is then the adapter's RecyclerView.
     */
    @Override
    public final VH createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        // Falls back to the adapter's RecyclerView when the view has no ViewGroup parent yet.
        return this.createViewHolder(adapter, LayoutInflater.from(view.getContext()),
                view.getParent() instanceof ViewGroup ? (ViewGroup) view.getParent() : adapter.getRecyclerView(), view);
    }

    /**
     * For callers that hold an inflater: inflates getLayoutRes unattached to the parent and hands
     * the result to the four-argument variant.
     */
    public final VH createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return this.createViewHolder(adapter, inflater, parent,
                inflater.inflate(this.getLayoutRes(), parent, false));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Items of different subclasses never match, even with the same id.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        BaseItem<?> baseItem = (BaseItem<?>) o;

        BaseItem<?> that = baseItem;

        // Ids are compared with equals, and two null ids count as equal; for example two items of
        // the same class with Integer ids 5 and 5 are equal and share hashCode 5.
        if (itemId != null ? !itemId.equals(that.itemId) : that.itemId != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Matches equals: a null id hashes to 0, otherwise to the id's own hash.
        return itemId != null ? itemId.hashCode() : 0;
    }

    public class OnItemAdapterViewClickListener implements View.OnClickListener {
        private FlexibleAdapter adapter;
        private BaseViewHolder holder;
        private View view;
        /**
         * Fixed when the listener is built, unlike the holder position read on each click, so the
         * two can differ after items move.
         */
        private int adapterPosition;

        public OnItemAdapterViewClickListener(FlexibleAdapter adapter, BaseViewHolder holder, View view, int adapterPosition) {
            this.adapter = adapter;
            this.holder = holder;
            this.view = view;
            this.adapterPosition = adapterPosition;
        }

        @Override
        public void onClick(View v) {
            // The click is dropped when the adapter is not a BaseRecyclerAdapter or has no
            // listener set.
            if (adapter instanceof BaseRecyclerAdapter) {
                BaseRecyclerAdapter.OnItemViewClickListener listener = ((BaseRecyclerAdapter) adapter).mOnItemViewClickListener;
                if (listener != null) {
                    // Reports the view given to the constructor, not the clicked view v.
                    listener.onItemAdapterViewClick(view, holder.getFlexibleAdapterPosition(), adapterPosition);
                }
            }
        }
    }

    public class OnItemViewClickListener implements View.OnClickListener {
        private FlexibleAdapter adapter;
        private BaseViewHolder holder;
        private View view;

        public OnItemViewClickListener(FlexibleAdapter adapter, BaseViewHolder holder, View view) {
            this.adapter = adapter;
            this.holder = holder;
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            if (adapter instanceof BaseRecyclerAdapter) {
                BaseRecyclerAdapter.OnItemViewClickListener listener = ((BaseRecyclerAdapter) adapter).mOnItemViewClickListener;
                if (listener != null) {
                    listener.onItemViewClick(view, holder.getFlexibleAdapterPosition());
                }
            }
        }
    }

    public class OnItemViewLongClickListener implements View.OnLongClickListener {
        private FlexibleAdapter adapter;
        private BaseViewHolder holder;
        private View view;

        public OnItemViewLongClickListener(FlexibleAdapter adapter, BaseViewHolder holder, View view) {
            this.adapter = adapter;
            this.holder = holder;
            this.view = view;
        }

        @Override
        public boolean onLongClick(View v) {
            if (adapter instanceof BaseRecyclerAdapter) {
                BaseRecyclerAdapter.OnItemViewClickListener listener = ((BaseRecyclerAdapter) adapter).mOnItemViewClickListener;
                if (listener != null) {
                    // Returns the listener's answer on whether the long click was consumed; false
                    // when no listener receives it.
                    return listener.onItemViewLongClick(view, holder.getFlexibleAdapterPosition());
                }
            }
            return false;
        }
    }
}
