/*
 * Callbacks SensitiveWordPresenter uses to show the word list, its empty state and the loading
 * toggle.
 */
package net.fenberen.android.dokidoki.sensitiveword;

import java.util.ArrayList;

import net.fenberen.android.dokidoki.app.AppView;

public interface SensitiveWordView extends AppView {
    void setLoading(boolean b);
    void showEmptyView();
    void showWords(ArrayList<String> list);
}
