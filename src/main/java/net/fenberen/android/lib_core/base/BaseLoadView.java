/*
 * Contract for a view that switches its page between loading, failed, empty and loaded displays.
 */
package net.fenberen.android.lib_core.base;

public interface BaseLoadView extends BaseView {

    void showLoadingView();

    void showLoadFailView();

    void showEmptyView();

    void showLoadSuccessView();

}
