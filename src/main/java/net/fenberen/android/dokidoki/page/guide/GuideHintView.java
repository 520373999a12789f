/*
 * A deprecated hint bubble with one arrow above it and one below, which points at a target view.
 * On attach it posts a positioning step that runs after layout, starts an endless up-and-down
 * animation, and, unless duration is -1, schedules its own removal. Positioning sets margins in
 * the layout params: relative to the target's parent, or, in global mode, to the activity's decor
 * view using screen coordinates. The static position controls both placement and the animation's
 * direction for all instances.
 */
package net.fenberen.android.dokidoki.page.guide;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.lang.ref.WeakReference;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.lib_core.util.DisplayUtils;

@Deprecated
public class GuideHintView extends FrameLayout {

    /**
     * Static and shared: 1 places the bubble below the target and uses the top arrow; any other
     * value, including the default 2, places it above and uses the bottom arrow.
     */
    private static int position = 2;
    private RelativeLayout bubbleLayout;
    private View topArrow;
    private View bottomArrow;
    private View targetView;
    /**
     * Milliseconds before the view removes itself; -1 disables the removal.
     */
    private int duration = 5000;
    private ObjectAnimator animator;
    /**
     * false takes the target's coordinates within its parent; true takes window coordinates from
     * the target's visible rectangle.
     */
    private boolean globalPosition = false;

    /**
     * Stored target bounds, used in global mode when targetView is null.
     */
    private int targetLeft, targetTop, targetBottom, targetRight;

    public GuideHintView(Context context) {
        this(context, null);
    }

    public GuideHintView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuideHintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View rootView = inflate(context, R.layout.guide_hint, this);

