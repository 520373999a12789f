package net.fenberen.android.lib_core.network.http.okhttp;

import static org.junit.Assert.assertEquals;

import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * A client built on the app's default client (the app-log upload's, with its gzip interceptor)
 * runs under its own concurrency limits and leaves the default client's (10 requests, 8 a host).
 */
@RunWith(StandInTestRunner.class)
public class OkhttpClientManagerTest {

    @Test
    public void aDerivedClientsLimitsLeaveTheDefaultClients() {
        OkHttpClient gzip = OkhttpClientManager.instance().getOkHttpClient(new GzipRequestInterceptor());
        OkHttpClient other = ClientManager.instance().getOkHttpClient();

        assertEquals(5, gzip.dispatcher().getMaxRequests());
        assertEquals(3, other.dispatcher().getMaxRequestsPerHost());
        for (Dispatcher shared : new Dispatcher[] {OkhttpClientManager.instance().defaultOkHttpClient().dispatcher(),
                ClientManager.instance().defaultOkHttpClient().dispatcher()}) {
            assertEquals(10, shared.getMaxRequests());
            assertEquals(8, shared.getMaxRequestsPerHost());
        }
    }
}
