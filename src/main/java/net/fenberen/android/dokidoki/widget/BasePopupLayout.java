/*
 * A full-screen overlay base class that slides a subclass-supplied content view in from the bottom
 * or top edge over a fading mask. The constructor adds the mask, then inflates the content,
 * keeping the layout invisible. show2 attaches the layout to a parent and posts the rest until
 * after layout, when the content height is known: one-time initContent, building both slide
 * animators and recording the content's hit rectangle. The showing and animating flags are shared
 * by show2, dismiss, dismissImmediately and touch dispatch. Touches outside the recorded rectangle
 * call dismiss, whose out animation removes the layout and closes the optional dialog.
 */
package net.fenberen.android.dokidoki.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.lib_core.util.DisplayUtils;

/**
 * 动画效果:
 * - show/dismiss, Bottom触发/Top触发
 * - mask显示/隐藏
 * - 处理outsideTouch(触摸out of contentRect)
 */
public abstract class BasePopupLayout extends RelativeLayout {
    // 承载弹出层的Dialog
    DisabledDismissDialog dialog;
    // contentView的显示动画
    ObjectAnimator inAnimator;
    // contentView的隐藏动画
    ObjectAnimator outAnimator;
    // mask显示动画
    ObjectAnimator maskInAnimator;
    // mask隐藏动画
    ObjectAnimator maskOutAnimator;
    // mask视图
    protected View maskView;
    // 内容视图
    protected View contentView;
    // 内容区hitRect
    protected Rect contentRect = new Rect();
    // 布局高度,默认为除状态栏外的整屏高度
    int contentHeight = 0;
    /**
     * Set as soon as show2 begins and cleared by dismiss, by the end of the out animation, by
     * dismissImmediately and on detach.
     */
    public boolean showing = false;
    // 正在进行动画
    public boolean animating = false;
    /**
     * Makes show2 run setId and initContent only on the first show of this instance.
     */
    public boolean initialized = false;
    LinearInterpolator interpolator = new LinearInterpolator();

