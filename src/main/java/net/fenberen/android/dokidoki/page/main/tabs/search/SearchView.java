/*
 * View contract for the search screen; it adds no methods to AppView.
 */
package net.fenberen.android.dokidoki.page.main.tabs.search;

import net.fenberen.android.dokidoki.app.AppView;

public interface SearchView extends AppView {


}
