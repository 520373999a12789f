package net.fenberen.android.dokidoki.app;

import static org.junit.Assert.assertTrue;

import java.util.List;

import net.fenberen.android.lib_core.applog.db.LogDBAPI;
import net.fenberen.android.lib_core.applog.db.LogEvent;
import net.fenberen.android.lib_core.applog.db.LogQueue;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Telemetry: an event the app tracks goes through AppLog into the local log store; when the app
 * goes to the background (its last activity stops) the log reaper batches the stored events,
 * uploads them to the server's /service/app_log/report/ and clears what it sent from the store.
 */
@RunWith(StandInTestRunner.class)
public class EventTrackerUploadTest {

    @Test
    public void trackedEventIsUploadedWhenTheAppGoesToTheBackground() {
        ServerState state = StandInTestRunner.SERVER.state();
        // setup() creates, starts and resumes the activity, so the app counts as in the
        // foreground.
        ActivityController<CommonActivity> screen = Robolectric.buildActivity(CommonActivity.class).setup();
        String page = StandInTestRunner.SERVER.url() + "/webdoki/help";

        EventTracker.trackPageLoad(page, 1234L);
        // Either state is fine, since the event may already be uploaded before the store is
        // checked.
        AppDriver.await("event stored", () -> stored(page) || uploaded(state, page));

        // Stopping the only activity sends the app to the background, which starts the upload.
        screen.pause().stop();

        AppDriver.await("app log upload", () -> uploaded(state, page));
        // An upload is not enough; the sent records must also leave the store.
        AppDriver.await("sent records cleared", () -> !stored(page));
        String report;
        synchronized (state) {
            // Read under the state lock, since the server appends reports from its own threads.
            report = state.appLogReports.stream().filter(r -> r.contains(page)).findFirst().get();
        }
        // The report must hold the "browser" key and the 1234 ms duration.
        assertTrue(report, report.contains("\"browser\"") && report.contains("1234"));
    }

    private static boolean uploaded(ServerState state, String page) {
        synchronized (state) {
            return state.appLogReports.stream().anyMatch(r -> r.contains("webview_load_duration") && r.contains(page));
        }
    }

    /** Whether the event (or a batch holding it) is still in the app's log store. */
    private static boolean stored(String page) {
        // Both raw events and queued batches are checked, since stored events are batched before
        // upload.
        List<LogEvent> events = LogDBAPI.getDB().selectFromLogEvent().toList();
        for (LogEvent event : events) {
            if (String.valueOf(event.extra_str).contains(page)) {
                return true;
            }
        }
        for (LogQueue batch : LogDBAPI.getDB().selectFromLogQueue().toList()) {
            if (String.valueOf(batch.data).contains(page)) {
                return true;
            }
        }
        return false;
    }
}
