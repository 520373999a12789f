package net.fenberen.android.dokidoki.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.api.websocket.SocketMessageData;
import net.fenberen.android.dokidoki.app.DokiBaseActivity;
import net.fenberen.android.dokidoki.util.OpenUrlHandler;
import net.fenberen.android.lib_core.util.DisplayUtils;

/**
 * Whole-site message banner of the live room: it runs once from the right edge to the left across
 * the top of the room and then removes itself. A tap opens the message's link (empty for the
 * broadcaster). Only one is shown at a time (id global_msg_view); isShowing tells other banners
 * that it takes the top of the screen.
 */
public class GlobalMsgView extends FrameLayout {

    /**
     * Static, so it follows the banner attached or detached last, in any parent.
     */
    public static boolean isShowing;

    private static final long RUN_MS = 8000;

    private final TextView textView;
    private String openUrl;

    public GlobalMsgView(Context context) {
        super(context);
        // The fixed id lets run find and replace an earlier banner in the same parent.
        setId(R.id.global_msg_view);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setSingleLine();
        int padding = DisplayUtils.dpToPx(10);
        textView.setPadding(padding, padding / 2, padding, padding / 2);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0x99FF4081);
        bg.setCornerRadius(DisplayUtils.dpToPx(14));
        textView.setBackground(bg);
        addView(textView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        setOnClickListener(v -> {
            // With a null or empty link a tap does nothing.
            if (TextUtils.isEmpty(openUrl)) {
                return;
            }
            // Opened on the current top activity, not on this view's context.
            Activity activity = DokiBaseActivity.getTopActivity();
            if (activity != null) {
                OpenUrlHandler.openUrl(openUrl, activity);
            }
        });
    }

    /** "name → target: message" banner of a site-wide message. */
    public static void show(ViewGroup rootLayout, String name, String targetName, String msg, String openUrl) {
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(name)) {
            text.append(name);
        }
        if (!TextUtils.isEmpty(targetName)) {
            text.append(" \u2192 ").append(targetName);
        }
        // The separator comes only after a name or target; e.g. "A → B: hi", or just "hi" when
        // both are empty.
        if (text.length() > 0) {
            text.append(": ");
        }
        text.append(msg == null ? "" : msg);
        run(rootLayout, text.toString(), openUrl);
    }

    /** Banner of a special event (lucky bag and the like) sent by a user of the given level. */
    public static void show(ViewGroup rootLayout, String name, String level, String roomUrl, ViewGroup danmuView, SocketMessageData data) {
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(name)) {
            text.append(name);
            // The level is shown only together with a name; e.g. "A (Lv.12): msg".
            if (!TextUtils.isEmpty(level)) {
                text.append(" (Lv.").append(level).append(')');
            }
            text.append(": ");
        }
        if (data != null && data.msg != null) {
            text.append(data.msg);
        }
        // danmuView, when given, is the parent instead of rootLayout.
        run(danmuView != null ? danmuView : rootLayout, text.toString(), roomUrl);
    }

    /** Runs a banner with the given text over the parent; a tap opens openUrl when set. */
    static void run(ViewGroup parent, String text, String openUrl) {
        if (parent == null) {
            return;
        }
        // One banner per parent: an earlier one is removed, and its animator then finds no parent
        // at the end.
        GlobalMsgView old = parent.findViewById(R.id.global_msg_view);
        if (old != null) {
            parent.removeView(old);
        }
        final GlobalMsgView view = new GlobalMsgView(parent.getContext());
        view.textView.setText(text);
        view.openUrl = openUrl;
        ViewGroup.MarginLayoutParams lp;
        // Params of the parent's own type so the top margin is honoured.
        if (parent instanceof RelativeLayout) {
            lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        lp.topMargin = DisplayUtils.dpToPx(80);
        parent.addView(view, lp);
        // Before the parent's first layout its width is 0, so the screen width is used instead.
        final int parentWidth = parent.getWidth() > 0 ? parent.getWidth() : DisplayUtils.getScreenWidth();
        // Moved off the right edge at once so it does not show at the left before the animation
        // starts.
        view.setTranslationX(parentWidth);
        // Posted so the banner has been measured and getWidth returns its real width.
        view.post(() -> {
            // From just off the right edge to just off the left: a 1080px parent and a 400px
            // banner move 1480px in 8s.
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", parentWidth, -view.getWidth());
            animator.setDuration(RUN_MS);
            animator.addListener(new AnimatorEndListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Null when the banner was already replaced or removed.
                    ViewGroup p = (ViewGroup) view.getParent();
                    if (p != null) {
                        p.removeView(view);
                    }
                }
            });
            animator.start();
        });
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
