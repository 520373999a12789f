package net.fenberen.android.lib_core.applog.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.base.BaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Telemetry storage: app-log events and upload batches go through the Orma replacement into
 * SQLite and come back in order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class LogDBAPITest {

    @Before
    public void setUp() {
        // The framework context is set before any LogDBAPI call.
        Framework.initContext((BaseApplication) RuntimeEnvironment.getApplication());
    }

    private static LogEvent event(String name, String label) {
        LogEvent event = new LogEvent();
        event.event = name;
        event.label = label;
        event.timestamp = System.currentTimeMillis();
        return event;
    }

    @Test
    public void eventsAreBatchedInOrderAndDeletedUpToAnId() {
        LogEvent first = event("app", "start");
        LogDBAPI.insertEvent(first);
        LogDBAPI.insertEvent(event("room", "enter"));
        LogDBAPI.insertEvent(event("room", "leave"));
        // The insert fills in the id of the event passed in.
        assertTrue(first.id > 0);

        // With 3 stored events, a batch of 5 without the true flag gives null rather than a short
        // batch.
        assertNull(LogDBAPI.tryBatchEvent(5, false));
        // A batch of 2 takes the oldest events first.
        List<LogEvent> batch = LogDBAPI.tryBatchEvent(2, false);
        assertEquals(2, batch.size());
        assertEquals("start", batch.get(0).label);
        assertEquals("enter", batch.get(1).label);

        // Deleting up to the second event's id removes "start" too, leaving only "leave".
        LogDBAPI.deleteEvent(batch.get(1).id);
        // With the true flag, a batch comes back even though only 1 of the 10 is there.
        List<LogEvent> rest = LogDBAPI.tryBatchEvent(10, true);
        assertEquals(1, rest.size());
        assertEquals("leave", rest.get(0).label);
    }

    @Test
    public void appLogRoundTrip() {
        long id = LogDBAPI.insertAppLog("{\"events\":[]}", 0);
        LogQueue stored = LogDBAPI.selectAppLog(id);
        assertNotNull(stored);
        assertEquals("{\"events\":[]}", stored.data);

        // Once deleted, the row reads back as null.
        LogDBAPI.deleteAppLog(id);
        assertNull(LogDBAPI.selectAppLog(id));
    }
}
