package net.fenberen.android.dokidoki.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.fcm.bean.PushMessage;
import net.fenberen.android.dokidoki.page.lockscreen.LockScreenMessageActivity;
import net.fenberen.android.dokidoki.page.splash.SplashActivity;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInServer;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Push: a new token goes to the server for the signed-in user; a push shows a notification that
 * opens the splash with the message, and on a locked screen the lock-screen message page, whose
 * open button does the same.
 */
@RunWith(StandInTestRunner.class)
public class MMGcmListenerServiceTest {

    @Test
    public void tokenIsSubmittedAndPushShowsNotificationAndLockScreenPage() {
        StandInServer server = StandInTestRunner.SERVER;
        AppDriver.openCommonActivity();
        ServerState.User me = AppDriver.signIn(server, "Finn");
        Application app = RuntimeEnvironment.getApplication();
        // The keyguard is locked before any push arrives, so the push also starts the lock-screen
        // page and not just the notification.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);

        MMGcmListenerService service = Robolectric.setupService(MMGcmListenerService.class);
        service.onNewToken("token-1");
        // The token has not reached the server when onNewToken returns, so this polls until the
        // server's token map holds it under the signed-in user's uid.
        AppDriver.await("token submitted", () -> "token-1".equals(server.state().pushTokens.get(me.uid)));

        // This drains the activities that opening and signing in started, so the next started
        // activity read below can only come from the push.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // only what the push starts is looked at below
        }
        Map<String, String> data = new HashMap<>();
        // Each data value is itself a JSON string. show_on_lock 1, with the locked keyguard, is
        // what leads to the lock-screen page.
        data.put("message", "{\"title\":\"Carol is live\",\"content\":\"Come and watch\"}");
        data.put("controls", "{\"show_on_lock\":1}");
        data.put("open_url", "dokidoki://live?room_id=7&show_id=8");
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.example").setData(data).build());

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        AppDriver.await("notification", () -> shadowOf(notifications).getAllNotifications().size() == 1);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Carol is live", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // getSavedIntent reads the intent wrapped in the PendingIntent without sending it.
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("dokidoki://live?room_id=7&show_id=8", ((PushMessage) open.getParcelableExtra("PUSH_MESSAGE")).openUrl);

        // The lock-screen page is started on the push thread right after the notification.
        Intent[] lockPage = new Intent[1];
        // A lambda can only capture effectively final locals, so the one-slot array carries out
        // the intent it polls for.
        AppDriver.await("lock-screen page started", () -> (lockPage[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(LockScreenMessageActivity.class.getName(), lockPage[0].getComponent().getClassName());
        // The page is built from the intent the push started, so it gets the push message that
        // intent carries.
        LockScreenMessageActivity page = Robolectric.buildActivity(LockScreenMessageActivity.class, lockPage[0]).setup().get();
        AppDriver.await("lock-screen message", () -> AppDriver.shownText(page.getWindow().getDecorView()).contains("Come and watch"));

        // Its open button hands the message and its link to the splash, and the page closes.
        AppDriver.tap(page.findViewById(R.id.my_button_open));
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("dokidoki://live?room_id=7&show_id=8", ((PushMessage) opened.getParcelableExtra("PUSH_MESSAGE")).openUrl);
        assertTrue(page.isFinishing());
    }
}
