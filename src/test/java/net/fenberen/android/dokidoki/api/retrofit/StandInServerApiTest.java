package net.fenberen.android.dokidoki.api.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.config.ClientConfig;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.base.BaseApplication;
import net.fenberen.android.lib_core.network.http.HttpURLCreator;
import net.fenberen.android.lib_core.network.http.response.ResponseWrapper;
import net.fenberen.android.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The app's own API client against the stand-in server (stubs/server): an anonymous login and
 * the client config, whose values come from the server's state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class StandInServerApiTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        Framework.initContext((BaseApplication) RuntimeEnvironment.getApplication());
        server = new StandInServer().start();
        System.setProperty(HttpURLCreator.SERVER_PROPERTY, server.url());
        HttpURLCreator.putGlobalParam("android_id", "device-a");
    }

    @After
    public void tearDown() throws Exception {
        HttpURLCreator.putGlobalParam("android_id", null);
        System.clearProperty(HttpURLCreator.SERVER_PROPERTY);
        server.shutdown();
    }

    @Test
    public void anonymousLoginAndClientConfigComeFromServerState() throws Exception {
        // Set before login, so the new guest is created with these values.
        server.state().startingCoins = 250;
        server.state().clientConfig.put("maximum_live_comment_length", 48);

        // execute() runs synchronously on the test thread, so no looper has to run.
        ResponseWrapper<User> login = RetrofitApis.getApi().aLogin().execute().body();
        assertEquals(0, login.getCode());
        User user = login.getData();
        assertTrue(user.isAnonymous);
        assertEquals(250, user.credits);
        // The guest name is the prefix plus the uid; for example, uid 3 gives Guest3.
        assertEquals("Guest" + user.uid, user.screenName);
        // The server keys anonymous users by the android_id global parameter sent with the
        // request.
        assertEquals("android_id:device-a", server.state().user(user.uid).deviceKey);

        // The same device finds the same anonymous user; another device gets a new one.
        assertEquals(user.uid, RetrofitApis.getApi().aLogin().execute().body().getData().uid);
        // A different device id gives a different device key, so the server makes a new user.
        HttpURLCreator.putGlobalParam("android_id", "device-b");
        assertNotEquals(user.uid, RetrofitApis.getApi().aLogin().execute().body().getData().uid);

        ClientConfig config = RetrofitApis.getApi().clientConfig().execute().body().getData();
        assertEquals(48, config.maximum_live_comment_length);
        // Not set in this test, so 10 is the value the config reports without an override.
        assertEquals(10, config.keepalive_interval_in_seconds);
    }
}
