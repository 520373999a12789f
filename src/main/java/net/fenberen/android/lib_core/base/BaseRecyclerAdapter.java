/*
 * A FlexibleAdapter base that adds an edit-mode flag, a load-more footer with a retry state,
 * selection refresh on visible rows, and tinted overscroll glow. The constructor inspects the
 * listener object: if it also implements OnItemViewClickListener or EndlessScrollListener, it is
 * kept for row clicks or for canLoadMoreAtLast, which must run before a footer appears. Attaching
 * to a RecyclerView registers a scroll listener that re-tints the glow on each scroll state
 * change, and detaching removes it. Retrying and re-running load-more both act on the holder at
 * the last adapter position.
 */
package net.fenberen.android.lib_core.base;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.EdgeEffect;

import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.item.ProgressItem;
import net.fenberen.android.lib_core.util.ResUtils;

public class BaseRecyclerAdapter<I extends IFlexible> extends FlexibleAdapter<I> {

    /**
     * Edit-mode flag read by rows through isEditing; every change triggers a full rebind.
     */
    private boolean mIsEditing = false;
    /**
     * True while the footer shows its retry button instead of the spinner; retryOnLoadMore sets it
     * and runOnLoadMore clears it.
     */
    private boolean mIsRetryLoadMore = false;

    /**
     * Set only in the constructor, when the passed listener implements EndlessScrollListener;
     * while it is null, canLoadMoreAtLast never adds a footer.
     */
    private FlexibleAdapter.EndlessScrollListener mLoadMoreListener;
    /**
     * Footer item registered with the library; null means none is registered, which lets
     * canLoadMoreAtLast create exactly one.
     */
    private ProgressItem mProgressItem;

    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Re-tints the glow each time scrolling starts, settles or stops while the adapter is
            // attached.
            applyEdgeEffectColor(recyclerView.getContext(), recyclerView);
        }
    };

    OnItemViewClickListener mOnItemViewClickListener;

    public BaseRecyclerAdapter(List<I> items) {
        this(items, null);
    }

    public BaseRecyclerAdapter(List<I> items, Object listener) {
        this(items, listener, false);
    }

    public BaseRecyclerAdapter(List<I> items, Object listener, boolean stableIds) {
        super(items, listener, stableIds);
        setNotifyChangeOfUnfilteredItems(true);

        // One listener object can fill several roles; each matching interface is captured
        // separately, so a FlexibleListener subclass sets both fields.
        if (listener instanceof OnItemViewClickListener) {
            mOnItemViewClickListener = ((OnItemViewClickListener) listener);
        }

        if (listener instanceof FlexibleAdapter.EndlessScrollListener) {
            mLoadMoreListener = (FlexibleAdapter.EndlessScrollListener) listener;
        }
    }

    /**
     * Returns the number of adapter types managed by this adapter.
     *
     * @return the type count of this adapter.
     */
    public int getTypeCount() {
        return 1;
    }

    /**
     * Works by reflection on RecyclerView's private members: it first calls each ensure*Glow
     * method so the four glow objects exist, then reads each glow field and its inner mEdgeEffect
     * and tints it. Any lookup or access failure ends the loop and is swallowed, leaving the
     * remaining edges untinted.
     */
    void applyEdgeEffectColor(Context context, RecyclerView recyclerView) {
        int color = ResUtils.getColor(R.color.blue_2_a60);

        try {
            for (String fieldName : new String[]{"ensureTopGlow", "ensureBottomGlow", "ensureLeftGlow", "ensureRightGlow"}) {
                Method method = RecyclerView.class.getDeclaredMethod(fieldName);
                method.setAccessible(true);
                method.invoke(recyclerView);
            }
            for (String fieldName : new String[]{"mTopGlow", "mBottomGlow", "mRightGlow", "mLeftGlow"}) {
                Field refField = RecyclerView.class.getDeclaredField(fieldName);
                refField.setAccessible(true);
                Object refObject = refField.get(recyclerView);
                Field field = refObject.getClass().getDeclaredField("mEdgeEffect");
                field.setAccessible(true);
                setEdgeEffectColor((EdgeEffect) field.get(refObject), color);
            }
        } catch (Exception | NoClassDefFoundError ex) {
        }
    }

    /**
     * On API 21 and later the EdgeEffect takes a color directly; below that, the mEdge and mGlow
     * drawables are read by reflection and tinted with SRC_IN, which keeps each drawable's alpha
     * shape but replaces its color. Failures are swallowed.
     */
    void setEdgeEffectColor(EdgeEffect edgeEffect, int color) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                edgeEffect.setColor(color);
            } else {
                Field fEdge;
                for (String fieldName : new String[]{"mEdge", "mGlow"}) {
                    fEdge = EdgeEffect.class.getDeclaredField(fieldName);
                    fEdge.setAccessible(true);
                    Drawable dtmp = (Drawable) fEdge.get(edgeEffect);
                    dtmp.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                    dtmp.setCallback(null);
                }
            }
        } catch (Exception | NoClassDefFoundError ex) {
        }
    }

    /**
     * An empty adapter gets the items inserted at position 0; otherwise updateDataSet replaces the
     * current list.
     */
    public void refreshList(List<I> items) {
        if (isEmpty()) {
            addItems(0, items);
        } else {
            updateDataSet(items);
        }
    }

    public void removeAllItems() {
        // Removes every position from 0 up to the current item count, then forces a full rebind.
        removeRange(0, this.getItemCount());
        notifyDataSetChanged();
    }

    public int getFirstSelectedPosition() {
        // Returns the first entry of the selected-positions list, or -1 when nothing is selected;
        // for example, a list [4, 9] gives 4.
        return !getSelectedPositions().isEmpty() ? getSelectedPositions().get(0) : -1;
    }

    @Override
    public void toggleSelection(int position) {
        // The super call updates the adapter's selection state first, so setSelected then reads
        // the new state for that row.
        super.toggleSelection(position);
        setSelected(position);
    }

    /**
     * 设置 item 被选中（通过 ViewHolder）
     *
     * @param position position
     */
    protected void setSelected(int position) {
        // Positions outside 0..count-1, such as -1, are ignored, and rows with no holder laid out
        // are skipped. The holder reads its state back from the adapter through isSelected, so the
        // row view matches the adapter's selection.
        if (position > -1 && position < getItemCount()) {
            RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(position);
            if (viewHolder instanceof BaseViewHolder) {
                ((BaseViewHolder) viewHolder).setSelected(((BaseViewHolder) viewHolder).isSelected());
            }
        }
    }

    public void setSupportsChangeAnimations(boolean supports) {
        // Before attachment, or with an animator that is not a SimpleItemAnimator, the call does
        // nothing.
        if (mRecyclerView != null) {
            RecyclerView.ItemAnimator itemAnimator = mRecyclerView.getItemAnimator();
            if (itemAnimator instanceof androidx.recyclerview.widget.SimpleItemAnimator) {
                ((androidx.recyclerview.widget.SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(supports);
            }
        }
    }

    /**
     * Clears the select-all and last-item action-mode flags.
     */
    public void resetActionModeFlags() {
        mSelectAll = false;
        mLastItemInActionMode = false;
    }

    public boolean isEditing() {
        return mIsEditing;
    }

    public boolean isRetryLoadMore() {
        return mIsRetryLoadMore;
    }

    public void startEdit() {
        // Full rebind so every visible row can re-read isEditing.
        mIsEditing = true;
        notifyDataSetChanged();
    }

    public void stopEdit() {
        mIsEditing = false;
        notifyDataSetChanged();
    }

    public void toggleEdit() {
        mIsEditing = !mIsEditing;
        notifyDataSetChanged();
    }

    public OnItemViewClickListener getOnItemViewClickListener() {
        return mOnItemViewClickListener;
    }

    public void canLoadMore() {
        canLoadMoreAtLast(1);
    }

    public void canLoadMoreAtLast(int at) {
        // The footer is created and registered only once, and only if the constructor captured a
        // load-more listener; later calls only change the threshold. For example, canLoadMore()
        // followed by canLoadMoreAtLast(5) keeps the same footer and sets the threshold to 5.
        if (mLoadMoreListener != null && mProgressItem == null) {
            mProgressItem = new ProgressItem(this);
            setEndlessScrollListener(mLoadMoreListener, (I) mProgressItem);
        }
        setEndlessScrollThreshold(at);
    }

    public void disableLoadMore() {
        // Completes any pending load with no new items and unregisters the listener. Clearing the
        // footer reference lets a later canLoadMoreAtLast build and register a fresh ProgressItem.
        onLoadMoreComplete(null);
        setEndlessScrollListener(null, null);
        // Clears the inherited listener field as well, which is the field runOnLoadMore tests.
        mEndlessScrollListener = null;
        mProgressItem = null;
    }

    public void retryOnLoadMore() {
        if (mRecyclerView != null) {
            // The footer is expected at the last adapter position; if that row has no holder or is
            // not a ProgressItem holder, nothing changes and the retry flag keeps its value.
            int pos = this.getItemCount() - 1;
            RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(pos);
            if (viewHolder instanceof ProgressItem.ViewHolder) {
                mIsRetryLoadMore = true;
                ((ProgressItem.ViewHolder) viewHolder).progressBar.setVisibility(View.GONE);
                ((ProgressItem.ViewHolder) viewHolder).mRetryBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    public void runOnLoadMore() {
        if (mEndlessScrollListener != null) {
            // Re-issues the load with getMainItemCount() and the library's current page, then
            // switches the footer from the retry button back to the spinner. It does nothing once
            // disableLoadMore has cleared the listener.
            mEndlessScrollListener.onLoadMore(getMainItemCount(), getEndlessCurrentPage());
            int pos = this.getItemCount() - 1;
            RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(pos);
            if (viewHolder instanceof ProgressItem.ViewHolder) {
                ((ProgressItem.ViewHolder) viewHolder).progressBar.setVisibility(View.VISIBLE);
                ((ProgressItem.ViewHolder) viewHolder).mRetryBtn.setVisibility(View.GONE);
            }
            mIsRetryLoadMore = false;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // This attach and detach pair keeps the scroll listener registered only while the adapter
        // is on a RecyclerView.
        recyclerView.addOnScrollListener(mOnScrollListener);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeOnScrollListener(mOnScrollListener);
    }

    /**
     * No-op implementation of the adapter listeners.
     */
    public static class FlexibleListener implements FlexibleAdapter.OnItemClickListener,
            FlexibleAdapter.OnItemLongClickListener,
            FlexibleAdapter.OnDeleteCompleteListener,
            FlexibleAdapter.OnItemMoveListener,
            OnItemViewClickListener,
            FlexibleAdapter.OnItemSwipeListener,
            FlexibleAdapter.OnStickyHeaderChangeListener,
            FlexibleAdapter.OnUpdateListener,
            FlexibleAdapter.OnActionStateListener,
            FlexibleAdapter.EndlessScrollListener {

        // The library's callbacks, passed on to the app's own forms below.
        @Override
        public boolean onItemClick(View view, int position) {
            // Forwards to the position-only overload, whose default returns true.
            return onItemClick(position);
        }

        @Override
        public void onDeleteConfirmed(int event) {
            onDeleteConfirmed();
        }

        @Override
        public void onStickyHeaderChange(int newPosition, int oldPosition) {
            onStickyHeaderChange(newPosition);
        }

        @Override
        public void onLoadMore(int lastPosition, int currentPage) {
            onLoadMore();
        }

        /**
         * Left empty, so nothing happens when the library reports there are no more items.
         */
        @Override
        public void noMoreLoad(int newItemsSize) {
        }

        public boolean onItemClick(int position) {
            return true;
        }

        @Override
        public void onItemLongClick(int position) {

        }

        public void onDeleteConfirmed() {

        }

        @Override
        public boolean shouldMoveItem(int fromPosition, int toPosition) {
            // The default refuses every drag move.
            return false;
        }

        @Override
        public void onActionStateChanged(RecyclerView.ViewHolder viewHolder, int actionState) {

        }

        @Override
        public void onItemMove(int fromPosition, int toPosition) {

        }

        @Override
        public void onItemSwipe(int position, int direction) {

        }

        public void onStickyHeaderChange(int newPosition) {

        }

        public void onLoadMore() {

        }

        @Override
        public void onUpdateEmptyView(int size) {

        }

        @Override
        public void onItemViewClick(View view, int position) {
        }

        @Override
        public boolean onItemViewLongClick(View view, int position) {
            // Returns true by default, the same value the default onItemClick(int) returns.
            return true;
        }

        @Override
        public void onItemAdapterViewClick(View view, int position, int viewId) {
        }
    }

    /**
     * Row-level click callbacks; the adapter keeps one when the constructor's listener implements
     * it and exposes it through getOnItemViewClickListener.
     */
    public interface OnItemViewClickListener {
        /**
         * 点击 item
         *
         * @param view     view
         * @param position position
         */
        void onItemViewClick(View view, int position);

        /**
         * 长按 item
         *
         * @param view     view
         * @param position position
         */
        boolean onItemViewLongClick(View view, int position);

        /**
         * 点击 item 中的子 view
         *
         * @param view     view
         * @param position position
         */
        void onItemAdapterViewClick(View view, int position, int viewId);
    }
}
