// Replacement for the FlexibleAdapter library (eu.davidea:flexible-adapter, not served for Java 17):
// only the members this app calls.
package eu.davidea.flexibleadapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * RecyclerView adapter that keeps the set of selected positions, in one of the selection modes.
 */
public abstract class SelectableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Selection modes: none, one position at a time, or any number of positions. */
    public interface Mode {
        int IDLE = 0;
        int SINGLE = 1;
        int MULTI = 2;
    }

    private final TreeSet<Integer> mSelectedPositions = new TreeSet<>();
    private int mMode = Mode.IDLE;

    protected RecyclerView mRecyclerView;
    protected boolean mSelectAll = false;
    protected boolean mLastItemInActionMode = false;

    /** Changing to SINGLE drops a selection of more than one position. */
    public void setMode(int mode) {
        if (mode == Mode.SINGLE && mSelectedPositions.size() > 1) {
            clearSelection();
        }
        mMode = mode;
    }

    public boolean isSelected(int position) {
        return mSelectedPositions.contains(position);
    }

    /**
     * Selects an unselected position and unselects a selected one. In SINGLE mode the position
     * previously selected is released first; otherwise any number of positions can be selected.
     */
    public void toggleSelection(int position) {
        if (position < 0) {
            return;
        }
        if (mSelectedPositions.contains(position)) {
            mSelectedPositions.remove(position);
        } else {
            if (mMode == Mode.SINGLE) {
                clearSelection();
            }
            mSelectedPositions.add(position);
        }
    }

    /** Selects every row (the whole list, as in MULTI mode) and rebinds them. */
    public void selectAll() {
        mSelectAll = true;
        mSelectedPositions.clear();
        for (int position = 0; position < getItemCount(); position++) {
            mSelectedPositions.add(position);
        }
        notifyDataSetChanged();
    }

    /** Unselects every position and rebinds the rows that were selected. */
    public void clearSelection() {
        List<Integer> old = new ArrayList<>(mSelectedPositions);
        mSelectedPositions.clear();
        for (int position : old) {
            if (position < getItemCount()) {
                notifyItemChanged(position);
            }
        }
    }

    /** The selected positions in ascending order. */
    public List<Integer> getSelectedPositions() {
        return new ArrayList<>(mSelectedPositions);
    }

    /**
     * Keeps the selection on the same items after rows were inserted (count > 0) or removed
     * (count < 0) at positionStart.
     */
    protected void shiftSelection(int positionStart, int count) {
        if (mSelectedPositions.isEmpty()) {
            return;
        }
        TreeSet<Integer> shifted = new TreeSet<>();
        for (int position : mSelectedPositions) {
            if (position < positionStart) {
                shifted.add(position);
            } else if (count > 0 || position >= positionStart - count) {
                shifted.add(position + count);
            }
        }
        mSelectedPositions.clear();
        mSelectedPositions.addAll(shifted);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        mRecyclerView = null;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }
}
