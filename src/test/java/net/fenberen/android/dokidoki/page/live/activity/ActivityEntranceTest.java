package net.fenberen.android.dokidoki.page.live.activity;

import static net.fenberen.android.dokidoki.page.live.audience.RoomVisit.await;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fenberen.android.dokidoki.dialog.LiveAlertDialog;
import net.fenberen.android.dokidoki.page.live.audience.AudienceLiveActivity;
import net.fenberen.android.dokidoki.page.live.audience.RoomVisit;
import net.fenberen.android.dokidoki.web.WebFragment;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * A live room's activity entrance: the room shows the server's floating activity icon
 * (/api/events_v2/floating_icons/) where the icon's alignment puts it, and a tap on it opens the
 * activity's page in the room, or, for an activity alert, the alert with its message.
 */
@RunWith(StandInTestRunner.class)
public class ActivityEntranceTest {

    @Test
    public void theRoomsActivityIconOpensItsPage() throws Exception {
        ServerState state = StandInTestRunner.SERVER.state();
        String page = StandInTestRunner.SERVER.url() + "/webdoki/summer";
        state.floatingIcons.add(floatingIcon(7, "Summer", "dokidoki://webview?title=Summer&url=" + Uri.encode(page)));
        ServerState.Room room = state.startLive(state.addUser("Aki", 0), "Evening show");
        ActivityController<AudienceLiveActivity> visit = RoomVisit.enter(room);
        AudienceLiveActivity screen = visit.get();

        await("activity icon shown", () -> entrance(screen.getWindow().getDecorView()) != null
                && AppDriver.shownText(entrance(screen.getWindow().getDecorView())).contains("Summer"));
        // The finger goes on the entrance: each poll's answer (every 3 s) rebuilds the page inside it.
        AppDriver.tap(entrance(screen.getWindow().getDecorView()));

        await("activity page", () -> {
            WebFragment web = AppDriver.find(screen.getSupportFragmentManager(), WebFragment.class);
            return web != null && web.webView != null && shadowOf(web.webView).getLastLoadedUrl() != null;
        });
        String loaded = shadowOf(AppDriver.find(screen.getSupportFragmentManager(), WebFragment.class).webView).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(page + "?"));
        visit.pause().stop().destroy();
    }

    @Test
    public void anActivityAlertWithoutAResultShowsItsMessage() throws Exception {
        ServerState state = StandInTestRunner.SERVER.state();
        state.floatingIcons.clear();
        state.floatingIcons.add(floatingIcon(8, "Prize", "dokidoki://activity_alert?msg=" + Uri.encode("You won a prize") + "&btn_text=OK"));
        ServerState.Room room = state.startLive(state.addUser("Aki", 0), "Evening show");
        AudienceLiveActivity screen = RoomVisit.enter(room).get();

        await("activity icon shown", () -> entrance(screen.getWindow().getDecorView()) != null
                && AppDriver.shownText(entrance(screen.getWindow().getDecorView())).contains("Prize"));
        AppDriver.tap(entrance(screen.getWindow().getDecorView()));

        await("activity alert", () -> ShadowDialog.getLatestDialog() instanceof LiveAlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(AppDriver.shownText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("You won a prize"));
    }

    /** A live room's floating icon (ActivityEntranceInfo) at the right: one page, a label that opens the url. */
    private static Map<String, Object> floatingIcon(int id, String label, String openUrl) {
        Map<String, Object> text = new LinkedHashMap<>();
        text.put("id", 1);
        text.put("type", 0);
        text.put("value", label);
        text.put("frame", Arrays.asList(0, 0, 60, 40));
        text.put("background_color", "#E65100");
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("name", label);
        item.put("open_url", openUrl);
        item.put("entities", Arrays.asList(text));
        Map<String, Object> right = new LinkedHashMap<>();
        right.put("type", 1);
        right.put("value", 8);
        Map<String, Object> top = new LinkedHashMap<>();
        top.put("type", 0);
        top.put("value", 120);
        Map<String, Object> alignment = new LinkedHashMap<>();
        alignment.put("horizontal", right);
        alignment.put("vertical", top);
        Map<String, Object> icon = new LinkedHashMap<>();
        icon.put("icon_id", id);
        icon.put("size", Arrays.asList(60, 40));
        icon.put("alignment", alignment);
        icon.put("items", Arrays.asList(item));
        return icon;
    }

    /** The shown activity entrance under a view, or null. */
    private static ActivityEntranceLayout entrance(View view) {
        if (view instanceof ActivityEntranceLayout && view.isShown()) {
            return (ActivityEntranceLayout) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ActivityEntranceLayout found = entrance(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
