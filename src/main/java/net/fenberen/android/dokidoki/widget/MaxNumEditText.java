package net.fenberen.android.dokidoki.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Edit text that refuses input beyond a maximum number of characters, counted with TextCounter
 * (an emoji counts once), and can report selection changes.
 */
public class MaxNumEditText extends AppCompatEditText {

    /**
     * Negative means no limit; until setMaxNum is called no filter is installed, so the text is
     * unbounded.
     */
    private int maxNum = -1;
    private OnItemChangeListener selectionWatcher;

    public MaxNumEditText(Context context) {
        super(context);
    }

    public MaxNumEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxNumEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The most characters the text may hold; negative means no limit. */
    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
        // setFilters replaces the whole filter array, so any filter set earlier (from XML or code)
        // is dropped here, and a negative limit leaves no filters at all.
        setFilters(maxNum < 0 ? new InputFilter[0] : new InputFilter[]{new MaxNumFilter()});
    }

    public int getMaxNum() {
        return maxNum;
    }

    /** Told the new selection (start, end) whenever the cursor or selection moves. */
    public void setSelectionWatcher(OnItemChangeListener watcher) {
        this.selectionWatcher = watcher;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // also called from the TextView constructor, before the field is set
        if (selectionWatcher != null) {
            selectionWatcher.onItemChanged(selStart, selEnd);
        }
    }

    private class MaxNumFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Counts what stays after the edit, since the replaced range dstart..dend is going
            // away. Example: limit 10, text 8 long, 2 of it selected and replaced: kept 6, room 4.
            int kept = TextCounter.count(dest) - TextCounter.count(dest.subSequence(dstart, dend));
            int room = maxNum - kept;
            CharSequence input = source.subSequence(start, end);
            if (room <= 0) {
                // An empty result rejects the whole insertion.
                return "";
            }
            if (TextCounter.count(input) <= room) {
                // Null tells the framework to accept the source unchanged.
                return null;
            }
            return TextCounter.substring(input.toString(), 0, room);
        }
    }
}
