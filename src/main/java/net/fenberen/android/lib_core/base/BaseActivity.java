/*
 * Base for presenter-driven screens: each lifecycle callback is forwarded to a presenter that the
 * subclass creates in createPresenter. onCreate attaches the presenter and runs startCreate only
 * if the presenter's startCreate allows it. startCreate passes the intent and extras to the
 * presenter, sets the layout and plays the enter slide. It then calls bindViews, bindListeners and
 * initViews in that order, before the presenter's onViewCreated. mAnimType selects the slide used
 * on entry and again in finish. The presenter is dropped in onDestroy, and some later callbacks
 * check it for null.
 */
package net.fenberen.android.lib_core.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.List;

import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportActivity;

import timber.log.Timber;

import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.util.ResUtils;

public abstract class BaseActivity<P extends BasePresenter> extends SupportActivity implements BaseView {

    /**
     * Slide resources for the normal animation type; the *_NONE values of 0 mean no animation.
     */
    public static int SLIDE_IN_LEFT_NORMAL = R.anim.slide_in_left;
    public static int SLIDE_OUT_RIGHT_NORMAL = R.anim.slide_out_right;

    public static int SLIDE_IN_RIGHT_NORAML = R.anim.slide_in_right;
    public static int SLIDE_OUT_LEFT_NORMAL = R.anim.slide_out_left;

    public static int SLIDE_IN_LEFT_NONE = 0;
    public static int SLIDE_OUT_RIGHT_NONE = 0;

    public static int SLIDE_IN_RIGHT_NONE = 0;
    public static int SLIDE_OUT_LEFT_NONE = 0;

    /**
     * Set in onCreate and reset to null in onDestroy.
     */
    public P mPresenter;
    public final String TAG = getClass().getSimpleName();

    public final static int TYPE_ANIM_NORMAL = 0;
    public final static int TYPE_ANIM_NONE = 1;

    private boolean mPageActive = false;
    private boolean mPageValid = true;

    /**
     * Read by startCreate and finish, so a subclass must set it before those run.
     */
    public int mAnimType = TYPE_ANIM_NORMAL;

    /**
     * Picks the closing slide pair; unknown types fall back to normal. Type 0 gives slide_in_left
     * and slide_out_right, and type 1 gives 0 and 0. A BaseActivity goes through
     * superOverridePendingTransition, so the inherited transition call is used directly.
     */
    public static void finishAnim(Activity finishActivity, int animType) {
        if (finishActivity == null) {
            return;
        }
        int inAnim;
        int outAnim;
        switch (animType) {
            case BaseActivity.TYPE_ANIM_NORMAL: {
                inAnim = BaseActivity.SLIDE_IN_LEFT_NORMAL;
                outAnim = BaseActivity.SLIDE_OUT_RIGHT_NORMAL;
                break;
            }
            case BaseActivity.TYPE_ANIM_NONE: {
                inAnim = BaseActivity.SLIDE_IN_LEFT_NONE;
                outAnim = BaseActivity.SLIDE_OUT_RIGHT_NONE;
                break;
            }
            default:
                inAnim = BaseActivity.SLIDE_IN_LEFT_NORMAL;
                outAnim = BaseActivity.SLIDE_OUT_RIGHT_NORMAL;
        }
        if(finishActivity instanceof  BaseActivity){
            ((BaseActivity)finishActivity).superOverridePendingTransition(inAnim, outAnim);
        }else{
            finishActivity.overridePendingTransition(inAnim, outAnim);
        }
    }

