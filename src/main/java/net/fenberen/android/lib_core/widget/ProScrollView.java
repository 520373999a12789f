package net.fenberen.android.lib_core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Scroll view that reports its scroll position changes to a listener.
 */
public class ProScrollView extends ScrollView {

    public interface OnScrollListener {
        void onScrollChanged(ProScrollView scrollView, int l, int t, int oldl, int oldt);

        /** The content has been scrolled back to its top edge. */
        void onScrollTop();

        /** The content has been scrolled to its bottom edge. */
        void onScrollBottom();
    }

    private OnScrollListener mOnScrollListener;

    public ProScrollView(Context context) {
        super(context);
    }

    public ProScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollChanged(this, l, t, oldl, oldt);
            // Top fires only when the offset moves from positive to 0 or less, so staying at the
            // top does not repeat it. Bottom fires on every vertical change that reaches the
            // scroll range, so it can fire repeatedly. A horizontal-only change (t == oldt) never
            // reports bottom.
            if (t <= 0 && oldt > 0) {
                mOnScrollListener.onScrollTop();
            } else if (t != oldt && t + getHeight() >= computeVerticalScrollRange()) {
                mOnScrollListener.onScrollBottom();
            }
        }
    }
}
