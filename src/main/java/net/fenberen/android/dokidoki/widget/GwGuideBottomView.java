package net.fenberen.android.dokidoki.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.fenberen.android.lib_core.util.DisplayUtils;

/**
 * Hint for the broadcaster at the bottom of the live screen (event guide sent by the server): the
 * guide text in a rounded box; it goes away on tap or after a few seconds.
 */
public class GwGuideBottomView extends FrameLayout {

    private static final long SHOW_MS = 5000;

    private final Activity activity;
    private final TextView textView;
    private String guideId;

    /**
     * The frame fills the content view; the box sits at the bottom centre, 80dp above the bottom.
     */
    public GwGuideBottomView(Activity activity) {
        super(activity);
        this.activity = activity;
        textView = new TextView(activity);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int padding = DisplayUtils.dpToPx(12);
        textView.setPadding(padding, padding, padding, padding);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(DisplayUtils.dpToPx(8));
        textView.setBackground(bg);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        lp.bottomMargin = DisplayUtils.dpToPx(80);
        addView(textView, lp);
        // Only the box has a click listener; the full-screen frame itself handles no taps.
        textView.setOnClickListener(v -> dismiss());
    }

    /** The guide to show (its text). */
    public void setGuideId(String guideId) {
        // The id is also the text shown.
        this.guideId = guideId;
        textView.setText(guideId);
    }

    public String getGuideId() {
        return guideId;
    }

    /**
     * Does nothing when the activity is finishing or has no content view.
     */
    public void show() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        // Not to be called while shown: a view that already has a parent cannot be added again.
        content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Removes itself after 5s unless tapped first; dismiss on a removed view does nothing.
        postDelayed(this::dismiss, SHOW_MS);
    }

    public void dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }
}
