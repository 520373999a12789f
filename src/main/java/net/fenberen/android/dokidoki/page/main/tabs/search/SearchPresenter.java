package net.fenberen.android.dokidoki.page.main.tabs.search;

import net.fenberen.android.dokidoki.app.AppPresenter;

/**
 * Presenter of the search page. The page is the server's web search, which the fragment loads
 * and drives itself, so there is no state kept here.
 */
public class SearchPresenter extends AppPresenter<SearchView> {
}
