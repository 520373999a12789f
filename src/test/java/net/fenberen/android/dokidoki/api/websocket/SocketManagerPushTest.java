package net.fenberen.android.dokidoki.api.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.net.Uri;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.CommonActivity;
import net.fenberen.android.dokidoki.live.event.SocketMessageLiveEvent;
import net.fenberen.android.dokidoki.web.WebFragment;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.StandInTestRunner;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/**
 * Room pushes: a server push in the websocket's JSON shape (command, param, msg_id, data with
 * track_id / type "normal" / err_code, as the stand-in's SocketHub writes them) goes through
 * SocketChannel to SocketManager, which turns a CMD ROOM_ALERT into a SocketMessageLiveEvent for the
 * live room. A track id already seen is dropped; a push without a track id is not valid and dropped.
 * A CMD NOTIFY shows a notice whose button opens its link when it is pressed.
 */
@RunWith(StandInTestRunner.class)
public class SocketManagerPushTest {

    public static class Alerts {
        final List<SocketMessage> received = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onAlert(SocketMessageLiveEvent event) {
            received.add(event.socketMessage);
        }
    }

    private static String push(String trackId, String title) {
        return "{\"command\":\"CMD\",\"param\":\"ROOM_ALERT\",\"msg_id\":\"s" + trackId + "\",\"data\":{"
                + (trackId == null ? "" : "\"track_id\":\"" + trackId + "\",")
                + "\"type\":\"normal\",\"err_code\":0,\"room_id\":\"r42\",\"title\":\"" + title
                + "\",\"message\":\"Stay kind\"},\"timestamp\":\"1765560000.000000\"}";
    }

    private static void awaitCount(List<?> list, int count) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000L;
        while (list.size() < count && System.currentTimeMillis() < deadline) {
            Thread.sleep(20L);
        }
    }

    @Test
    public void roomAlertPushBecomesOneLiveEventPerTrackId() throws Exception {
        // The app registers it on its start thread too; registering twice is a no-op.
        SocketManager.getInstance().register();
        Alerts alerts = new Alerts();
        EventManager.registerLiveEvent(alerts);

        SocketChannel.onStringMessage(push("alert-1", "Notice"));
        awaitCount(alerts.received, 1);
        assertEquals(1, alerts.received.size());
        SocketMessage message = alerts.received.get(0);
        assertEquals("ROOM_ALERT", message.param);
        assertEquals("r42", message.data.roomId);
        assertEquals("Notice", message.data.title);
        assertEquals("Stay kind", message.data.message);

        // Same track id again, then one without a track id: both dropped. A fresh push after them
        // arrives in order on the same background poster, so only it is added.
        SocketChannel.onStringMessage(push("alert-1", "Again"));
        SocketChannel.onStringMessage(push(null, "No track"));
        SocketChannel.onStringMessage(push("alert-2", "Second"));
        awaitCount(alerts.received, 2);
        Thread.sleep(200L);
        assertEquals(2, alerts.received.size());
        assertEquals("Second", alerts.received.get(1).data.title);
        EventManager.unregisterLiveEvent(alerts);
    }

    @Test
    public void errorResponseForAnUnsentMessageIdDoesNotStopHandling() throws Exception {
        SocketManager.getInstance().register();
        Alerts alerts = new Alerts();
        EventManager.registerLiveEvent(alerts);

        // An error response whose msg_id this client never sent, then a room alert.
        SocketChannel.onStringMessage(push("error-1", "Error")
                .replace("\"type\":\"normal\",\"err_code\":0", "\"type\":\"response\",\"err_code\":500"));
        SocketChannel.onStringMessage(push("alert-3", "After"));
        awaitCount(alerts.received, 1);
        assertEquals(1, alerts.received.size());
        assertEquals("After", alerts.received.get(0).data.title);
        EventManager.unregisterLiveEvent(alerts);
    }

    @Test
    public void notifyPushOpensItsButtonsLinkOnlyWhenTheButtonIsPressed() {
        SocketManager.getInstance().register();
        CommonActivity activity = AppDriver.openCommonActivity();
        String link = "dokidoki://webview?title=News&url=" + Uri.encode(StandInTestRunner.SERVER.url() + "/webdoki/news");

        SocketChannel.onStringMessage(push("notify-1", "News").replace("ROOM_ALERT", "NOTIFY")
                .replace("\"message\":\"Stay kind\"", "\"message\":\"Read it\",\"button\":{\"title\":\"Open\",\"open_url\":\"" + link + "\"}"));
        AppDriver.await("notice", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog notice = ShadowDialog.getLatestDialog();
        assertNull(AppDriver.find(activity.getSupportFragmentManager(), WebFragment.class));

        AppDriver.tap(notice.findViewById(R.id.tv_primary_btn));
        AppDriver.await("web page", () -> AppDriver.find(activity.getSupportFragmentManager(), WebFragment.class) != null);
        assertFalse(notice.isShowing());
    }
}
