/*
 * Overlays loading, empty and failure status views on a content view and switches between the four
 * so that exactly one is visible at a time. bind wraps the content view in a RelativeLayout when
 * its parent cannot overlap children, then inflates the three status layouts into that parent
 * right after the content view. It caches their inner controls and wires their buttons to
 * listeners that are read at click time, so setOnRetryListener and setOnExtraClickListener may be
 * called after bind. The show methods then toggle visibility, and the setters restyle the cached
 * controls.
 */
package net.fenberen.android.lib_core.helper;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenberen.android.lib_core.R;

/**
 * 加载状态指示视图辅助
 * 1。为某个视图添加加载状态指示视图，指示成功，失败，空视图等
 * 2. *必须* 在 setContentView / inflate 之后调用
 */
public class LoadViewHelper {

    /**
     * The caller's content view; the helper changes only its visibility and, when wrapping, its
     * parent.
     */
    private View mLoadSuccessView;

    /**
     * Status views inflated by bind and added as siblings of the content view.
     */
    private View mLoadingView;
    private View mLoadFailView;
    private View mEmptyView;

    private TextView mEmptyRetryTxt;
    private View mEmptyExtraView;
    private Button mEmptyRetryBtn;
    private TextView mFailRetryTxt;
    private Button mFailRetryBtn;
    private ImageView mFailImgView;
    private ImageView mEmptyImgView;

    /**
     * Null until set; clicks on the retry buttons do nothing while it is null.
     */
    private OnRetryListener mOnRetryListener;

    protected LoadViewHelper() {
    }