    /**
     * Returning true consumes any touch that no child handled, so it never reaches views behind
     * the overlay.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 屏蔽整个区域的事件
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Resetting here lets show2 run again after the layout was removed by any path.
        showing = false;
    }

    public BasePopupLayout(Context context) {
        super(context);
        // The mask must be added first so the content view, added afterwards in inflateContent, is
        // drawn above it.
        createMaskView();
        // Calls overridable methods from the constructor, so subclass overrides of
        // getContentLayoutResId, hasMask, isBottomAligned and getBackgroundColor run before
        // subclass fields are initialized.
        setupMaskAnimators(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Computed on the first measure only: a real screen height of 2340 px with an 80 px status
        // bar gives 2260 px. The width is always the full screen width.
        if (contentHeight == 0) {
            // 除状态栏之外的整屏空间
            contentHeight = DisplayUtils.getScreenRealHeight() - DisplayUtils.getStatusBarHeight();
        }
        setMeasuredDimension(DisplayUtils.getScreenRealWidth(), contentHeight);
    }

    public void show2(final ViewGroup parent) {
        // A second call while showing does nothing, even if the parent differs.
        if (showing) {
            return;
        }

        showing = true;
        animating = true;
        clearAnimation();
        // The pending out animation's listeners are removed before cancelling, so its end callback
        // cannot detach the layout that is being shown again.
        if (outAnimator != null && outAnimator.isStarted()) {
            outAnimator.removeAllListeners();
            outAnimator.cancel();
        }
        if (maskOutAnimator != null && maskOutAnimator.isStarted()) {
            maskOutAnimator.cancel();
        }
        // The layout leaves any previous parent before joining the new one, because a view can
        // have only one parent.
        CommonUtils.removeFromParent(this);
        parent.addView(this);

        // 1 slides from below for bottom alignment, and -1 from above: a 600 px content starts at
        // +600 or -600 and ends at 0.
        final int dir = isBottomAligned() ? 1 : -1;

        // Posted so the content has been laid out; before that, contentView.getHeight() would
        // return 0 and the slide distance would be zero.
        post(new Runnable() {
            @Override
            public void run() {
                if (!initialized) {
                    setId(R.id.bottom_popup_layout_id);
                    initContent();
                    initialized = true;
                }

                setVisibility(VISIBLE);

                // Both animators are rebuilt on every show, replacing anything set through
                // setInAnimator or setOutAnimator.
                inAnimator = createPropertyAnimator(contentView, "TranslationY", 300, 0, dir * contentView.getHeight(), 0);
                inAnimator.setInterpolator(new DecelerateInterpolator());
                inAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        onShowStart();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        animating = false;
                        onShowEnd();
                    }
                });

                outAnimator = createPropertyAnimator(contentView, "TranslationY", 300, 0, 0, dir * contentView.getHeight());
                outAnimator.setInterpolator(new DecelerateInterpolator());
                outAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The end of the out animation is where the layout is detached and the
                        // dialog closed; dismiss only starts the animation.
                        showing = false;
                        animating = false;

                        if (getParent() instanceof ViewGroup) {
                            ((ViewGroup) getParent()).removeView(BasePopupLayout.this);
                        }
                        dismissDialog();
                    }
                });

                // 计算弹出框的矩形范围
                contentView.getHitRect(contentRect);
                // The hit rectangle is in this layout's coordinates, and its top is moved up by
                // the status bar height before being used for outside-touch tests.
                contentRect.top -= DisplayUtils.getStatusBarHeight(); // 去掉状态栏的 Y 占用

                inAnimator.start();
                // Mask animators are null when hasMask returned false during construction.
                if (maskInAnimator != null && hasMask()) {
                    maskInAnimator.start();
                }
            }
        });
    }

    /**
     * Closes the dialog only when one was set and is still showing.
     */
    protected void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void setBottomPopupLayoutDialog(DisabledDismissDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 处理外部的点击事件(根据动画状态、hit测试)
        if (handleOutsideTouch(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    // 点击了contentRect外 隐藏菜单
    protected boolean handleOutsideTouch(MotionEvent ev) {
        // While either slide runs, every touch is consumed, so nothing can be tapped or dismissed
        // mid-animation.
        if (animating) {
            return true;
        }

        int x = (int) ev.getX();
        int y = (int) ev.getY();
        // The rectangle is empty until show2's posted step runs, so any touch before that counts
        // as outside.
        if (!contentRect.contains(x, y)) {
            dismiss();
            return true;
        }

        return false;
    }

    // 执行隐藏菜单动画
    public void dismiss() {
        // When the view's activity is missing or finishing, the layout stays as it is.
        Activity activity = CommonUtils.getBaseActivityFromView(this);
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Ignoring calls during an animation keeps the in and out slides from running at the same
        // time.
        if (animating) {
            return;
        }

        showing = false;
        animating = true;
        if (hasMask() && maskOutAnimator != null) {
            maskOutAnimator.start();
        }
        // outAnimator exists only after show2's posted step has run; its end listener clears
        // animating and detaches the layout.
        if (outAnimator != null) {
            outAnimator.start();
        }
    }

    // 立即隐藏,不做动画
    public void dismissImmediately() {
        // Does nothing when neither shown nor animating, so repeated calls are harmless.
        if (!animating && !showing) {
            return;
        }

        showing = false;
        animating = false;
        // Detaches the layout at once without running the out animation or closing the dialog.
        clearAnimation();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(BasePopupLayout.this);
        }
    }

    // 加载contentView
    public void inflateContent() {
        // Inflating with this as root but not attaching gives RelativeLayout parameters from the
        // XML, which the alignment rule below needs.
        this.contentView = LayoutInflater.from(getContext()).inflate(getContentLayoutResId(), this, false);
        LayoutParams params = (LayoutParams) this.contentView.getLayoutParams();
        // The rule pins the content to the edge the slide animations start from.
        int rule = isBottomAligned() ? ALIGN_PARENT_BOTTOM : ALIGN_PARENT_TOP;
        params.addRule(rule);
        // 添加contentView进popupLayout
        this.addView(contentView, params);
    }

    /**
     * Half-transparent black used for the mask; subclasses may override it, but it is read while
     * the constructor runs.
     */
    protected int getBackgroundColor() {
        return Color.parseColor("#7f000000");
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Values set here are overwritten by show2's posted step.
     */
    public void setInAnimator(ObjectAnimator inAnimator) {
        this.inAnimator = inAnimator;
    }

    public void setOutAnimator(ObjectAnimator outAnimator) {
        this.outAnimator = outAnimator;
    }

    //填充mask部分,设置动画等
    private void setupMaskAnimators(Context context) {
        // 默认隐藏
        setVisibility(INVISIBLE);

        // contentView初始化
        inflateContent();

        // With hasMask false the mask animators stay null and the mask is hidden, and show2 and
        // dismiss check for that.
        if (hasMask()) {

            maskInAnimator = createAlphaAnimator(maskView, 200, 0, 0f, 1f);
            maskOutAnimator = createAlphaAnimator(maskView, 200, 0, 1f, 0f);
            maskInAnimator.setInterpolator(interpolator);
            maskOutAnimator.setInterpolator(interpolator);

            // This listener has no effect: all four callbacks are empty.
            maskOutAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        } else {
            maskView.setVisibility(GONE);
        }
    }

    /**
     * 创建mask
     */
    protected void createMaskView() {
        // Guards against adding a second mask view if this is called again.
        if (maskView != null) {
            return;
        }

        View maskView = new View(getContext());
        LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(maskView, params);
        maskView.setBackgroundColor(getBackgroundColor());
        this.maskView = maskView;
    }

    /**
     * 属性动画(alpha)
     */
    public static ObjectAnimator createAlphaAnimator(View target, long duration,
                                                     long startDelay, float... values) {
        // The values are keyframes: 0f, 1f fades in and 1f, 0f fades out. The linear interpolator
        // is a default that callers replace.
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "alpha", values);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.setStartDelay(startDelay);

        return animator;
    }

    /**
     * 属性动画(translation)
     */
    public static ObjectAnimator createPropertyAnimator(View target, String property,
                                                        long duration, long startDelay, float... values) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, property, values);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.setStartDelay(startDelay);
        return animator;
    }

    /**
     * 动画开始
     */
    protected void onShowStart() {
    }

    /**
     * 动画结束
     */
    protected void onShowEnd() {
    }

    /**
     * 菜单弹出方向 底部上弹/顶部下弹
     */
    protected boolean isBottomAligned() {
        // Subclasses return false to pin content to the top and slide it down from above.
        return true;
    }

    /**
     * 填充子类的contentView
     */
    public abstract int getContentLayoutResId();

    /**
     * 初始化内容区域
     */
    public abstract void initContent();

    /**
     * Subclasses return false to skip the mask and its fade animations.
     */
    protected boolean hasMask() {
        return true;
    }
}
