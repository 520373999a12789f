/*
 * Enlarges the touchable area of a view by installing an Android TouchDelegate on a chosen
 * ancestor. One shared static instance is handed out by obtainForView, whose ancestor is the
 * direct parent, or by obtainForViews, which takes an explicit ancestor. expandTouchArea must be
 * called next. It converts the dp margins to pixels and defers the work to a one-shot pre-draw
 * listener, so the target's position relative to the ancestor is read after layout. That listener
 * builds the enlarged rectangle and sets it on the ancestor.
 */
package net.fenberen.android.dokidoki.util;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import net.fenberen.android.lib_core.util.DisplayUtils;

public class TouchDelegateHelper {
    private View targetView;
    private View parentView;

    /**
     * Shared by every caller, and each obtain call overwrites its views. An obtain call and
     * expandTouchArea should therefore run as a pair, with no other obtain call in between.
     */
    private static TouchDelegateHelper instance = null;

    private TouchDelegateHelper(View targetView) {
        this.targetView = targetView;
        this.parentView = getParentView(targetView);

    }

    public static View getGrandparentView(View view) {
        return getParentView(getParentView(view));
    }

    public static TouchDelegateHelper obtainForView(View targetView) {

        if (instance == null) {
            instance = new TouchDelegateHelper(targetView);
        } else {
            instance.targetView = targetView;
            instance.parentView = getParentView(targetView);
        }
        return instance;
    }

    public static View getParentView(View view) {
        if (view == null) return null;
        View parentView = null;
        if (view.getParent() instanceof View) {
            parentView = (View) view.getParent();
        }
        return parentView;
    }

    public static TouchDelegateHelper obtainForViews(View targetView, View parentView) {

        if (instance == null) {
            instance = new TouchDelegateHelper(targetView, parentView);
        } else {
            instance.targetView = targetView;
            instance.parentView = parentView;
        }
        return instance;
    }

    private TouchDelegateHelper(View targetView, View parentView) {
        this.targetView = targetView;
        this.parentView = parentView;

    }

    /**
     * Walks up the ViewParent chain from the target until it reaches the ancestor, or a parent
     * that is not a View, or null. It returns true only if the ancestor was reached; a detached
     * target returns false.
     */
    private boolean isDescendantOf(View targetView, View parentView) {
        ViewParent viewParent = targetView.getParent();

        while (viewParent != parentView && viewParent instanceof View) {
            viewParent = viewParent.getParent();
        }
        if (viewParent == parentView) {
            return true;
        }

        return false;

    }

    public void expandTouchArea(float dp) {

        expandTouchArea(dp, dp, dp, dp);
    }

    public void expandTouchArea(float dpHorizontal, float dpVertical) {

        expandTouchArea(dpHorizontal, dpVertical, dpHorizontal, dpVertical);
    }

    /**
     * 在指向view的基础上，单位为dp来设置能响应点击的偏移区域
     */
    public void expandTouchArea(float left, float top, float right, float bottom) {
        // Does nothing unless both views are set and the target sits under the parent. Because the
        // fields are cleared at the end of this method, a second call without a new obtain also
        // returns here.
        if(targetView == null || parentView == null || !isDescendantOf(targetView, parentView)){
            return;
        }

        targetView.getContext();
        int extraSpaceLeft = DisplayUtils.dpToPx(left);
        int extraSpaceTop = DisplayUtils.dpToPx(top);
        int extraSpaceRight = DisplayUtils.dpToPx(right);
        int extraSpaceBottom = DisplayUtils.dpToPx(bottom);

        PreDrawTouchDelegateSetter setter = new PreDrawTouchDelegateSetter(targetView, parentView, extraSpaceLeft, extraSpaceTop,
                extraSpaceRight, extraSpaceBottom);

        ViewTreeObserver viewTreeObserver = parentView.getViewTreeObserver();
        viewTreeObserver.addOnPreDrawListener(setter);

        targetView = null;
        parentView = null;
    }

    class PreDrawTouchDelegateSetter implements ViewTreeObserver.OnPreDrawListener {
        private View targetView;
        private View parentView;
        private int extraLeft;
        private int extraTop;
        private int extraRight;
        private int extraBottom;

        public PreDrawTouchDelegateSetter(View targetView, View parentView, int extraLeft, int extraTop, int extraRight, int extraBottom) {

            this.targetView = targetView;
            this.parentView = parentView;

            this.extraLeft = extraLeft;
            this.extraTop = extraTop;
            this.extraRight = extraRight;
            this.extraBottom = extraBottom;
        }

        @Override
        public boolean onPreDraw() {

            if (parentView == null) {
                return true;
            }
            // Removes itself on the first pre-draw, so the delegate is computed only once. If the
            // location below is null, no delegate is set and the listener does not come back.
            parentView.getViewTreeObserver().removeOnPreDrawListener(this);

            int[] relativeLocation = CommonUtils.getRelativeLocation(targetView, parentView);
            if (relativeLocation == null) {
                return true;
            }

            // Example: a target at (40, 100) inside the parent, 60x60 px, with 30px extra on every
            // side gives the rectangle (10, 70, 130, 190). A View holds only one TouchDelegate, so
            // this replaces any delegate set earlier on the same parent.
            Rect bounds = new Rect();
            bounds.left = relativeLocation[0] - extraLeft;
            bounds.top = relativeLocation[1] - extraTop;
            bounds.right = relativeLocation[0] + targetView.getWidth() + extraRight;
            bounds.bottom = relativeLocation[1] + targetView.getHeight() + extraBottom;

            TouchDelegate touchDelegate = new TouchDelegate(bounds, targetView);
            parentView.setTouchDelegate(touchDelegate);

            targetView = null;
            parentView = null;
            // Returning true lets the current draw pass go ahead.
            return true;
        }
    }
}
