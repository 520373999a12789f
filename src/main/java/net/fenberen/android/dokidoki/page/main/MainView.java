/*
 * Calls the presenter makes on the main screen to handle or navigate to intents.
 */
package net.fenberen.android.dokidoki.page.main;

import android.content.Intent;

import net.fenberen.android.dokidoki.app.AppView;

public interface MainView extends AppView {
    void handleIntent(Intent intent);
    void navigateToIntent(Intent intent);
}
