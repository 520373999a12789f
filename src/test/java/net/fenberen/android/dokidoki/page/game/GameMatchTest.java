package net.fenberen.android.dokidoki.page.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.app.CommonActivity;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInTestRunner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Mini-games: the game packages the server lists are downloaded and unpacked
 * (GameResourceManager, as the home tabs ask at start); a random match (MatchingDialog, what the
 * game_match link opens) pairs the player with the one waiting on the server and opens the game
 * page on the unpacked bundle; leaving the game shows the round's result from the server.
 */
@RunWith(StandInTestRunner.class)
public class GameMatchTest {

    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15_000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20L);
        }
    }

    /** How many times the app has started in this JVM: once a case, each start asking for the game list (GameApi). */
    private static int appStarts;

    /**
     * A case adds its games once its own start's game list is answered, so only the case's own request lists them:
     * two lists naming one game download and unpack it twice at once, and the second unpacking removes the first's files.
     */
    @Before
    public void awaitTheStartsGameList() throws InterruptedException {
        appStarts++;
        await("the start's game list", () -> new ArrayList<>(StandInTestRunner.SERVER.requestLog).stream()
                .filter(line -> line.startsWith("GET /api/game/resource/")).count() >= appStarts);
    }

    /** GameResourceManager.checkGameState: 0 ready, 1 not downloaded, 2 not unpacked, -1 unknown. */
    private static int gameState(String gameId) throws InterruptedException {
        int[] state = {Integer.MIN_VALUE};
        GameResourceManager.checkGameState(gameId, code -> state[0] = code);
        await("game state", () -> state[0] != Integer.MIN_VALUE);
        return state[0];
    }

    @Test
    public void downloadedGameMatchesTheWaitingPlayerAndShowsTheResult() throws Exception {
        ServerState state = StandInTestRunner.SERVER.state();
        ServerState.Game game = state.addGame("g7", "Tap Race");
        ServerState.User rival = state.addUser("Rival", 0);
        state.matchGame(rival, game);
        await("guest login", () -> AccountManager.getInstance().isLoginUseAnonymous());
        String me = AccountManager.getInstance().getCurrentUser().uid;

        GameResourceManager.getInstance().requestGameList();
        long deadline = System.currentTimeMillis() + 15_000L;
        while (gameState("g7") != 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(100L);
        }
        assertEquals(0, gameState("g7"));
        assertTrue(new File(GameResourceManager.gameDir, "g7/web-mobile/index.html").isFile());

        CommonActivity host = Robolectric.buildActivity(CommonActivity.class).setup().get();
        new MatchingDialog(host, "g7").show();
        await("game page", () -> shadowOf(host).peekNextStartedActivity() != null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
        JSONObject match = new JSONObject(intent.getStringExtra("game_json"));
        assertEquals("Rival", match.getJSONObject("oppo_user").getString("name"));
        ServerState.GameMatch round = state.gameMatches.get(match.getString("match_id"));
        assertEquals(rival.uid, round.uidA);
        assertEquals(me, round.uidB);

        GameActivity page = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.game_web_view);
        assertEquals(GameResourceManager.getInstance().getGameUrl("g7"), shadowOf(web).getLastLoadedUrl());

        round.winnerUid = me;
        page.onBackPressedSupport();
        await("result", () -> ShadowDialog.getLatestDialog() instanceof GameResultDialog);
        GameResultDialog result = (GameResultDialog) ShadowDialog.getLatestDialog();
        assertNotNull(result);
        assertEquals(page.getString(R.string.Game_Arena_ResultWin),
                ((TextView) result.findViewById(R.id.game_result_result_txt)).getText().toString());
    }

    @Test
    public void anOpponentWithoutAnAvatarStillGivesTheGameItsMatch() throws Exception {
        ServerState state = StandInTestRunner.SERVER.state();
        ServerState.Game game = state.addGame("g8", "Quiet Race");
        ServerState.User rival = state.addUser("Faceless", 0);
        Map<String, Object> noAvatar = new HashMap<>();
        noAvatar.put("urls", Collections.emptyList());
        rival.profile.put("avatar_url", noAvatar);
        state.matchGame(rival, game);
        await("guest login", () -> AccountManager.getInstance().isLoginUseAnonymous());

        CommonActivity host = Robolectric.buildActivity(CommonActivity.class).setup().get();
        new MatchingDialog(host, "g8").show();
        await("game page", () -> shadowOf(host).peekNextStartedActivity() != null);
        JSONObject match = new JSONObject(shadowOf(host).getNextStartedActivity().getStringExtra("game_json"));
        assertEquals("Faceless", match.getJSONObject("oppo_user").getString("name"));
        assertNotNull(state.gameMatches.get(match.getString("match_id")));
    }
}