        TextView textView = rootView.findViewById(R.id.hint_text);
        topArrow = rootView.findViewById(R.id.top_arrow);
        bubbleLayout = rootView.findViewById(R.id.bubble_layout);
        bottomArrow = rootView.findViewById(R.id.bottom_arrow);
        setOnClickListener(v -> dismiss());
        // Stays invisible until its position has been set, so it never shows in the wrong place.
        setVisibility(INVISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // post runs after the first layout, so getWidth and getHeight return measured sizes when
        // the position is computed.
        post(() -> {
            updatePosition();
            setVisibility(VISIBLE);
        });

        animator = startTranslationAnimation(this);
        if (duration != -1) {
            // The delayed task removes the view through the static dismissView.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissView(new WeakReference<>(GuideHintView.this));
                }
            }, duration);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the endless animator so it does not keep running after the view leaves the window.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private void updatePosition() {
        if (!globalPosition) {
            if (this.targetView == null) {
                return;
            }

            float x, y;
            if (position == 1) {
                // Centers the bubble on the target: a target at x 100 with width 60 and a bubble
                // width of 200 gives 100 + 30 - 100 = 30. y is 5dp below the target's bottom edge.
                x = this.targetView.getX() + this.targetView.getWidth() / 2 - getWidth() / 2;
                y = this.targetView.getY() + this.targetView.getHeight() + DisplayUtils.dpToPx(5.0F);

            } else {
                x = this.targetView.getX() + this.targetView.getWidth() / 2 - getWidth() / 2;
                // Above the target: its top edge, less the bubble's height, less a 5dp gap.
                y = this.targetView.getY() - getHeight() - DisplayUtils.dpToPx(5.0F);
            }

            // Clamped only at the left and top edges in this branch.
            if (x < 0) {
                x = 0;
            }

            if (y < 0) {
                y = 0;
            }

            // The params are cast to the type that matches the target's parent, so this view must
            // sit in a parent of the same kind. Any other parent type leaves the margins
            // unchanged.
            if (this.targetView.getParent() instanceof RelativeLayout) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
                params.setMargins((int) x, (int) y, 0, 0);
                setLayoutParams(params);

            } else if (this.targetView.getParent() instanceof FrameLayout) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
                params.setMargins((int) x, (int) y, 0, 0);
                setLayoutParams(params);

            } else if (this.targetView.getParent() instanceof LinearLayout) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
                params.setMargins((int) x, (int) y, 0, 0);
                setLayoutParams(params);
            } else if (this.targetView.getParent() instanceof ConstraintLayout) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) getLayoutParams();
                params.setMargins((int) x, (int) y, 0, 0);
                setLayoutParams(params);
            }

            // Moves the arrow so it still points at the target's center when the bubble was
            // clamped: with a target at window x 10, width 40, an arrow width of 20 and x clamped
            // to 0, the arrow goes to 10 + 20 - 10 - 0 = 20.
            if (this.targetView != null) {
                // fix the arrow's offset
                int[] xy = new int[2];
                this.targetView.getLocationInWindow(xy);
                if (position == 1) {
                    topArrow.setX(xy[0] + this.targetView.getWidth() / 2 - topArrow.getWidth() / 2 - x);
                } else {
                    bottomArrow.setX(xy[0] + this.targetView.getWidth() / 2 - bottomArrow.getWidth() / 2 - x);
                }
            }

        } else {
            float x, y;
            if (targetView != null) {
                // Uses screen coordinates from the visible rectangle, with a 10dp gap instead of
                // 5dp.
                Rect rect = new Rect();
                targetView.getGlobalVisibleRect(rect);
                if (position == 1) {
                    x = rect.left + targetView.getWidth() / 2 - bubbleLayout.getWidth() / 2;
                    y = rect.top + targetView.getHeight() + DisplayUtils.dpToPx(10.0F);
                } else {
                    x = rect.left + targetView.getWidth() / 2 - bubbleLayout.getWidth() / 2;
                    y = rect.top - bubbleLayout.getHeight() - DisplayUtils.dpToPx(10.0F);
                }
                // Remembers the horizontal bounds for later calls made without a target.
                targetLeft = rect.left;
                targetRight = rect.right;
            } else {
                if (position == 1) {
                    x = targetLeft + (targetRight - targetLeft) / 2 - bubbleLayout.getWidth() / 2;
                    y = targetTop + (targetBottom - targetTop) + DisplayUtils.dpToPx(10.0F);
                } else {
                    x = targetLeft + (targetRight - targetLeft) / 2 - bubbleLayout.getWidth() / 2;
                    y = targetTop - (targetBottom - targetTop) - DisplayUtils.dpToPx(10.0F) - bubbleLayout.getHeight();
                }
            }

            if (x < 0) {
                x = 0;
            }


            // Pins the bubble to the right screen edge if it would overflow: screen 1080, bubble
            // 400 and x 800 leave only 280, so x becomes 680.
            if (DisplayUtils.getScreenWidth() - x < bubbleLayout.getWidth()) {
                x = DisplayUtils.getScreenWidth() - bubbleLayout.getWidth();
            }

            if (y < 0) {
                y = 0;
            }


            // The context must be an Activity, or this cast throws; the params type follows the
            // decor view's class.
            View decorView = ((Activity) getContext()).getWindow().getDecorView();
            if (decorView instanceof RelativeLayout) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
                params.setMargins((int) x, (int) y, 0, 0);
                setLayoutParams(params);

            } else if (decorView instanceof FrameLayout) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
                params.setMargins((int) x, (int) y, 0, 0);
                setLayoutParams(params);

            } else if (decorView instanceof LinearLayout) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
                params.setMargins((int) x, (int) y, 0, 0);
                setLayoutParams(params);
            } else if (decorView instanceof ConstraintLayout) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) getLayoutParams();
                params.setMargins((int) x, (int) y, 0, 0);
                setLayoutParams(params);
            }
            // Same arrow correction as in the parent-relative branch.
            if (targetView != null) {
                // fix the arrow's offset
                int[] xy = new int[2];
                targetView.getLocationInWindow(xy);
                if (position == 1) {
                    topArrow.setX(xy[0] + targetView.getWidth() / 2 - topArrow.getWidth() / 2 - x);
                } else {
                    bottomArrow.setX(xy[0] + targetView.getWidth() / 2 - bottomArrow.getWidth() / 2 - x);
                }
            }
        }

    }

    public void dismiss() {
        CommonUtils.removeFromParent(this);
    }

    public static void dismissView(WeakReference<View> view) {
        if (view != null) {
            CommonUtils.removeFromParent(view.get());
        }
    }

    /**
     * Moves the view vertically from a 5dp offset back to 0 over one second, reversing endlessly.
     * For position 1 it starts 5dp up, and otherwise 5dp down. Returns null for a null view.
     */
    public static ObjectAnimator startTranslationAnimation(View view) {
        if (view == null) {
            return null;
        }

        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "TranslationY", DisplayUtils.dpToPx(position == 1 ? -5.0F : 5.0F), 0);
        anim.setRepeatMode(ValueAnimator.REVERSE);
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.setDuration(1000);
        anim.start();
        return anim;
    }
}
