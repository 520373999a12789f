/*
 * Lays out children in a single left-to-right row and drops the ones that don't fit. sortChildren
 * keeps two lists of the children: one sorted ascending by horizontalPriority, which decides who
 * gets width first, and one sorted by verticalPriority, which decides left-to-right position.
 * measureByPriority fills the width from the highest horizontal priority down and records in each
 * child's layoutFlags whether it got room. onLayout then places the flagged children in
 * layoutOrder and collapses the rest.
 */
package net.fenberen.android.dokidoki.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.R;

/**
 * PriorityLinearLayout 是一个按优先级横向排列子 View 的布局,
 * 但是会忽略 gravity 等属性
 */
public class PriorityLinearLayout extends ViewGroup {


    /**
     * Measuring and layout cast every child's params to this type. Params built from width and
     * height or copied from other params keep priority 0 and centred placement.
     */
    public static class PriorityLayoutParams extends ViewGroup.MarginLayoutParams {

        public PriorityLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            // The four attributes are read by position in the styleable array into the priority
            // and alignment fields, with 0 and false as defaults.
            TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.PriorityLinearLayout);
            horizontalPriority = a.getInt(3, 0);
            verticalPriority = a.getInt(2, 0);
            alignTop = a.getBoolean(1, false);
            alignBottom = a.getBoolean(0, false);
            a.recycle();
        }

        public PriorityLayoutParams(int width, int height) {
            super(width, height);
        }

        public PriorityLayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public int horizontalPriority;
        public int verticalPriority;
        public boolean alignTop = false;
        public boolean alignBottom;
        /**
         * Bit 1 is set when the last measure pass gave the child room and cleared when it was
         * squeezed out; onLayout reads it.
         */
        private int layoutFlags;
    }

    public PriorityLinearLayout(Context context) {
        super(context);
    }

    public PriorityLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PriorityLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs, defStyle);
    }

    private int measuredFlag = 0;

    private ArrayList<View> measureOrder = new ArrayList<View>();

    private ArrayList<View> layoutOrder = new ArrayList<View>();


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        sortChildren();
    }

    /**
     * Only children present when this runs are in either list, so it has to run again after
     * children are added or removed; onFinishInflate calls it once. Each child is inserted into
     * both lists at its sorted position.
     */
    public void sortChildren() {
        measureOrder.clear();
        layoutOrder.clear();
        int N = getChildCount();
        for( int i = 0; i< N; i++) {
            View child = getChildAt(i);
            measureOrder.add(findInsertIndex(child,measureOrder,0),child);
            layoutOrder.add(findInsertIndex(child,layoutOrder,1),child);
        }
    }

    /**
     * Binary search for the index that keeps list ascending by the chosen priority. A child equal
     * to the first element goes in front and one equal to the last goes after it; otherwise the
     * half holding the value is searched and its offset added back. Example: inserting 4 into
     * [1,3,5] compares with pivot 3, recurses into [3,5], which returns 1, giving index 2 and
     * [1,3,4,5].
     */
    private static int findInsertIndex(View child, List<View> list, int direction) {
        if(list.size() == 0) {
            return 0;
        }
        PriorityLayoutParams params = (PriorityLayoutParams) child.getLayoutParams();

        int startIndex = 0;
        int endIndex = list.size() - 1;
        if(comparePriority(params, (PriorityLayoutParams) list.get(startIndex).getLayoutParams(),direction) <= 0 ) {
            return 0;
        } else if (comparePriority(params, (PriorityLayoutParams) list.get(endIndex).getLayoutParams(), direction) >= 0){
            return endIndex + 1;
        }
        if(1 == endIndex - startIndex) {
            return endIndex;
        }
        int pivotIndex = (startIndex + endIndex)/2;
        int compare = comparePriority(params, (PriorityLayoutParams) list.get(pivotIndex).getLayoutParams(), direction);
        if ( compare == 0) {
                return pivotIndex;
        } else if (compare < 0) {
            return findInsertIndex(child, list.subList(0, pivotIndex), direction);
        } else {
            return pivotIndex + findInsertIndex(child, list.subList(pivotIndex, endIndex + 1), direction);
        }

    }

    /**
     * Direction 0 compares horizontalPriority and any other value compares verticalPriority; the
     * sign of the difference gives the order.
     */
    private static int comparePriority(PriorityLayoutParams p1, PriorityLayoutParams p2, int direction) {
        return direction == 0 ? p1.horizontalPriority - p2.horizontalPriority : p1.verticalPriority - p2.verticalPriority;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if( measuredFlag == 0 ) {
            measureByPriority(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private void measureByPriority(int widthMeasureSpec, int heightMeasureSpec){

        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Horizontal padding counts as used width from the start. Vertical padding plus each
        // child's own vertical margins is reserved when measuring that child's height.
        int widthUsed = getPaddingLeft() + getPaddingRight();
        int heightUsed = getPaddingBottom() + getPaddingTop();
        int maxHeight = heightUsed;

        int N = measureOrder.size() -1;
        // Walks backwards through measureOrder, so the highest horizontalPriority claims width
        // first. The loop stops once the width is used up or a child does not fit.
        for( ; N >= 0 && widthUsed < widthSize ;N--) {
            View child = measureOrder.get(N);

            if(child.getVisibility() != GONE) {
                PriorityLayoutParams params = (PriorityLayoutParams) child.getLayoutParams();

                // params.width is negative for match_parent and wrap_content, so for those
                // children this check only covers margins and their size comes from
                // getChildMeasureSpec below. Example: width 300, no padding or margins, fixed
                // widths 120, 120, 120: used width goes 120, then 240, then 240+120 > 300 stops
                // the loop.
                if(params.leftMargin + widthUsed + params.rightMargin + params.width > widthSize) {
                    break;
                }

                // Margins are counted before measuring so the child spec is built from the space
                // left after them.
                widthUsed = widthUsed + params.leftMargin + params.rightMargin;

                child.measure(getChildMeasureSpec(widthMeasureSpec,
                        widthUsed, params.width),
                        getChildMeasureSpec(heightMeasureSpec,
                        heightUsed + params.topMargin + params.bottomMargin, params.height));

                params.layoutFlags |= 1;
                widthUsed += child.getMeasuredWidth();
                maxHeight = Math.max(child.getMeasuredHeight() + heightUsed + params.topMargin + params.bottomMargin, maxHeight);
            }
        }

        // children that no longer fit are marked as not laid out
        for( ; N>=0 ; N--) {

            // N resumes at the child that broke the loop, or just below the last one measured, so
            // each remaining lower-priority visible child loses bit 1.
            View child = measureOrder.get(N);

            if(child.getVisibility() != GONE) {
                PriorityLayoutParams params = (PriorityLayoutParams) child.getLayoutParams();
                params.layoutFlags &= ~1;
            }
        }

        widthUsed = Math.max(widthUsed, getSuggestedMinimumWidth());
        maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());

        // The width reported is what the fitted children and padding used, not the full width
        // offered, resolved against the spec.
        setMeasuredDimension(resolveSize(widthUsed,widthMeasureSpec),resolveSize(maxHeight,heightMeasureSpec));
    }



    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // Vertical placement is relative to this view's own height, and the centred case ignores
        // padding and margins. Example: height 100 and a 40px child give top 30.
        final int height = b - t;

        int right = getPaddingLeft();

        int N = layoutOrder.size();

        for( int i = 0; i < N ; i++) {
            View child = layoutOrder.get(i);
            PriorityLayoutParams params = (PriorityLayoutParams) child.getLayoutParams();
            if(child.getVisibility() == GONE) {
                continue;
            } else if ((params.layoutFlags & 1) == 0) {

                // A squeezed-out child gets a zero-size frame at the origin, so it takes no space
                // but keeps its visibility.
                child.layout(0, 0, 0, 0);
                continue;
            }

            // Children go left to right in ascending verticalPriority, each starting after the
            // previous child's right margin; alignTop is checked before alignBottom.
            right = right + params.leftMargin;
            int top = 0;
            if( params.alignTop) {
                top = getPaddingTop() + top + params.topMargin;
            } else if (params.alignBottom) {
                top = height - getPaddingBottom() - params.bottomMargin - child.getMeasuredHeight();
            } else {
                top = (height - child.getMeasuredHeight()) / 2;
            }
            child.layout(right,top,right + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            right = right + child.getMeasuredWidth() + params.rightMargin;
        }
    }


    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Together with the generateLayoutParams overrides, this gives children added from XML or
        // through addView the PriorityLayoutParams that the casts above depend on.
        return p instanceof PriorityLayoutParams;
    }

    @Override
    protected PriorityLayoutParams generateDefaultLayoutParams() {
        return new PriorityLayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
    }

    @Override
    public PriorityLayoutParams generateLayoutParams(AttributeSet attrs) {
        return new PriorityLayoutParams(getContext(),attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new PriorityLayoutParams(p);
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        // Returns false because this layout does not scroll, so children show their pressed state
        // at once.
        return false;
    }
}
