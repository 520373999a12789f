package net.fenberen.android.dokidoki.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenberen.android.lib_core.util.DisplayUtils;

/**
 * Label shown over a playing gift animation: the sender's name and the gift's sentence, in a
 * rounded translucent box at the top of the gift layer. isShowing tells other banners (family level
 * up) that the label takes the space under the top bar. show / attach / attachTo add a new label to
 * the gift layer and return it (the caller makes it clickable); null when there is no layer.
 */
public class GiftUserInfoView extends FrameLayout {

    /**
     * Static and set by the attach and detach of any label, with no count of how many are
     * attached.
     */
    public static boolean isShowing;

    private final TextView nameView;
    private final TextView sentenceView;

    public GiftUserInfoView(Context context) {
        super(context);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        int padding = DisplayUtils.dpToPx(8);
        // Sides get twice the padding: 16dp left and right, 8dp top and bottom.
        box.setPadding(padding * 2, padding, padding * 2, padding);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0x66000000);
        bg.setCornerRadius(DisplayUtils.dpToPx(20));
        box.setBackground(bg);
        nameView = new TextView(context);
        nameView.setTextColor(Color.WHITE);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        nameView.getPaint().setFakeBoldText(true);
        nameView.setSingleLine();
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        sentenceView = new TextView(context);
        sentenceView.setTextColor(Color.WHITE);
        sentenceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        sentenceView.setMaxLines(2);
        sentenceView.setEllipsize(TextUtils.TruncateAt.END);
        box.addView(nameView);
        box.addView(sentenceView);
        // The box wraps its text and is centred in the full-width label.
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
        addView(box, lp);
    }

    public void bind(String name, String sentence) {
        // Null texts are shown as empty.
        nameView.setText(name == null ? "" : name);
        sentenceView.setText(sentence == null ? "" : sentence);
        // A null or empty sentence hides the second line, so the box shrinks to the name.
        sentenceView.setVisibility(TextUtils.isEmpty(sentence) ? GONE : VISIBLE);
    }

    public static GiftUserInfoView show(ViewGroup parent, String name, String sentence) {
        if (parent == null) {
            return null;
        }
        GiftUserInfoView view = new GiftUserInfoView(parent.getContext());
        view.bind(name, sentence);
        // Full width so the box can be centred; the 130dp top margin keeps it below the top bar.
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = DisplayUtils.dpToPx(130);
        view.setLayoutParams(lp);
        // Every call adds a new label; earlier ones are not removed here.
        parent.addView(view);
        return view;
    }

    public static GiftUserInfoView attach(ViewGroup parent, String name, String sentence) {
        return show(parent, name, sentence);
    }

    public static GiftUserInfoView attachTo(ViewGroup parent, String name, String sentence) {
        return show(parent, name, sentence);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isShowing = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isShowing = false;
    }
}
