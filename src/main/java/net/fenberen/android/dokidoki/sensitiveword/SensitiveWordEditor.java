/*
 * Declares the screen-state callbacks and single-word add and remove callbacks of a sensitive-word
 * editing screen.
 */
package net.fenberen.android.dokidoki.sensitiveword;

import net.fenberen.android.dokidoki.app.AppView;

public interface SensitiveWordEditor extends AppView {

    void showLoading();

    void hideLoading();

    void showError();

    void showEmpty();

    void showContent();

    void addWord(String word);

    void removeWord(String word);
}
