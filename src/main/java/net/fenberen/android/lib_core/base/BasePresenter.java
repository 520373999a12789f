/*
 * Presenter base that keeps its view and context from attach until detach and records lifecycle
 * stages in a BehaviorSubject. Each lifecycle method pushes one PresenterEvent, and
 * bindUntilEvent, bindToLifecycle and lifecycle expose that subject so Rx streams can end on a
 * chosen event. Subclasses override the empty hooks for arguments, results and visibility;
 * overrides of the event-emitting methods must call super to keep the events flowing.
 */
package net.fenberen.android.lib_core.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import net.fenberen.android.lib_core.rx.lifecycle.PresenterEvent;
import net.fenberen.android.lib_core.rx.lifecycle.RxLifecycleAndroid;

/**
 * 基础Presenter
 */

public abstract class BasePresenter<T extends BaseView> implements LifecycleProvider<PresenterEvent> {

    /**
     * TAG for Log
     */
    public String mTag = getClass().getSimpleName();

    public T mView;
    public Context mContext;

    /**
     * A BehaviorSubject replays the latest event to each new subscriber, so a stream bound late
     * still sees the current stage.
     */
    private final BehaviorSubject<PresenterEvent> mLifecycleSubject = BehaviorSubject.create();

    public void attach(T view, Context context) {
        this.mView = view;
        this.mContext = context;
    }

    /**
     * After detach, mView and mContext are null; code that can run later, such as
     * setFragmentResult, checks for that.
     */
    public void detach() {
        mView = null;
        mContext = null;
    }

    protected void onCreate(Bundle savedInstanceState) {
        mLifecycleSubject.onNext(PresenterEvent.CREATE);
    }

    protected void onDestroy() {
        mLifecycleSubject.onNext(PresenterEvent.DESTROY);
    }

    protected void onResume() {
        mLifecycleSubject.onNext(PresenterEvent.RESUME);
    }

    protected void onPause() {
        mLifecycleSubject.onNext(PresenterEvent.PAUSE);
    }

    /**
     * If startCreate return true, onExtras will be called with the arguments
     */
    protected boolean startCreate(Bundle savedInstanceState) {
        // BaseFragment calls onExtras with the arguments only when this returns true and arguments
        // exist.
        return true;
    }

    protected void onIntent(Intent extras) {
    }

    protected void onExtras(Bundle extras) {
    }

    protected void onNewIntent(Intent extras) {
    }

    protected void onNewExtras(Bundle extras) {
    }

    protected void onStart() {
        mLifecycleSubject.onNext(PresenterEvent.START);
    }

    protected void onStop() {
        mLifecycleSubject.onNext(PresenterEvent.STOP);
    }

    public void onSaveInstanceState(Bundle outState) {
        mLifecycleSubject.onNext(PresenterEvent.SAVE_INSTANCE_STATE);
    }

    protected void onEnterAnimationEnd() {
        mLifecycleSubject.onNext(PresenterEvent.ENTER_ANIMATION_END);
    }

    /**
     * Visibility changes emit no event, so they cannot end a binding.
     */
    public void onSupportVisible() {

    }

    public void onSupportInvisible() {

    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    protected void onViewCreated(Bundle savedInstanceState) {
        mLifecycleSubject.onNext(PresenterEvent.VIEW_CREATED);
    }

    /**
     * 设置上一个Fragment的回调
     *
     * @param resultCode
     * @param bundle
     */
    protected void setFragmentResult(int resultCode, Bundle bundle) {
        // Dropped silently once the presenter has been detached.
        if (mView == null) return;
        mView.setFragmentResult(resultCode, bundle);
    }

    /**
     * 绑定 RxPresenter 生命周期
     *
     * @param <T>   Observable的类型
     * @param event 事件
     */
    public final <T> LifecycleTransformer<T> bindUntilEvent(PresenterEvent event) {
        return RxLifecycle.bindUntilEvent(mLifecycleSubject, event);
    }

    /**
     * 绑定 RxPresenter 生命周期
     *
     * @param <T>        Observable的类型
     */

    public final <T> LifecycleTransformer<T> bindToLifecycle() {
        return RxLifecycleAndroid.bindPresenter(mLifecycleSubject);
    }


    public final Observable<PresenterEvent> lifecycle() {
        // hide() gives subscribers only the Observable side, so they cannot push events
        // themselves.
        return mLifecycleSubject.hide();
    }
}
