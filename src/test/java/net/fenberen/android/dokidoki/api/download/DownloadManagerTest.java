package net.fenberen.android.dokidoki.api.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.StandInTestRunner;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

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

    @Test
    public void secondRequestForAFileBeingFetchedIsNotSent() throws Exception {
        MockWebServer host = new MockWebServer();
        host.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody("voice message bytes");
            }
        });
        host.start();
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "twice");
        // A slow disk: each request waits (at most a second) at its look for a partial file, until
        // the other request has got that far too.
        CountDownLatch bothLooking = new CountDownLatch(2);
        String url = host.url("/voice/b.m4a").toString();
        try {
            Finish first = new Finish();
            Finish second = new Finish();

            DownloadManager.getInstance().download(new SlowDisk(url, dir, bothLooking), first, false);
            DownloadManager.getInstance().download(new SlowDisk(url, dir, bothLooking), second, false);

            AppDriver.await("both requests finished", () -> first.completed && second.completed);
            assertEquals(1, host.getRequestCount());
        } finally {
            host.shutdown();
            FileUtils.deleteQuietly(dir);
        }
    }

    static class SlowDisk extends DownloadInfo {
        final CountDownLatch bothLooking;

        SlowDisk(String url, File dir, CountDownLatch bothLooking) {
            super(url, dir.getPath(), "b.m4a");
            this.bothLooking = bothLooking;
        }

        @Override
        public boolean isTmpFileExists() {
            bothLooking.countDown();
            try {
                bothLooking.await(1, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return super.isTmpFileExists();
        }
    }
}
