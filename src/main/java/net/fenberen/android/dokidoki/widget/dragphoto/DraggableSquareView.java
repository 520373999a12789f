package net.fenberen.android.dokidoki.widget.dragphoto;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

import net.fenberen.android.lib_core.util.DisplayUtils;

/**
 * Grid of the profile photos: six square slots, three per row. A tap on a slot is passed to the
 * slot listener (the helper picks a photo for it); a long press lifts the photo, which can then be
 * dragged onto another slot to swap the two. Changes are reported to the ImageChangesListener.
 */
public class DraggableSquareView extends ViewGroup {

    public static final int SLOT_COUNT = 6;
    private static final int COLUMNS = 3;

    public interface ImageChangesListener {
        void onImageAdded(String url, int position);

        void onImageEdited(String url, int position);

        void onImageDeleted(String url, int position);
    }

    interface SlotClickListener {
        void onSlotClick(int position, String url);
    }

    private final SimpleDraweeView[] slots = new SimpleDraweeView[SLOT_COUNT];
    /**
     * Holds only non-empty urls keyed by slot; setImage removes entries for empty urls, so a
     * missing key means an empty slot.
     */
    private final SparseArray<String> images = new SparseArray<>();
    private ImageChangesListener imageChangesListener;
    private SlotClickListener slotClickListener;
    private final int spacing;
    private int draggingSlot = -1;

    public DraggableSquareView(Context context) {
        this(context, null);
    }

    public DraggableSquareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = DisplayUtils.dpToPx(4);
        for (int i = 0; i < SLOT_COUNT; i++) {
            final int position = i;
            SimpleDraweeView slot = new SimpleDraweeView(context);
            // A faint backdrop keeps an empty slot visible.
            slot.setBackgroundColor(0x11000000);
            slot.setOnClickListener(v -> {
                if (slotClickListener != null) {
                    slotClickListener.onSlotClick(position, images.get(position));
                }
            });
            // A long press on an empty slot returns false, so no drag starts from it; otherwise
            // the slot is marked and dimmed until the drop.
            slot.setOnLongClickListener(v -> {
                if (TextUtils.isEmpty(images.get(position))) {
                    return false;
                }
                draggingSlot = position;
                v.setAlpha(0.6f);
                return true;
            });
            slots[i] = slot;
            addView(slot);
        }
    }

    public void setImageChangesListener(ImageChangesListener listener) {
        this.imageChangesListener = listener;
    }

    void setSlotClickListener(SlotClickListener listener) {
        this.slotClickListener = listener;
    }

    /** The photos by slot; empty slots have no entry. */
    public SparseArray<String> getImages() {
        // A copy, so callers cannot change the grid through it.
        return images.clone();
    }

    /**
     * Out-of-range positions are ignored. An empty or null url clears the slot and reports a
     * delete only if a photo was there; a new url reports added or edited, the same url reports
     * nothing.
     */
    void setImage(int position, String url, boolean notify) {
        if (position < 0 || position >= SLOT_COUNT) {
            return;
        }
        String old = images.get(position);
        if (TextUtils.isEmpty(url)) {
            images.remove(position);
            slots[position].setImageURI((Uri) null);
            if (notify && imageChangesListener != null && old != null) {
                imageChangesListener.onImageDeleted(old, position);
            }
            return;
        }
        images.put(position, url);
        slots[position].setImageURI(toUri(url));
        if (notify && imageChangesListener != null) {
            if (old == null) {
                imageChangesListener.onImageAdded(url, position);
            } else if (!old.equals(url)) {
                imageChangesListener.onImageEdited(url, position);
            }
        }
    }

    /** First empty slot, or -1 when all are filled. */
    int firstEmptySlot() {
        for (int i = 0; i < SLOT_COUNT; i++) {
            if (TextUtils.isEmpty(images.get(i))) {
                return i;
            }
        }
        return -1;
    }

    private static Uri toUri(String url) {
        // Strings starting with "http" or containing "://" are parsed as URIs; anything else is
        // taken as a local file path.
        if (url.startsWith("http") || url.contains("://")) {
            return Uri.parse(url);
        }
        return Uri.fromFile(new File(url));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While a drag is on, the grid takes all further events away from the slots.
        return draggingSlot >= 0 || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // During a drag every event is consumed here, MOVE included. On UP over another slot the
        // two photos swap; if the target was empty that moves the photo and reports an add then a
        // delete. CANCEL, or a drop on the same slot or a gap, only restores the slot.
        if (draggingSlot >= 0) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                int target = slotAt(ev.getX(), ev.getY());
                int from = draggingSlot;
                slots[from].setAlpha(1f);
                draggingSlot = -1;
                if (action == MotionEvent.ACTION_UP && target >= 0 && target != from) {
                    String a = images.get(from);
                    String b = images.get(target);
                    setImage(target, a, true);
                    setImage(from, b, true);
                }
            }
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private int slotAt(float x, float y) {
        for (int i = 0; i < SLOT_COUNT; i++) {
            View v = slots[i];
            // Right and bottom edges are exclusive, so each point maps to at most one slot; the
            // spacing gaps give -1.
            if (x >= v.getLeft() && x < v.getRight() && y >= v.getTop() && y < v.getBottom()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Example: width 330, no padding, spacing 12 px gives (330 - 24) / 3 = 102 per slot.
        int size = (width - getPaddingLeft() - getPaddingRight() - spacing * (COLUMNS - 1)) / COLUMNS;
        // Clamped at 0 for when padding and spacing exceed the width.
        int spec = MeasureSpec.makeMeasureSpec(Math.max(size, 0), MeasureSpec.EXACTLY);
        for (SimpleDraweeView slot : slots) {
            slot.measure(spec, spec);
        }
        // Rounds up: 6 slots in 3 columns give 2 rows, so the example height is 2 * 102 + 12 =
        // 216.
        int rows = (SLOT_COUNT + COLUMNS - 1) / COLUMNS;
        setMeasuredDimension(width, rows * size + (rows - 1) * spacing + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < SLOT_COUNT; i++) {
            View slot = slots[i];
            int size = slot.getMeasuredWidth();
            int left = getPaddingLeft() + (i % COLUMNS) * (size + spacing);
            int top = getPaddingTop() + (i / COLUMNS) * (size + spacing);
            slot.layout(left, top, left + size, top + size);
        }
    }
}
