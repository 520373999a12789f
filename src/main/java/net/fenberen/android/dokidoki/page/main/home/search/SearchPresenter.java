package net.fenberen.android.dokidoki.page.main.home.search;

import net.fenberen.android.dokidoki.app.DokiBasePresenter;

/**
 * Presenter of the home search page. The results are the server's web search page, which the
 * fragment loads and drives itself, so there is no state kept here.
 */
public class SearchPresenter extends DokiBasePresenter<SearchContract.View> {
}
