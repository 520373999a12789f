/*
 * Switches one container between four states (content, loading, empty and failure) by setting
 * exactly one of them to VISIBLE. The constructor keeps the XML attributes. Once the children are
 * inflated, onFinishInflate resolves the content view among them and, for each other state, either
 * finds the view by the given id or inflates a default layout and appends it. It then shows the
 * view chosen by defaultVisibleId, or the loading view. The show methods can be called only after
 * this setup.
 */
package net.fenberen.android.lib_core.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import net.fenberen.android.lib_core.R;

/**
 * 带有加载、异常、空白三种视图显示的 Layout
 *
 */
public class LoadingLayout extends RelativeLayout {

    private View mContentView;
    private View mLoadingView;
    private View mEmptyView;
    private View mFailView;

    /**
     * The attributes are kept because the children do not exist yet in the constructor, so the
     * views they refer to can only be resolved in onFinishInflate.
     */
    private AttributeSet mAttrs;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // A fixed id is given only when the XML set none.
        if (getId() == NO_ID) {
            setId(R.id.widget_layout_loading);
        }
        mAttrs = attrs;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init(mAttrs);
        mAttrs = null; // 这里清空，没有什么好的原因，只是 mAttrs 之后就没用，免得多余操作，可以不用理会
    }

    private void init(AttributeSet attrs) {
        // In the layout editor nothing is resolved, so every view field stays null.
        if (isInEditMode()) {
            return;
        }

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.LoadingLayout, 0, 0);
        int contentId = a.getInt(R.styleable.LoadingLayout_contentId, NO_ID);
        int loadingId = a.getInt(R.styleable.LoadingLayout_loadingId, NO_ID);
        int emptyId = a.getInt(R.styleable.LoadingLayout_emptyId, NO_ID);
        int failId = a.getInt(R.styleable.LoadingLayout_failId, NO_ID);
        int defaultVisibleId = a.getInt(R.styleable.LoadingLayout_defaultVisibleId, NO_ID);
        a.recycle();

        // Without contentId the first child is used as the content. If there are no children, the
        // content view is null and the check below throws.
        if (contentId == NO_ID) {
            mContentView = getChildAt(0);
        } else {
            mContentView = findViewById(contentId);
        }
        if (mContentView == null) {
            throw new IllegalArgumentException("The contentView is not effective");
        }

        LayoutInflater inflater = LayoutInflater.from(getContext());

        // For each state, a view is either looked up by the given id or inflated without attaching
        // and then added to match the parent on both axes. Added views come after the content
        // view, so they are drawn over it.
        if (loadingId != NO_ID) {
            mLoadingView = findViewById(loadingId);
        } else {
            mLoadingView = inflater.inflate(R.layout.layout_loading, this, false);
            addView(mLoadingView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }

        if (emptyId != NO_ID) {
            mEmptyView = findViewById(emptyId);
        } else {
            mEmptyView = inflater.inflate(R.layout.layout_loading_empty, this, false);
            addView(mEmptyView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }

        if (failId != NO_ID) {
            mFailView = findViewById(failId);
        } else {
            mFailView = inflater.inflate(R.layout.layout_loading_fail, this, false);
            addView(mFailView,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }

        // A defaultVisibleId may name any descendant, not only one of the four views. After
        // hideAllView it becomes the only one set visible.
        if (defaultVisibleId == NO_ID) {
            // 默认显示加载视图
            showLoadingView();
        } else {
            View defaultVisibleView = findViewById(defaultVisibleId);
            if (defaultVisibleView == null) {
                throw new IllegalArgumentException("The defaultVisibleView is not effective");
            }
            hideAllView();
            defaultVisibleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示内容视图
     */
    public void showContentView() {
        // Each show method sets all four views, so the previous state never has to be known. All
        // of them need init to have run, since otherwise the fields are null.
        mEmptyView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        mFailView.setVisibility(View.GONE);

        mContentView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示空白视图
     */
    public void showEmptyView() {
        mEmptyView.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
        mFailView.setVisibility(View.GONE);

        mContentView.setVisibility(View.GONE);
    }

    /**
     * 显示失败视图
     */
    public void showLoadFailView() {
        mEmptyView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        mFailView.setVisibility(View.VISIBLE);

        mContentView.setVisibility(View.GONE);
    }

    /**
     * 显示正在加载视图
     */
    public void showLoadingView() {
        mEmptyView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
        mFailView.setVisibility(View.GONE);

        mContentView.setVisibility(View.GONE);
    }

    /**
     * 隐藏所有视图
     */
    private void hideAllView() {
        mEmptyView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        mFailView.setVisibility(View.GONE);

        mContentView.setVisibility(View.GONE);
    }
}
