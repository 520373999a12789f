package net.fenberen.android.lib_core.network.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import net.fenberen.android.standin.StandInTestRunner;

/**
 * The server setting replaces the configured host, and global parameters go onto the url.
 */
@RunWith(StandInTestRunner.class)
public class HttpURLCreatorTest {

    private String runnerServer;

    @Before
    public void setUp() {
        // The runner's setting is kept for tearDown and then cleared, so the first check sees the
        // configured scheme and host.
        runnerServer = System.getProperty(HttpURLCreator.SERVER_PROPERTY);
        System.clearProperty(HttpURLCreator.SERVER_PROPERTY);
    }

    @After
    public void tearDown() {
        System.setProperty(HttpURLCreator.SERVER_PROPERTY, runnerServer);
    }

    @Test
    public void serverSettingOverridesHostAndScheme() {
        HttpURLCreator.setDefaultScheme("https://");
        HttpURLCreator.setDefaultHost("api.configured.test");
        assertEquals("https://api.configured.test/", HttpURLCreator.getBaseUrl());

        System.setProperty(HttpURLCreator.SERVER_PROPERTY, "http://localhost:8080/");
        assertEquals("http://localhost:8080/", HttpURLCreator.getBaseUrl());
        // The default host follows the setting as host and port, without the scheme or the
        // trailing slash.
        assertEquals("localhost:8080", HttpURLCreator.getDefaultHost());
        assertEquals("http://localhost:8080/webdoki/contract/", HttpURLCreator.createUrl("/webdoki/contract/"));
    }

    @Test
    public void globalParamsAreAppended() {
        // This value has no trailing slash, but the expected url still joins it to the path with a
        // single slash.
        System.setProperty(HttpURLCreator.SERVER_PROPERTY, "http://localhost:8080");
        HttpURLCreator.putGlobalParam("lang", "ja");
        String url = HttpURLCreator.createUrlWithGlobalParams("/webdoki/payment_details?type=1");
        // The path already carries a query, so the global parameters follow with '&'.
        assertTrue(url, url.startsWith("http://localhost:8080/webdoki/payment_details?type=1&"));
        assertTrue(url, url.contains("lang=ja"));
    }
}
