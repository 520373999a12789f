package net.fenberen.android.dokidoki.api.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.StandInTestRunner;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * DownloadManager.download: a file is fetched into its folder and the observer told how it ended.
 * The files come from a server of the case's own (a file host, not the app's API server).
 */
@RunWith(StandInTestRunner.class)
public class DownloadManagerTest {

    /** Holds the info the observer had when the stream completed. */
    static class Finish extends DownloadObserver<DownloadInfo> {
        boolean completed;
        DownloadInfo completedInfo;

        @Override
        public void onComplete() {
            completedInfo = downloadInfo;
            super.onComplete();
            completed = true;
        }
    }

    @Test
    public void fileSentWithoutALengthCompletes() throws Exception {
        MockWebServer host = new MockWebServer();
        host.enqueue(new MockResponse().setChunkedBody("voice message bytes", 4));
        host.start();
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "chunked");
        try {
            DownloadInfo info = new DownloadInfo(host.url("/voice/a.m4a").toString(), dir.getPath(), "a.m4a");
            Finish finish = new Finish();

            DownloadManager.getInstance().download(info, finish, false);

            AppDriver.await("download finished", () -> finish.completed);
            assertNotNull(finish.completedInfo);
            assertTrue(info.isDownloaded());
            assertEquals(100, info.getProgress());
        } finally {
            host.shutdown();
            FileUtils.deleteQuietly(dir);
        }
    }
}
