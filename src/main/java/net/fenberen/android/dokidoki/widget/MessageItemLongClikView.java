package net.fenberen.android.dokidoki.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.lib_core.util.DisplayUtils;

/**
 * Small dark menu shown over a long-pressed chat message: "copy" and "delete", each shown only when
 * allowed for that message.
 */
public class MessageItemLongClikView extends LinearLayout {

    private final TextView copyView;
    private final TextView deleteView;
    /**
     * Read at click time, so listeners may be set after construction; a null listener makes the
     * button do nothing.
     */
    private Function0<Unit> onCopyListener;
    private Function0<Unit> onDeleteListener;

    public MessageItemLongClikView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        GradientDrawable bg = new GradientDrawable();
        // ARGB colour; the alpha byte leaves the message slightly visible under the menu.
        bg.setColor(0xE6222222);
        bg.setCornerRadius(DisplayUtils.dpToPx(6));
        setBackground(bg);
        copyView = createButton(context, R.string.message_copy);
        deleteView = createButton(context, R.string.Common_Delete);
        copyView.setOnClickListener(v -> {
            if (onCopyListener != null) {
                onCopyListener.invoke();
            }
        });
        deleteView.setOnClickListener(v -> {
            if (onDeleteListener != null) {
                onDeleteListener.invoke();
            }
        });
        addView(copyView);
        addView(deleteView);
    }

    /**
     * Padding is 14dp left and right, 8dp top and bottom, so each button sizes to its text.
     */
    private static TextView createButton(Context context, int textRes) {
        TextView view = new TextView(context);
        view.setText(textRes);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setGravity(Gravity.CENTER);
        int h = DisplayUtils.dpToPx(14);
        int v = DisplayUtils.dpToPx(8);
        view.setPadding(h, v, h, v);
        return view;
    }

    public void setCopyVisible(boolean visible) {
        // GONE rather than INVISIBLE so the other button takes the freed space and the menu
        // shrinks around it; with both hidden only the background shows.
        copyView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setDeleteVisible(boolean visible) {
        deleteView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setOnCopyListener(Function0<Unit> listener) {
        this.onCopyListener = listener;
    }

    public void setOnDeleteListener(Function0<Unit> listener) {
        this.onDeleteListener = listener;
    }
}
