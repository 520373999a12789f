package net.fenberen.android.dokidoki.page.main.home.search;

import net.fenberen.android.dokidoki.app.DokiView;

/**
 * The search page of the home tab: a web search with an input box.
 */
public interface SearchContract {

    /**
     * The page side of the search contract; showInput is its only call beyond DokiView.
     */
    interface View extends DokiView {
        /** Focuses the input and opens the keyboard. */
        void showInput();
    }
}