    /**
     * Opening counterpart of finishAnim: the normal type, and any unknown value, slides the new
     * screen in from the right and the old one out to the left, while type 1 plays nothing.
     */
    public static void startAnim(Activity startActivity, int animType) {
        if (startActivity == null) {
            return;
        }
        int inAnim;
        int outAnim;
        switch (animType) {
            case BaseActivity.TYPE_ANIM_NORMAL: {
                inAnim = BaseActivity.SLIDE_IN_RIGHT_NORAML;
                outAnim = BaseActivity.SLIDE_OUT_LEFT_NORMAL;
                break;
            }
            case BaseActivity.TYPE_ANIM_NONE: {
                inAnim = BaseActivity.SLIDE_IN_RIGHT_NONE;
                outAnim = BaseActivity.SLIDE_OUT_LEFT_NONE;
                break;
            }
            default:
                inAnim = BaseActivity.SLIDE_IN_RIGHT_NORAML;
                outAnim = BaseActivity.SLIDE_OUT_LEFT_NORMAL;
        }
        if(startActivity instanceof  BaseActivity){
            ((BaseActivity)startActivity).superOverridePendingTransition(inAnim, outAnim);
        }else{
            startActivity.overridePendingTransition(inAnim, outAnim);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Timber.tag(TAG).i("onCreate");
        super.onCreate(savedInstanceState);
        // The presenter is attached before its onCreate, and its startCreate answer decides
        // whether the screen is built at all. When it returns false, no layout is set and no views
        // are bound.
        mPresenter = createPresenter(savedInstanceState);
        mPresenter.attach(this, this);
        mPresenter.onCreate(savedInstanceState);

        if (mPresenter.startCreate(savedInstanceState)) {
            startCreate(savedInstanceState);
        }
    }

    protected void startCreate(@Nullable Bundle savedInstanceState) {
        Timber.tag(TAG).i("startCreate");
        //设置FragmentBackground为透明
        setDefaultFragmentBackground(R.color.transparent);

        Intent intent = getIntent();
        if (intent != null) {
            // The intent, then its extras, reach the presenter before setContentView, so the
            // presenter can read its arguments before any view exists.
            mPresenter.onIntent(getIntent());
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                mPresenter.onExtras(bundle);
            }
        }
        setContentView(createContentView(savedInstanceState));
        // The enter slide is applied only after the layout is set.
        startAnim(this, mAnimType);
        bindViews(savedInstanceState);
        bindListeners(savedInstanceState);
        initViews(savedInstanceState);
        mPresenter.onViewCreated(savedInstanceState);
        // Only a fresh start schedules onEnterAnimationEnd; after recreation from saved state it
        // is never called. The delay is the configured slide time plus 110 ms. The null check
        // covers a screen destroyed before the post runs.
        if (savedInstanceState == null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mPresenter == null) {
                        return;
                    }
                    mPresenter.onEnterAnimationEnd();
                }
            }, ResUtils.getInteger(R.integer.config_slideAnimTime) + 110);
        }
    }

    /**
     * 重载默认的startFragment方法
     */
    public void startFromRoot(ISupportFragment toFragment) {
        startFromRoot(toFragment, 1);
    }

    /**
     * 用于{@link android.app.Activity#startActivityForResult()}后结果的接收
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Returns without forwarding once onDestroy has cleared the presenter.
        if (mPresenter == null) {
            return;
        }

        mPresenter.onActivityResult(requestCode, resultCode, data);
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
    protected void onDestroy() {
        Timber.tag(TAG).i("onDestroy");
        super.onDestroy();
        // mPageValid is cleared before the presenter's onDestroy and detach, so anything they
        // trigger already sees the page as invalid. The field is then nulled for the guards in the
        // other callbacks.
        mPageValid = false;
        mPresenter.onDestroy();
        mPresenter.detach();
        mPresenter = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mPresenter == null) {
            return;
        }
        if (intent != null) {
            mPresenter.onNewIntent(intent);
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                mPresenter.onNewExtras(bundle);
            }
        }
    }

    @Override
    protected void onPause() {
        Timber.tag(TAG).i("onPause");
        super.onPause();
        mPageActive = false;
        mPresenter.onPause();
    }

    @Override
    protected void onResume() {
        Timber.tag(TAG).i("onResume");
        super.onResume();
        mPageActive = true;
        mPresenter.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Timber.tag(TAG).i("onSaveInstanceState");
        super.onSaveInstanceState(outState);
        mPresenter.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        Timber.tag(TAG).i("onStart");
        super.onStart();
        mPresenter.onStart();
    }

    @Override
    protected void onStop() {
        Timber.tag(TAG).i("onStop");
        super.onStop();
        mPageActive = false;
        mPresenter.onStop();
    }

    /**
     * 是否处于页面活动状态，在 onResume 时设置为true，在 onPause 和 onStop 时设置为false
     */
    @Override
    public boolean isPageActive() {
        return mPageActive;
    }

    /**
     * 用于异步操作的时候判断Ui界面是否有效，初始为 true ， onDestroy 时设为false
     */
    @Override
    public boolean isPageValid() {
        return mPageValid;
    }

    /**
     * 创建Presenter，不能返回null
     */
    protected abstract P createPresenter(@Nullable Bundle savedInstanceState);

    /**
     * 初始化View
     */
    protected abstract int createContentView(@Nullable Bundle savedInstanceState);


    /**
     * 控件绑定
     */
    @CallSuper
    protected abstract void bindViews(@Nullable Bundle savedInstanceState);

    /**
     * 控件监听绑定
     */
    @CallSuper
    protected abstract void bindListeners(@Nullable Bundle savedInstanceState);

    /**
     * 关闭页面动画
     */
    @Override
    public void finish() {
        // The closing slide is set after super.finish, the reverse pairing of the one startAnim
        // chose.
        super.finish();
        finishAnim(this, mAnimType);
    }

    /**
     * 初始化数据
     */
    @CallSuper
    protected abstract void initViews(@Nullable Bundle savedInstanceState);

    /**
     * Delegates to the first fragment held by the support fragment manager. With no fragments, or
     * a first fragment that is not an ISupportFragment, nothing is started.
     */
    public void startFromRoot(ISupportFragment toFragment, @ISupportFragment.LaunchMode int launchMode) {
        List<Fragment> list = getSupportFragmentManager().getFragments();
        if (list == null || list.size() < 1) {
            return;
        }
        Fragment fragment = list.get(0);
        if (fragment instanceof ISupportFragment) {
            ((ISupportFragment) fragment).start(toFragment, launchMode);
        }
    }

    /**
     * 转发到SupportActivity的overridePendingTransition
     */
    public void superOverridePendingTransition(int enterAnim, int exitAnim) {
        // Calls the inherited implementation directly, bypassing any overridePendingTransition
        // that a subclass declares.
        super.overridePendingTransition(enterAnim, exitAnim);
    }

    /**
     * Empty: the enter-animation hook and fragment results do nothing in this base.
     */
    @Override
    public void onEnterAnimationComplete() {}

    @Override
    public void setFragmentResult(int resultCode, Bundle bundle) {}
}
