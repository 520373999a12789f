package net.fenberen.android.lib_core.log;

import android.text.TextUtils;

import java.util.Map;

import net.fenberen.android.lib_core.applog.http.FakeLogHttpApi;
import net.fenberen.android.lib_core.preference.Preference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import timber.log.Timber;

/**
 * Debug aid: copies every app-log event to a server the developer chose in the debug settings.
 * Nothing is sent while no url is set.
 */
public class FakeLogger {

    private static final String KEY_FAKE_SERVER_URL = "fake_log_server_url";

    /**
     * This shared instance serves callers writing FakeLogger.Companion.sendLogToFakeServer.
     */
    public static final Companion Companion = new Companion();

    public static void setFakeServerUrl(String url) {
        // A null url is stored as an empty string, which turns sending off.
        Preference.putString(KEY_FAKE_SERVER_URL, url == null ? "" : url);
    }

    public static String getFakeServerUrl() {
        return Preference.getString(KEY_FAKE_SERVER_URL, "");
    }

    public static final class Companion {
        private Companion() {
        }

        public void sendLogToFakeServer(String event, String label, String value, Map<String, String> extra) {
            // The url is read on every call, so a change in the settings applies to the next
            // event.
            String url = getFakeServerUrl();
            if (TextUtils.isEmpty(url)) {
                return;
            }
            FakeLogHttpApi.getInstance().sendLogToFakeServer(url,
                    new FakeLoggerParameter(event, label, value, extra), new Callback<Object>() {
                        // Sending is fire and forget: the response is ignored, and a failure is
                        // only logged.
                        @Override
                        public void onResponse(Call<Object> call, Response<Object> response) {
                        }

                        @Override
                        public void onFailure(Call<Object> call, Throwable t) {
                            Timber.tag("FakeLogger").w("send to fake server failed: %s", t.toString());
                        }
                    });
        }
    }
}
