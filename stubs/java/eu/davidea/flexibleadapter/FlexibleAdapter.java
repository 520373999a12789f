// Replacement for the FlexibleAdapter library (eu.davidea:flexible-adapter, not served for Java 17):
// only the members this app calls.
package eu.davidea.flexibleadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter over a list of IFlexible items. The view type of a row is its item's layout resource;
 * the item makes the view holder for the inflated layout and binds itself to it. Supports item
 * clicks, selection (SelectableAdapter) and an "endless scroll" progress row that asks a listener
 * for more items when the list is scrolled near its end.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class FlexibleAdapter<T extends IFlexible> extends SelectableAdapter {

    private final List<T> mItems = new ArrayList<>();
    /**
     * For each view type, the item last asked for it: RecyclerView asks for the type of the
     * position it is about to create a holder for, so that item makes the holder.
     */
    private final Map<Integer, T> mTypeInstances = new HashMap<>();
    private LayoutInflater mInflater;

    public OnItemClickListener mItemClickListener;
    public OnItemLongClickListener mItemLongClickListener;
    protected OnUpdateListener mUpdateListener;

    protected EndlessScrollListener mEndlessScrollListener;
    private T mProgressItem;
    private int mEndlessThreshold = 1;
    private int mEndlessCurrentPage = 0;
    private boolean mEndlessEnabled = false;
    private boolean mEndlessLoading = false;

    public FlexibleAdapter(List<T> items) {
        this(items, null);
    }

    public FlexibleAdapter(List<T> items, Object listeners) {
        this(items, listeners, false);
    }

    public FlexibleAdapter(List<T> items, Object listeners, boolean stableIds) {
        if (items != null) {
            mItems.addAll(items);
        }
        setHasStableIds(stableIds);
        addListener(listeners);
    }

    /** Takes each listener interface the object implements. */
    private void addListener(Object listener) {
        if (listener instanceof OnItemClickListener) {
            mItemClickListener = (OnItemClickListener) listener;
        }
        if (listener instanceof OnItemLongClickListener) {
            mItemLongClickListener = (OnItemLongClickListener) listener;
        }
        if (listener instanceof OnUpdateListener) {
            mUpdateListener = (OnUpdateListener) listener;
            mUpdateListener.onUpdateEmptyView(getMainItemCount());
        }
    }

    /**
     * This replacement has no filter: every item is always shown, so every change is notified
     * already and there is nothing to switch.
     */
    public void setNotifyChangeOfUnfilteredItems(boolean notifyChange) {
    }

    // ---- items ----

    public T getItem(int position) {
        if (position < 0 || position >= mItems.size()) {
            return null;
        }
        return mItems.get(position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /** The number of rows without the endless-scroll progress row. */
    public int getMainItemCount() {
        return hasProgressItem() ? mItems.size() - 1 : mItems.size();
    }

    public boolean isEmpty() {
        return getMainItemCount() == 0;
    }

    /**
     * Replaces the whole list; a running endless load is ended and the paging starts over. The
     * selected positions are kept.
     */
    public void updateDataSet(List<T> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        showProgressItem(false);
        mEndlessCurrentPage = 0;
        mEndlessLoading = false;
        notifyDataSetChanged();
        onDataChanged();
    }

    public boolean addItem(T item) {
        return addItem(getMainItemCount(), item);
    }

    public boolean addItem(int position, T item) {
        if (item == null) {
            return false;
        }
        return addItems(position, Collections.singletonList(item));
    }

    /** Inserts at position, kept within the main items so the progress row stays last. */
    public boolean addItems(int position, List<T> items) {
        if (items == null || items.isEmpty()) {
            return false;
        }
        position = Math.max(0, Math.min(position, getMainItemCount()));
        mItems.addAll(position, items);
        shiftSelection(position, items.size());
        notifyItemRangeInserted(position, items.size());
        onDataChanged();
        return true;
    }

    /** Puts item in place of the one at position and rebinds that row with the payload. */
    public void updateItem(int position, T item, Object payload) {
        if (item == null || position < 0 || position >= getMainItemCount()) {
            return;
        }
        mItems.set(position, item);
        notifyItemChanged(position, payload);
    }

    public void removeItem(int position) {
        removeRange(position, 1);
    }

    /** Removes the given positions, highest first so the lower ones stay valid. */
    public void removeItems(List<Integer> selectedPositions) {
        if (selectedPositions == null) {
            return;
        }
        List<Integer> positions = new ArrayList<>(selectedPositions);
        Collections.sort(positions, Collections.reverseOrder());
        for (int position : positions) {
            removeRange(position, 1);
        }
    }

    public void removeRange(int positionStart, int itemCount) {
        removeRange(positionStart, itemCount, null);
    }

    /**
     * Removes itemCount rows from positionStart. The payload is for header rows of the removed
     * ones; this replacement has no headers, so nothing else is rebound.
     */
    public void removeRange(int positionStart, int itemCount, Object payload) {
        if (positionStart < 0 || itemCount <= 0 || positionStart >= mItems.size()) {
            return;
        }
        int end = Math.min(mItems.size(), positionStart + itemCount);
        boolean progressRemoved = mProgressItem != null && mItems.subList(positionStart, end).contains(mProgressItem);
        mItems.subList(positionStart, end).clear();
        if (progressRemoved) {
            mEndlessLoading = false;
        }
        shiftSelection(positionStart, positionStart - end);
        notifyItemRangeRemoved(positionStart, end - positionStart);
        onDataChanged();
    }

    private void onDataChanged() {
        if (mUpdateListener != null) {
            mUpdateListener.onUpdateEmptyView(getMainItemCount());
        }
    }

    // ---- view types, holders, binding ----

    @Override
    public int getItemViewType(int position) {
        T item = getItem(position);
        if (item == null) {
            return 0;
        }
        int type = item.getLayoutRes();
        mTypeInstances.put(type, item);
        return type;
    }

    @Override
    public long getItemId(int position) {
        T item = getItem(position);
        return item != null ? item.hashCode() : RecyclerView.NO_ID;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        T item = mTypeInstances.get(viewType);
        if (item == null) {
            throw new IllegalStateException("No item of view type " + viewType + " in the adapter");
        }
        if (mInflater == null) {
            mInflater = LayoutInflater.from(parent.getContext());
        }
        View view = mInflater.inflate(item.getLayoutRes(), parent, false);
        return item.createViewHolder(view, (FlexibleAdapter<IFlexible>) this);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        T item = getItem(position);
        if (item != null) {
            item.bindViewHolder((FlexibleAdapter<IFlexible>) this, holder, position, payloads);
        }
        checkEndlessLoad(position);
    }

    // ---- endless scroll ----

    /**
     * Sets the listener asked for more items and the row shown while they load; a null listener
     * or item turns endless scrolling off.
     */
    public FlexibleAdapter<T> setEndlessScrollListener(EndlessScrollListener listener, T progressItem) {
        if (listener == null || progressItem == null) {
            showProgressItem(false);
            mEndlessEnabled = false;
            mEndlessLoading = false;
            mProgressItem = null;
        } else {
            mEndlessScrollListener = listener;
            mProgressItem = progressItem;
            mEndlessEnabled = true;
        }
        return this;
    }

    /**
     * Sets how many rows before the end the next load starts, and arms the next load: each
     * onLoadMoreComplete disarms it until the caller says there is more to load.
     */
    public FlexibleAdapter<T> setEndlessScrollThreshold(int thresholdItems) {
        mEndlessThreshold = Math.max(1, thresholdItems);
        mEndlessEnabled = mEndlessScrollListener != null && mProgressItem != null;
        return this;
    }

    public int getEndlessCurrentPage() {
        return mEndlessCurrentPage;
    }

    /** Called on every bind: near the end of the list it shows the progress row and asks for more. */
    private void checkEndlessLoad(int position) {
        if (!mEndlessEnabled || mEndlessLoading || mEndlessScrollListener == null || mProgressItem == null) {
            return;
        }
        if (position < getMainItemCount() - mEndlessThreshold) {
            return;
        }
        mEndlessLoading = true;
        final RecyclerView recyclerView = mRecyclerView;
        Runnable load = new Runnable() {
            @Override
            public void run() {
                if (!mEndlessLoading || mEndlessScrollListener == null) {
                    return;
                }
                showProgressItem(true);
                mEndlessScrollListener.onLoadMore(getMainItemCount(), getEndlessCurrentPage());
            }
        };
        // The list must not change while RecyclerView is binding: add the row on the next frame.
        if (recyclerView != null) {
            recyclerView.post(load);
        } else {
            load.run();
        }
    }

    /**
     * Ends the load: removes the progress row and appends the new items. With no new items the
     * listener hears noMoreLoad. Either way the next load waits to be armed again
     * (setEndlessScrollThreshold).
     */
    public void onLoadMoreComplete(List<T> newItems) {
        mEndlessLoading = false;
        mEndlessEnabled = false;
        showProgressItem(false);
        if (newItems != null && !newItems.isEmpty()) {
            mEndlessCurrentPage++;
            addItems(getMainItemCount(), newItems);
        } else if (mEndlessScrollListener != null) {
            mEndlessScrollListener.noMoreLoad(newItems == null ? 0 : newItems.size());
        }
    }

    private boolean hasProgressItem() {
        return mProgressItem != null && !mItems.isEmpty() && mItems.get(mItems.size() - 1) == mProgressItem;
    }

    private void showProgressItem(boolean show) {
        if (show && !hasProgressItem() && mProgressItem != null) {
            mItems.add(mProgressItem);
            notifyItemInserted(mItems.size() - 1);
        } else if (!show && hasProgressItem()) {
            int position = mItems.size() - 1;
            mItems.remove(position);
            notifyItemRemoved(position);
        }
    }

    // ---- listeners ----

    public interface OnItemClickListener {
        /** @return true when the click was handled */
        boolean onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position);
    }

    public interface OnUpdateListener {
        /** @param size the number of main items after a change */
        void onUpdateEmptyView(int size);
    }

    public interface EndlessScrollListener {
        void noMoreLoad(int newItemsSize);

        void onLoadMore(int lastPosition, int currentPage);
    }

    public interface OnDeleteCompleteListener {
        void onDeleteConfirmed(int event);
    }

    public interface OnActionStateListener {
        void onActionStateChanged(RecyclerView.ViewHolder viewHolder, int actionState);
    }

    public interface OnItemMoveListener extends OnActionStateListener {
        boolean shouldMoveItem(int fromPosition, int toPosition);

        void onItemMove(int fromPosition, int toPosition);
    }

    public interface OnItemSwipeListener extends OnActionStateListener {
        void onItemSwipe(int position, int direction);
    }

    public interface OnStickyHeaderChangeListener {
        void onStickyHeaderChange(int newPosition, int oldPosition);
    }
}
