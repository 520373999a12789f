// Stand-in for the Twitter Kit SDK (not served): only the members this app calls.
package com.twitter.sdk.android.core;

import java.util.HashMap;
import java.util.Map;

public class TwitterCore {
    private static final TwitterCore INSTANCE = new TwitterCore();

    private final SessionManager<TwitterSession> sessionManager = new SessionManager<>();
    private final Map<TwitterSession, TwitterApiClient> apiClients = new HashMap<>();
    private TwitterApiClient guestClient;

    public static TwitterCore getInstance() {
        return INSTANCE;
    }

    public SessionManager<TwitterSession> getSessionManager() {
        return sessionManager;
    }

    public synchronized void addApiClient(TwitterSession session, TwitterApiClient client) {
        apiClients.put(session, client);
    }

    public synchronized void addGuestApiClient(TwitterApiClient client) {
        guestClient = client;
    }

    public synchronized TwitterApiClient getApiClient(TwitterSession session) {
        TwitterApiClient client = apiClients.get(session);
        // Unknown session: guest client or null; the SDK creates one.
        return client != null ? client : guestClient;
    }
}