    /**
     * 为某个 View 添加状态显示视图
     * 推荐用法：LoadViewHelper helper = LoadViewHelper.bind(listView);
     */
    public static LoadViewHelper bind(View loadSuccessView) {
        final LoadViewHelper helper = new LoadViewHelper();
        helper.mLoadSuccessView = loadSuccessView;

        // The content view must already have a parent at this point, since the context and child
        // index are read from the parent below.
        ViewGroup parentView = (ViewGroup) loadSuccessView.getParent();

        // The status views are stacked over the content view, which needs an overlapping parent. A
        // RelativeLayout wrapper is only inserted when a parent exists, and the wrapper takes the
        // content view's place at its original index in the old parent.
        if (!(parentView instanceof RelativeLayout) && !(parentView instanceof FrameLayout)) {
            RelativeLayout newParentView = new RelativeLayout(loadSuccessView.getContext());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            newParentView.setLayoutParams(params);
            if (parentView != null) {
                int index = parentView.indexOfChild(loadSuccessView);
                parentView.removeView(loadSuccessView);
                newParentView.addView(loadSuccessView);
                parentView.addView(newParentView, index);
                parentView = newParentView;
            }
        }

        // Inflating with attachToRoot false gives each status root the parent's layout params
        // without adding it, so the explicit index inserts below control the order.
        LayoutInflater inflater = LayoutInflater.from(parentView.getContext());
        helper.mEmptyView = inflater.inflate(R.layout.layout_loading_empty, parentView, false);
        helper.mLoadingView = inflater.inflate(R.layout.layout_loading, parentView, false);
        helper.mLoadFailView = inflater.inflate(R.layout.layout_loading_fail, parentView, false);

        // Each insert at the same index pushes the earlier ones back, so the final order is
        // content, fail, loading, empty. Example: content at index 0 gives targetIndex 1 and
        // children [content, fail, loading, empty], with the empty view drawn topmost.
        int targetIndex = parentView.indexOfChild(loadSuccessView) + 1;

        parentView.addView(helper.mEmptyView, targetIndex);
        parentView.addView(helper.mLoadingView, targetIndex);
        parentView.addView(helper.mLoadFailView, targetIndex);

        //init empty view
        helper.mEmptyRetryBtn = (Button) helper.mEmptyView.findViewById(R.id.btn_retry);
        helper.mEmptyRetryTxt = (TextView) helper.mEmptyView.findViewById(R.id.txt_retry);
        helper.mEmptyExtraView = helper.mEmptyView.findViewById(R.id.view_extra);
        helper.mEmptyImgView = (ImageView) helper.mEmptyView.findViewById(R.id.img_loading_empty);

        //init fail view
        helper.mFailRetryBtn = (Button) helper.mLoadFailView.findViewById(R.id.btn_retry);
        helper.mFailRetryTxt = (TextView) helper.mLoadFailView.findViewById(R.id.txt_retry);
        helper.mFailImgView = (ImageView) helper.mLoadFailView.findViewById(R.id.img_loading_fails);

        // Both status layouts use the same btn_retry and txt_retry IDs; calling findViewById on
        // each inflated root keeps the two sets separate, and each button reports which view was
        // clicked.
        helper.mFailRetryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (helper.mOnRetryListener != null) {
                    helper.mOnRetryListener.onClickLoadFailView();
                }
            }
        });

        helper.mEmptyRetryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (helper.mOnRetryListener != null) {
                    helper.mOnRetryListener.onClickEmptyView();
                }
            }
        });

        // The extra view has its own listener, independent of the retry listener.
        helper.mEmptyExtraView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (helper.mOnExtraClickListener != null) {
                    helper.mOnExtraClickListener.onClickExtraView();
                }
            }
        });

        return helper;
    }

    public View getEmptyExtraView() {
        return mEmptyExtraView;
    }

    public View getEmptyView() {
        return mEmptyView;
    }

    public View getLoadFailView() {
        return mLoadFailView;
    }

    public View getLoadingView() {
        return mLoadingView;
    }

    /**
     * The extra-view and retry-button toggles change only that control inside the empty view, not
     * which status view is shown.
     */
    public void hideEmptyExtraView() {
        mEmptyExtraView.setVisibility(View.GONE);
    }

    public void hideEmptyRetryBtn() {
        mEmptyRetryBtn.setVisibility(View.GONE);
    }

    public void setEmptyImage(Bitmap image) {
        mEmptyImgView.setImageBitmap(image);
    }

    public void setEmptyRetryBtn(CharSequence txt) {
        mEmptyRetryBtn.setText(txt);
    }

    public void setEmptyRetryText(CharSequence txt) {
        mEmptyRetryTxt.setText(txt);
    }

    public void setFailImage(Bitmap image) {
        mFailImgView.setImageBitmap(image);
    }

    public void setFailRetryBtn(CharSequence txt) {
        mFailRetryBtn.setText(txt);
    }

    public void setFailRetryText(CharSequence txt) {
        mFailRetryTxt.setText(txt);
    }

    public void setOnExtraClickListener(OnExtraClickListener listener) {
        mOnExtraClickListener = listener;
    }

    public void setOnRetryListener(OnRetryListener listener) {
        mOnRetryListener = listener;
    }

    public void showEmptyExtraView() {
        mEmptyExtraView.setVisibility(View.VISIBLE);
    }

    /**
     * Each show method sets one of the four views VISIBLE and the other three GONE, so calls may
     * come in any order and the last one wins.
     */
    public void showEmptyView() {
        mEmptyView.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
        mLoadFailView.setVisibility(View.GONE);
        mLoadSuccessView.setVisibility(View.GONE);
    }

    public void showLoadFailView() {
        mEmptyView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        mLoadFailView.setVisibility(View.VISIBLE);
        mLoadSuccessView.setVisibility(View.GONE);
    }

    public void showLoadSuccessView() {
        mEmptyView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        mLoadFailView.setVisibility(View.GONE);
        mLoadSuccessView.setVisibility(View.VISIBLE);
    }

    public void showLoadingView() {
        mEmptyView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadFailView.setVisibility(View.GONE);
        mLoadSuccessView.setVisibility(View.GONE);
    }

    public interface OnExtraClickListener {

        void onClickExtraView();
    }

    /**
     * 视图点击监听器
     */
    public interface OnRetryListener {

        void onClickEmptyView();

        void onClickLoadFailView();
    }

    /**
     * Declared at the end of the class but used like the other fields; while it is null,
     * extra-view clicks do nothing.
     */
    private OnExtraClickListener mOnExtraClickListener;
}
