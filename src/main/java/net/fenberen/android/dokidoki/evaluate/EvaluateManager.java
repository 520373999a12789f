package net.fenberen.android.dokidoki.evaluate;

import android.content.Context;

import net.fenberen.android.dokidoki.alert.PromptManager;
import net.fenberen.android.lib_core.config.app.AppConfig;

/**
 * Rating the app: the app's page in the store opens, where the user can rate it.
 */
public class EvaluateManager {

    private static final EvaluateManager INSTANCE = new EvaluateManager();

    public static EvaluateManager getInstance() {
        return INSTANCE;
    }

    private EvaluateManager() {
    }

    public void openGooglePlay(Context context) {
        // Opens the store page of this app's own package, named by AppConfig.package_name.
        PromptManager.openInMarket(context, AppConfig.package_name);
    }
}
