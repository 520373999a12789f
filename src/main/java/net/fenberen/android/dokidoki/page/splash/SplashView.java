/*
 * Calls the presenter makes on the splash screen: showing an image, enabling touch skipping,
 * showing the skip button and leaving.
 */
package net.fenberen.android.dokidoki.page.splash;

import android.net.Uri;

import net.fenberen.android.dokidoki.app.AppView;

public interface SplashView extends AppView {
    void gotoMain(String openUrl);

    void showImage(Uri uri);
    void enableSkip();
    void showSkipButton();
}
