/*
 * Base for pages built on Fragmentation's SupportFragment that hand their logic to a presenter.
 * onCreate builds the presenter with createPresenter, attaches this view and the host activity,
 * and may pass it the fragment arguments; later lifecycle callbacks are forwarded to it, and
 * onDetach destroys, detaches and drops it. onViewCreated calls the subclass hooks bindViews,
 * initViews and bindListeners in that order before the presenter's onViewCreated. Two flags report
 * whether the page is between onResume and onPause or onStop, and whether onDestroy has run.
 */
package net.fenberen.android.lib_core.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import timber.log.Timber;

import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportFragment;

/**
 * 基础Fragment
 */

public abstract class BaseFragment<P extends BasePresenter> extends SupportFragment implements BaseView {


    /**
     * Simple class name of the runtime subclass, used as the log tag for every lifecycle message.
     */
    public final String TAG;

    @Override
    public boolean isPageActive() {
        return mPageActive;
    }

    @Override
    public boolean isPageValid() {
        return mPageValid;
    }

    /**
     * True only from the end of onResume until the next onPause or onStop.
     */
    private boolean mPageActive = false;
    /**
     * Cleared in onDestroy and never set again; finish relies on it.
     */
    private boolean mPageValid = true;
    private boolean mIsFinish = false;

    private View mContentView;

    public P mPresenter;

    public BaseFragment() {
        TAG = getClass().getSimpleName();
    }

    // 获取view: findViewById(int) comes from SupportFragment (the content view's lookup); declared
    // there, in a class without type parameters, it keeps its generic result in subclasses that
    // extend BaseFragment as a raw type.

    // 返回上层fragment，
    @Override
    public void finish() {
        // While the page is valid every call pops; once onDestroy has cleared mPageValid the reset
        // stops, so at most one more pop runs, and none if finish had already been called.
        if(isPageValid() == true){
            // 页面有效，可以finish，重置变量
            mIsFinish = false;
        }
        // 尚未finish过时才执行
        if (!mIsFinish) {
            mIsFinish = true;
            Timber.tag(TAG).i("finish");
            pop();
        }
    }

    /**
     * 设置上一个Fragment是否可见 show or hide
     * @param isVisible
     */
    protected void setPreFragmentVisible(boolean isVisible) {
        // Does nothing when there is no previous fragment or it is not a SupportFragment; the show
        // or hide is committed in its own transaction.
        ISupportFragment preFragment = getPreFragment();
        if (preFragment != null && preFragment instanceof SupportFragment) {
            SupportFragment fragment = (SupportFragment) preFragment;
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            if (isVisible) {
                transaction.show(fragment);
            } else {
                transaction.hide(fragment);
            }
            transaction.commit();
        }
    }

    /**
     * Both return false, so onResume leaves the previous fragment alone unless a subclass
     * overrides them.
     */
    protected boolean isPreFragmentVisible() {
        return false;
    }
    protected boolean isPreFragmentClickable() {
        return false;
    }
    /**
     * 设置当前fragment是否可以响应点击事件
     * @param isClickable
     */
    protected void setFragmentClickable(boolean isClickable) {
        // getView is null before onCreateView and after onDestroyView, and then nothing changes.
        View contentView = getView();
        if (contentView != null) {
            contentView.setClickable(isClickable);
        }
    }


    /**
     * Must not return null: onCreate calls attach on the result at once, and most lifecycle
     * callbacks use it without a check.
     */
    protected abstract P createPresenter(Bundle savedInstanceState);

    // 返回内容布局的资源id
    protected abstract int createContentView(Bundle savedInstanceState);

    protected abstract void bindListeners(Bundle savedInstanceState);

    protected abstract void initViews(Bundle savedInstanceState);

    protected abstract void bindViews(Bundle savedInstanceState);

    private void startCreate(Bundle savedInstanceState) {
        Timber.tag(TAG).i("startCreate");

        // 通知extra已经解析完成
        Bundle extras = getArguments();
        // The arguments reach the presenter only when present and when its startCreate returned
        // true.
        if (extras != null) {
            mPresenter.onExtras(extras);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mPresenter == null) {
            return;
        }
        mPresenter.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Timber.tag(TAG).i("onCreate");

        super.onCreate(savedInstanceState);

        // The view and context are attached before the presenter's onCreate so it can use them
        // there; onExtras comes last.
        mPresenter = createPresenter(savedInstanceState);
        mPresenter.attach(this, _mActivity);
        mPresenter.onCreate(savedInstanceState);
        if (mPresenter.startCreate(savedInstanceState)) {
            startCreate(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Timber.tag(TAG).i("onCreateView");

        // The super result is dropped; the inflated layout is the returned view.
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflated with the container as parent but not attached, so layout params come from the
        // container and the fragment manager adds the view itself.
        mContentView = inflater.inflate(createContentView(savedInstanceState), container, false);
        return mContentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Timber.tag(TAG).i("onViewCreated");

        super.onViewCreated(view, savedInstanceState);

        bindViews(savedInstanceState);
        initViews(savedInstanceState);
        bindListeners(savedInstanceState);

        mPresenter.onViewCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        Timber.tag(TAG).i("onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Timber.tag(TAG).i("onDestroy");
        super.onDestroy();
        mPageValid = false;
    }

    @Override
    public void onDetach() {
        Timber.tag(TAG).i("onDetach");
        super.onDetach();
        // DESTROY is emitted before detach, while mView and mContext are still set; after this,
        // the callbacks guarded by a null check return early.
        mPresenter.onDestroy();
        mPresenter.detach();
        mPresenter = null;
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        if (mPresenter == null) return;
        mPresenter.onEnterAnimationEnd();
    }

    @Override
    public void onNewBundle(Bundle bundle) {
        super.onNewBundle(bundle);
        if (bundle != null) {
            mPresenter.onNewExtras(bundle);
        }
    }

    @Override
    public void onPause() {
        Timber.tag(TAG).i("onPause");
        super.onPause();
        mPresenter.onPause();
        mPageActive = false;
    }

    @Override
    public void onResume() {
        Timber.tag(TAG).i("onResume");
        super.onResume();
        // Example: a dialog-style subclass returns true here, so each resume shows the page below;
        // if isPreFragmentClickable is also true, this page's root stops consuming clicks.
        if (isPreFragmentVisible()) {
            setPreFragmentVisible(true);
            if (isPreFragmentClickable()) {
                setFragmentClickable(false);
            }
        }

        mPresenter.onResume();

        // Set last, after the presenter has handled onResume.
        mPageActive = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Timber.tag(TAG).i("onSaveInstanceState");
        super.onSaveInstanceState(outState);
        mPresenter.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        Timber.tag(TAG).i("onStart");
        super.onStart();
        mPresenter.onStart();
    }

    @Override
    public void onStop() {
        Timber.tag(TAG).i("onStop");
        super.onStop();
        mPresenter.onStop();
        mPageActive = false;
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        if (mPresenter == null) return;
        mPresenter.onSupportInvisible();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (mPresenter == null) return;
        mPresenter.onSupportVisible();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mPresenter.onActivityResult(requestCode, resultCode, data);
    }

    public void startFromRoot(SupportFragment toFragment) {
        // Uses request code 1 when none is given.
        startFromRoot(toFragment, 1);
    }

    public void startFromRoot(SupportFragment toFragment, int requestCode) {
        // Nothing happens unless the host activity is a BaseActivity.
        if (_mActivity instanceof BaseActivity) {
            ((BaseActivity) _mActivity).startFromRoot(toFragment, requestCode);
        }
    }
}
