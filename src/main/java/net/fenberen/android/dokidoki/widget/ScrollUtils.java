/*
 * Decides whether a scrollable view is scrolled to its top by dispatching on its concrete type,
 * and finds a descendant view by its tag.
 */
package net.fenberen.android.dokidoki.widget;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class ScrollUtils {

    /**
     * Check whether the scrollableView is at the top of a Scrollable view.
     */
    public static boolean isViewAtTop(View scrollableView) {
        if (scrollableView == null) {
            return false;
        }

        if (scrollableView instanceof AdapterView) {
            return isAtTop((AdapterView) scrollableView);
        } else if (scrollableView instanceof ScrollView) {
            return isAtTop((ScrollView) scrollableView);
        } else if (scrollableView instanceof RecyclerView) {
            return isAtTop((RecyclerView) scrollableView);
        } else if (scrollableView instanceof WebView) {
            return isAtTop((WebView) scrollableView);
        } else {
            throw new IllegalStateException("scrollableView must be a instance of AdapterView|ScrollView|RecyclerView");
        }
    }

    /**
     * Linear managers count as at top when the first completely visible position is 0 or there are
     * no children. Staggered grids use only the first span and also need the first child's top at
     * 0. Any other manager gives false.
     */
    public static boolean isAtTop(RecyclerView view) {
        if (view != null) {
            final RecyclerView.LayoutManager lm = view.getLayoutManager();
            if (lm instanceof LinearLayoutManager) {
                final int firstVisiblePosition = ((LinearLayoutManager) lm).findFirstCompletelyVisibleItemPosition();

                return firstVisiblePosition == 0 || view.getChildAt(0) == null;
            } else if (lm instanceof StaggeredGridLayoutManager) {
                // Passing null makes the manager allocate the array, with one entry per span.
                int[] positions = ((StaggeredGridLayoutManager) lm).findFirstCompletelyVisibleItemPositions((int[]) null);
                if (positions == null || positions.length == 0) {
                    return false;
                }
                int firstVisiblePosition = positions[0];
                View firstChild = view.getChildAt(0);

                // && binds tighter than ||, so an empty list with no first child counts as at top.
                return firstVisiblePosition == 0 && firstChild != null && firstChild.getTop() == 0 || firstChild == null;
            }
        }

        return false;
    }

    /**
     * At top when the first visible item is at position 0 with its top at 0, or when there are no
     * children.
     */
    public static boolean isAtTop(AdapterView adapterView) {
        if (adapterView != null) {
            return adapterView.getFirstVisiblePosition() == 0 && adapterView.getChildAt(0) != null && adapterView.getChildAt(0).getTop() == 0
                    || adapterView.getChildAt(0) == null;
        }
        return false;
    }

    public static boolean isAtTop(ScrollView scrollView) {
        return scrollView != null && scrollView.getScrollY() <= 0;
    }

    public static boolean isAtTop(WebView webView) {
        return webView != null && webView.getScrollY() <= 0;
    }

    /**
     * Depth-first search that checks each child before its descendants and returns the first
     * match; the root itself is never tested. Returns null when the root is not a ViewGroup or the
     * tag is empty.
     */
    public static View findViewByTag(View view, String tag) {
        View targetView = null;
        if (view instanceof ViewGroup && !TextUtils.isEmpty(tag)) {
            ViewGroup viewGroup = (ViewGroup) view;
            int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                View v = viewGroup.getChildAt(i);
                if (tag.equals(v.getTag())) {
                    targetView = v;
                    break;
                }

                if (v instanceof ViewGroup) {
                    targetView = findViewByTag(v, tag);
                }

                if (targetView != null) {
                    break;
                }
            }
        }
        return targetView;
    }
}
