package net.fenberen.android.dokidoki.app;

/**
 * If the page needs to show <b>loading</b>, <b>empty</b>, <b>error</b> views,
 * implementing the interface
 */
public interface LoadStateView extends AppView {

    /**
     * Implementations switch the page into one of four load states.
     */
    void showLoadingView();

    void showEmptyView();

    void showLoadSuccessView();

    void showLoadFailView();
}
