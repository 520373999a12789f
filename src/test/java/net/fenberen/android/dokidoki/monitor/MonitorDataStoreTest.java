package net.fenberen.android.dokidoki.monitor;

import static org.junit.Assert.assertEquals;

import net.fenberen.android.dokidoki.db.DatabaseManager;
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
 * Monitoring: sampled request records are stored in the app database, read back oldest first for
 * the upload, and deleted up to the last uploaded timestamp.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MonitorDataStoreTest {

    @Before
    public void setUp() {
        // The database manager reaches the app context through Framework, so the context must be
        // set before any save.
        Framework.initContext((BaseApplication) RuntimeEnvironment.getApplication());
    }

    /**
     * Status, network and error domain are the same for every record; only url, timestamp and
     * duration vary.
     */
    private static MonitorDataItem item(String url, long timestamp, int duration) {
        MonitorDataItem item = new MonitorDataItem(url);
        item.setTimestamp(timestamp);
        item.setDuration(duration);
        item.setStatus(200);
        item.accessType = "wifi";
        item.error_domain = "";
        return item;
    }

    @Test
    public void recordsComeBackOldestFirstAndAreDeletedUpToAnUploadedTimestamp() {
        // Rows are saved out of order (3000, 1000, 2000), so the read-back order shows sorting by
        // timestamp, not by insertion.
        DatabaseManager.saveMonitorData(item("https://api.test/api/live/info/", 3000L, 30));
        DatabaseManager.saveMonitorData(item("https://api.test/api/user/info/", 1000L, 10));
        DatabaseManager.saveMonitorData(item("https://api.test/api/gift/list/", 2000L, 20));
        assertEquals(3, DatabaseManager.getMonitorDataCount());

        List<MonitorDataItem> items = DatabaseManager.getMonitorDataItems();
        assertEquals(3, items.size());
        assertEquals(1000L, items.get(0).timestamp);
        assertEquals("https://api.test/api/user/info/", items.get(0).url);
        assertEquals(10, items.get(0).duration);
        assertEquals(3000L, items.get(2).timestamp);

        // The upload sent everything up to 2000: those rows go, the newer one stays.
        DatabaseManager.deleteMonitorDataBefore(2000L);
        // The cutoff is inclusive: the rows at 1000 and 2000 go, and the one at 3000 stays.
        List<MonitorDataItem> rest = DatabaseManager.getMonitorDataItems();
        assertEquals(1, rest.size());
        assertEquals(3000L, rest.get(0).timestamp);
    }
}
