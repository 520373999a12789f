package net.fenberen.android.dokidoki.monitor;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fenberen.android.dokidoki.db.DatabaseManager;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Monitoring: with the server's monitor config loaded (error reports on, no sampled paths), a
 * failed request is recorded and a successful one is not; the upload sends the stored records to
 * /service/monitor/report/ and deletes them from the app database.
 */
@RunWith(StandInTestRunner.class)
public class MonitorUploadTest {

    @Test
    public void failedRequestIsRecordedUploadedAndCleared() {
        ServerState state = StandInTestRunner.SERVER.state();
        MonitorManager monitor = MonitorManager.getInstance();
        monitor.loadConfigAsync();
        AppDriver.await("monitor config", () -> monitor.getConfig() != null);

        String failed = StandInTestRunner.SERVER.url() + "/api/live/info/?room_id=7";
        String fine = StandInTestRunner.SERVER.url() + "/api/user/info/";
        long now = System.currentTimeMillis();
        MonitorManager.reportMonitorData(fine, now - 200, 40, 200, false, "{}", null);
        MonitorManager.reportMonitorData(failed, now - 100, 80, 500, true, "{}", "http");
        AppDriver.await("record stored", () -> monitor.getDataCount() == 1);

        monitor.uploadData();

        AppDriver.await("monitor upload", () -> {
            synchronized (state) {
                return !state.monitorReports.isEmpty();
            }
        });
        AppDriver.await("uploaded records deleted", () -> DatabaseManager.getMonitorDataCount() == 0);
        synchronized (state) {
            assertEquals(1, state.monitorReports.size());
            Map<String, Object> record = state.monitorReports.get(0);
            assertEquals(failed, record.get("uri"));
            assertEquals(500, record.get("status"));
            assertEquals("api_error", record.get("log_type"));
        }
    }

    private static List<String> storedUris() {
        List<String> uris = new ArrayList<>();
        List<MonitorDataItem> items = DatabaseManager.getMonitorDataItems();
        if (items != null) {
            for (MonitorDataItem item : items) {
                uris.add(item.url);
            }
        }
        return uris;
    }

    @Test
    public void recordOfASlowRequestEndingDuringTheUploadIsKept() {
        ServerState state = StandInTestRunner.SERVER.state();
        MonitorManager monitor = MonitorManager.getInstance();
        monitor.loadConfigAsync();
        AppDriver.await("monitor config", () -> monitor.getConfig() != null);

        String quick = StandInTestRunner.SERVER.url() + "/api/live/info/?room_id=8";
        String slow = StandInTestRunner.SERVER.url() + "/api/live/info/?room_id=9";
        long now = System.currentTimeMillis();
        MonitorManager.reportMonitorData(quick, now - 100, 80, 500, true, "{}", "http");
        AppDriver.await("record stored", () -> storedUris().contains(quick));

        // The upload runs; meanwhile a request that started before the uploaded one fails.
        monitor.uploadData();
        MonitorManager.reportMonitorData(slow, now - 300, 900, 500, true, "{}", "http");

        AppDriver.await("uploaded record deleted, slow one kept", () -> storedUris().equals(List.of(slow)));

        DatabaseManager.deleteMonitorDataBefore(Long.MAX_VALUE);
        synchronized (state) {
            state.monitorReports.clear();
        }
    }
}
