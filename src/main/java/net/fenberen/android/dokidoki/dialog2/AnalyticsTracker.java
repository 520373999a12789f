package net.fenberen.android.dokidoki.dialog2;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.evaluate.EvaluateDialog;
import net.fenberen.android.dokidoki.evaluate.EvaluateManager;
import net.fenberen.android.dokidoki.prompt.bean.Prompt;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.network.http.HttpURLCreator;
import net.fenberen.android.lib_core.network.url.URLCreator;

/**
 * Asking for a rating of the app: after a long live show the server's rating prompt is fetched and
 * shown (at most once per run), and the settings page opens the store page directly.
 */
public class AnalyticsTracker {

    private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();

    /**
     * Set before the request and never cleared, so one prompt request per process, even if it
     * fails or returns nothing.
     */
    private boolean evaluatePromptRequested;

    public static AnalyticsTracker getInstance() {
        return INSTANCE;
    }

    private AnalyticsTracker() {
    }

    public void openGooglePlay(Context context) {
        EvaluateManager.getInstance().openGooglePlay(context);
    }

    public void trackLongLiveShow(final Activity activity) {
        // Only a BaseActivity can host EvaluateDialog. Other activities leave the flag unset, so a
        // later BaseActivity can still trigger it.
        if (!(activity instanceof BaseActivity) || evaluatePromptRequested) {
            return;
        }
        evaluatePromptRequested = true;
        Map<String, String> params = new HashMap<>();
        params.put("scene", "long_live_show");
        String url = URLCreator.createUrlWithParams(HttpURLCreator.createUrlWithGlobalParams("/api/opt/prompt/"), params);
        DokiApi.requestPrompt2(url, new ApiCallback<Prompt>() {
            @Override
            public void onSuccess(Prompt prompt) {
                // The response can arrive after the activity started finishing; in that case
                // nothing is shown.
                if (prompt == null || !prompt.isValid() || activity.isFinishing()) {
                    return;
                }
                EvaluateDialog.showDialog((BaseActivity) activity, prompt);
            }
        });
    }
}
