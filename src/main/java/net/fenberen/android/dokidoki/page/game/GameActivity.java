package net.fenberen.android.dokidoki.page.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.DokiBaseActivity;
import net.fenberen.android.dokidoki.userprofile.optimize.other.OtherProfileFragment;
import net.fenberen.android.lib_core.Framework;

import org.json.JSONObject;

/**
 * Plays one round of a mini-game. The game is a downloaded web bundle
 * (GameResourceManager.getGameUrl); the match JSON built by the matching dialogs (game_id,
 * match_id, token, oppo_user) is handed to the page through the "androidObj" bridge. When the
 * page reports the end of the round the result is fetched from the server and shown in a
 * GameResultDialog.
 */
public class GameActivity extends DokiBaseActivity<GameBasePage> implements GameResultContract {

    /**
     * Intent extra keys. start writes them and bindViews reads them.
     */
    private static final String EXTRA_GAME_ID = "game_id";
    private static final String EXTRA_GAME_JSON = "game_json";

    /** True while a game screen is open; live rooms hold back game invitations meanwhile. */
    public static boolean isGameReady = false;

    private WebView webView;
    private String gameId;
    private String gameJson;
    private String matchId;
    private GameResultDialog resultDialog;

    /**
     * Does nothing when there is no context or no game id.
     */
    public static void start(Context context, String gameId, String gameJson) {
        if (context == null || TextUtils.isEmpty(gameId)) return;
        Intent intent = new Intent(context, GameActivity.class);
        intent.putExtra(EXTRA_GAME_ID, gameId);
        intent.putExtra(EXTRA_GAME_JSON, gameJson);
        // Starting an activity from a context that is not an activity requires a new task.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected GameBasePage createPresenter(@Nullable Bundle savedInstanceState) {
        return new GameBasePage();
    }

    @Override
    protected int createContentView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_game;
    }

    @Override
    protected void bindViews(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        gameId = intent.getStringExtra(EXTRA_GAME_ID);
        gameJson = intent.getStringExtra(EXTRA_GAME_JSON);
        // Read once here. It stays null when the JSON is missing or cannot be parsed.
        matchId = readMatchId(gameJson);

        webView = (WebView) findViewById(R.id.game_web_view);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        // Set as the screen comes up and cleared in onDestroy.
        isGameReady = true;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        // The bridge name "androidObj" must match what the game page calls. onDestroy removes it
        // under the same name.
        webView.addJavascriptInterface(new GameJsBridge(), "androidObj");
        webView.loadUrl(GameResourceManager.getInstance().getGameUrl(gameId));
    }

    @Override
    protected void bindListeners(@Nullable Bundle savedInstanceState) {
    }

    private static String readMatchId(String json) {
        if (TextUtils.isEmpty(json)) return null;
        try {
            // optString with a null fallback returns null when match_id is absent.
            return new JSONObject(json).optString("match_id", null);
        } catch (Exception e) {
            return null;
        }
    }

    /** Asks the server for the round's result and shows it; without a match id the screen closes. */
    private void loadResult() {
        // With no match id there is no result to ask for, so the screen simply closes.
        if (TextUtils.isEmpty(matchId)) {
            finish();
            return;
        }
        DokiApi.getGameResult(gameId, matchId, new ApiCallback<GameResult>() {
            @Override
            public boolean allowResponse() {
                return isPageValid();
            }

            @Override
            public void onSuccess(GameResult result) {
                showResult(result);
            }

            // On a failed request the screen closes without showing a result.
            @Override
            public void onFail(Throwable e) {
                finish();
            }
        });
    }

    private void showResult(final GameResult result) {
        // The dialog needs the opponent for its profile link. Without one, the screen just closes.
        if (result == null || result.oppo_user == null) {
            finish();
            return;
        }
        // A second gameOver or back press replaces the dialog instead of stacking a second one.
        if (resultDialog != null && resultDialog.isShowing()) {
            resultDialog.dismiss();
        }
        resultDialog = new GameResultDialog(this, result, new GameResultDialog.GameResultDialogListener() {
            @Override
            public void onProfileClick(DialogInterface dialog, String uid) {
                dialog.dismiss();
                finish();
                // Started after finish, so the profile page opens on the root rather than over
                // this game screen.
                startFromRoot(OtherProfileFragment.newInstance(result.oppo_user));
            }

            @Override
            public void onConfirm(DialogInterface dialog) {
                dialog.dismiss();
                finish();
            }

            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                finish();
            }
        });
        resultDialog.show();
    }

    /**
     * super is not called, so back never closes the screen directly. It closes only through the
     * loadResult paths.
     */
    @Override
    public void onBackPressedSupport() {
        // Leaving mid-game ends the round; the result still comes from the server.
        loadResult();
    }

    @Override
    protected void onDestroy() {
        // Cleared first, so the flag is reset even if the cleanup below throws.
        isGameReady = false;
        if (resultDialog != null && resultDialog.isShowing()) {
            resultDialog.dismiss();
        }
        if (webView != null) {
            // The bridge is removed before the web view is destroyed. The field is nulled so a
            // later onDestroy skips this block.
            webView.removeJavascriptInterface("androidObj");
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    /** Methods the game page calls. They run on a binder thread; UI work goes to the main thread. */
    private class GameJsBridge {

        @JavascriptInterface
        public String getGameData() {
            // Returns an empty string rather than null to the page.
            return gameJson == null ? "" : gameJson;
        }

        @JavascriptInterface
        public void gameOver() {
            Framework.getMainHandler().post(GameActivity.this::loadResult);
        }

        @JavascriptInterface
        public void exitGame() {
            Framework.getMainHandler().post(GameActivity.this::finish);
        }
    }
}
