// Stand-in for the app's server (not available): a small HTTP API and websocket server on the
// loopback address, built on okhttp3 MockWebServer with a Dispatcher. It answers the calls the
// app's start path makes (device id, app log, anonymous login, client config, splash, server
// list, A/B test, avatar borders), the user follow/unfollow/block/info/list calls, the live
// list/join/leave/users calls, gift list and coin balance, and the websocket (CONN, MSG, MNY,
// BAG, OPT; see SocketHub), in the JSON shapes of the app's beans wrapped in ResponseWrapper
// ({"code":0,"message":"","data":...}). Every answer is computed from the request and from the
// in-memory ServerState. Point the app at it with the system property dokidoki.server=url().
package net.fenberen.android.standin;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import okio.GzipSource;
import okio.Okio;

public class StandInServer {

    /** Code of ResponseWrapper for a call that needs a session and has none. */
    public static final int CODE_NOT_LOGGED_IN = 10001;
    /** Code for a request naming something the server does not have. */
    public static final int CODE_NOT_FOUND = 404;
    /** Code for a refused action (blocked, not enough coins). */
    public static final int CODE_REFUSED = 1;

    public static final String SESSION_COOKIE = "sessionid";

    static final ObjectMapper MAPPER = new ObjectMapper();

    private final ServerState state;
    private final MockWebServer server = new MockWebServer();
    private final SocketHub socketHub;

    public StandInServer() {
        this(new ServerState());
    }

    public StandInServer(ServerState state) {
        this.state = state;
        this.socketHub = new SocketHub(this, state);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    return StandInServer.this.dispatch(request);
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
                }
            }
        });
    }

    public StandInServer start() throws IOException {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        return this;
    }

    /** http://127.0.0.1:PORT , the value for the dokidoki.server property. */
    public String url() {
        return "http://127.0.0.1:" + server.getPort();
    }

    public String websocketUrl() {
        return "ws://127.0.0.1:" + server.getPort() + "/websocket";
    }

    public void shutdown() throws IOException {
        socketHub.closeAll();
        server.shutdown();
    }

    public ServerState state() {
        return state;
    }

    public int requestCount() {
        return server.getRequestCount();
    }

    /** Runs the stand-in until the process is stopped; prints the setting to use. */
    public static void main(String[] args) throws Exception {
        StandInServer s = new StandInServer().start();
        System.out.println("-D" + "dokidoki.server=" + s.url());
        Thread.currentThread().join();
    }

    // ---- request helpers ----

    /** The query parameters and, for a form POST, the form fields, of one request. */
    static final class Params {
        final Map<String, String> values = new LinkedHashMap<>();

        String get(String key) {
            String value = values.get(key);
            return value == null || value.isEmpty() ? null : value;
        }
    }

    static Params params(HttpUrl url, String formBody) {
        Params params = new Params();
        if (url != null) {
            for (String name : url.queryParameterNames()) {
                params.values.put(name, url.queryParameter(name));
            }
        }
        if (formBody != null && !formBody.isEmpty()) {
            HttpUrl form = HttpUrl.parse("http://form.invalid/?" + formBody);
            if (form != null) {
                for (String name : form.queryParameterNames()) {
                    params.values.put(name, form.queryParameter(name));
                }
            }
        }
        return params;
    }

    /** The device the request comes from, by the ids the app puts into its global params. */
    String deviceKey(Params params, RecordedRequest request) {
        // A unique device id this server gave out names the device it was given to, so a device
        // keeps its users before and after it learns its id.
        String udid = params.get("unique_device_id");
        if (udid != null) {
            synchronized (state) {
                for (ServerState.Device device : state.devices.values()) {
                    if (udid.equals(device.udid)) {
                        return device.key;
                    }
                }
            }
        }
        for (String key : new String[]{"android_id", "client_id", "android_utdid", "unique_device_id"}) {
            if (params.get(key) != null) {
                return key + ":" + params.get(key);
            }
        }
        String agent = request.getHeader("User-Agent");
        return "agent:" + (agent == null ? "" : agent);
    }

    static String cookie(String cookieHeader, String name) {
        if (cookieHeader == null) {
            return null;
        }
        for (String part : cookieHeader.split(";")) {
            int eq = part.indexOf('=');
            if (eq > 0 && part.substring(0, eq).trim().equals(name)) {
                return part.substring(eq + 1).trim();
            }
        }
        return null;
    }

    private static String body(RecordedRequest request) throws IOException {
        Buffer buffer = request.getBody().clone();
        boolean gzipMagic = buffer.size() > 2 && buffer.getByte(0) == (byte) 0x1f && buffer.getByte(1) == (byte) 0x8b;
        if ("gzip".equalsIgnoreCase(request.getHeader("Content-Encoding")) || gzipMagic) {
            return Okio.buffer(new GzipSource(buffer)).readUtf8();
        }
        return buffer.readUtf8();
    }

    static MockResponse ok(Object data) {
        return wrapper(0, "", data);
    }

    static MockResponse wrapper(int code, String message, Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("message", message);
        body.put("data", data);
        return json(body);
    }

    static MockResponse json(Object body) {
        try {
            return new MockResponse()
                    .setHeader("Content-Type", "application/json; charset=utf-8")
                    .setBody(MAPPER.writeValueAsString(body));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- JSON of the app's beans ----

    /** bean.User as `viewer` sees `user` (relation, blocked). */
    Map<String, Object> userJson(ServerState.User user, ServerState.User viewer) {
        synchronized (state) {
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("uid", user.uid);
            json.put("display_id", user.uid);
            json.put("screen_name", user.screenName);
            json.put("is_anonymous", user.anonymous);
            json.put("level", user.level);
            json.put("follow_count", String.valueOf(user.following.size()));
            json.put("follower_count", String.valueOf(user.followers.size()));
            json.put("received_credits", user.receivedCredits);
            json.put("total_received_credits", user.receivedCredits);
            json.put("relation", state.relation(viewer, user));
            json.put("is_blocked", viewer != null && viewer.blocked.contains(user.uid));
            ServerState.Room live = liveRoomOf(user);
            json.put("is_live", live != null ? 1 : 0);
            if (live != null) {
                json.put("room_id", live.roomId);
                json.put("show_id", live.showId);
            }
            if (viewer == user) {
                // Only the user's own record carries the balance and the socket key.
                json.put("credits", user.coins);
                json.put("auth_key", user.authKey);
            }
            return json;
        }
    }

    private ServerState.Room liveRoomOf(ServerState.User user) {
        for (ServerState.Room room : state.rooms.values()) {
            if (room.live && user.uid.equals(room.anchorUid)) {
                return room;
            }
        }
        return null;
    }

    /** bean.Show of a room. */
    Map<String, Object> showJson(ServerState.Room room, ServerState.User viewer) {
        synchronized (state) {
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("room_id", room.roomId);
            json.put("show_id", room.showId);
            json.put("name", room.name);
            json.put("is_live", room.live ? 1 : 0);
            json.put("status", room.live ? 1 : 0);
            json.put("credits", room.credits);
            json.put("likes", room.likes);
            json.put("viewer_count", room.viewers.size());
            json.put("total_viewer_count", room.totalViewers);
            ServerState.User anchor = state.user(room.anchorUid);
            if (anchor != null) {
                json.put("user", userJson(anchor, viewer));
            }
            return json;
        }
    }

    Map<String, Object> giftJson(ServerState.GiftItem gift) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", gift.id);
        json.put("name", gift.name);
        json.put("credits", gift.price);
        json.put("price", gift.price);
        return json;
    }

    // ---- dispatch ----

    private MockResponse dispatch(RecordedRequest request) throws IOException {
        HttpUrl url = request.getRequestUrl();
        String path = url == null ? request.getPath() : url.encodedPath();
        if (!path.endsWith("/")) {
            path = path + "/";
        }
        String contentType = request.getHeader("Content-Type");
        String body = body(request);
        Params params = params(url, contentType != null && contentType.contains("form-urlencoded") ? body : null);
        ServerState.User me = state.userForSession(cookie(request.getHeader("Cookie"), SESSION_COOKIE));

        if (path.startsWith("/websocket")) {
            return new MockResponse().withWebSocketUpgrade(socketHub.newConnection(params, me));
        }

        switch (path) {
            // ---- device, app log ----
            case "/api/user/unique_device_id/": {
                ServerState.Device device = state.deviceFor(deviceKey(params, request));
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("unique_device_id", device.udid);
                data.put("install_id", device.installId);
                return ok(data);
            }
            case "/service/app_log/config/": {
                Map<String, Object> data;
                synchronized (state) {
                    data = new LinkedHashMap<>(state.appLogConfig);
                }
                List<String> hosts = new ArrayList<>();
                hosts.add(url() + "/");
                data.put("report_hosts", hosts);
                return ok(data);
            }
            case "/service/app_log/report/": {
                int count;
                synchronized (state) {
                    state.appLogReports.add(body);
                    count = state.appLogReports.size();
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("received", count);
                return ok(data);
            }

            // ---- login, config ----
            case "/api/user/alogin/": {
                // Another device id reaches the same uid only through its own anonymous user.
                ServerState.User user = state.anonymousUserFor(deviceKey(params, request));
                String session = state.newSession(user);
                return ok(userJson(user, user))
                        .addHeader("Set-Cookie", SESSION_COOKIE + "=" + session + "; Path=/; HttpOnly");
            }
            case "/api/user/logout/": {
                if (me == null) {
                    return wrapper(CODE_NOT_LOGGED_IN, "not logged in", null);
                }
                synchronized (state) {
                    state.sessions.values().remove(me.uid);
                }
                return ok(null).addHeader("Set-Cookie", SESSION_COOKIE + "=; Path=/; Max-Age=0");
            }
            case "/api/opt/client_config/": {
                synchronized (state) {
                    return ok(new LinkedHashMap<>(state.clientConfig));
                }
            }
            case "/api/opt/boot_splash/": {
                Map<String, Object> data = new LinkedHashMap<>();
                synchronized (state) {
                    data.put("images", new ArrayList<>(state.splashImages));
                }
                return ok(data);
            }
            case "/api/opt/server_list/": {
                Map<String, Object> data = new LinkedHashMap<>();
                List<String> api = new ArrayList<>();
                api.add(url());
                List<String> ws = new ArrayList<>();
                ws.add(websocketUrl());
                data.put("api", api);
                data.put("websocket", ws);
                return ok(data);
            }
            case "/api/opt/ab_test/config/": {
                Map<String, Object> flag = new LinkedHashMap<>();
                synchronized (state) {
                    flag.put("e_flag", String.join(",", state.abFlags));
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("e_flags", flag);
                return ok(data);
            }
            case "/api/opt/anchor_avatar_border/": {
                Map<String, Object> data = new LinkedHashMap<>();
                synchronized (state) {
                    data.put("list", new ArrayList<>(state.avatarBorders));
                }
                return ok(data);
            }
            case "/api/opt/bg_type/": {
                Map<String, Object> data = new LinkedHashMap<>();
                synchronized (state) {
                    data.put("list", new ArrayList<>(state.chatBubbles));
                }
                return ok(data);
            }
            case "/api/live/report_abuse/": {
                if (request.getMethod().equals("POST")) {
                    if (me == null) {
                        return wrapper(CODE_NOT_LOGGED_IN, "not logged in", null);
                    }
                    synchronized (state) {
                        state.abuseReports.add(me.uid + " reported " + params.get("room_id") + ": " + params.get("type"));
                    }
                    return ok(new LinkedHashMap<>());
                }
                List<Object> choices = new ArrayList<>();
                synchronized (state) {
                    for (int i = 0; i < state.reportAbuseChoices.size(); i++) {
                        Map<String, Object> choice = new LinkedHashMap<>();
                        choice.put("type", i + 1);
                        choice.put("msg_id", i + 1);
                        choice.put("message", state.reportAbuseChoices.get(i));
                        choices.add(choice);
                    }
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("choices", choices);
                return ok(data);
            }
            case "/api/opt/gift_v2/":
            case "/api/opt/gift_v3/": {
                List<Object> giftList = new ArrayList<>();
                synchronized (state) {
                    for (ServerState.GiftItem gift : state.gifts.values()) {
                        giftList.add(giftJson(gift));
                    }
                }
                Map<String, Object> category = new LinkedHashMap<>();
                category.put("category_id", "1");
                category.put("category_name", "Gifts");
                category.put("category_gifts", giftList);
                List<Object> categories = new ArrayList<>();
                categories.add(category);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("gifts", categories);
                return ok(data);
            }
            default:
                break;
        }

        if (path.startsWith("/api/user/") || path.startsWith("/api/live/")) {
            return userOrLive(path, params, me);
        }
        return wrapper(CODE_NOT_FOUND, "the stand-in server does not answer " + path, null);
    }

    private MockResponse userOrLive(String path, Params params, ServerState.User me) {
        if (me == null) {
            return wrapper(CODE_NOT_LOGGED_IN, "not logged in", null);
        }
        switch (path) {
            case "/api/user/info/": {
                ServerState.User target = params.get("t_uid") == null ? me : state.user(params.get("t_uid"));
                if (target == null) {
                    return wrapper(CODE_NOT_FOUND, "no such user", null);
                }
                return ok(userJson(target, me));
            }
            case "/api/user/follow/":
            case "/api/user/unfollow/":
            case "/api/user/block/":
            case "/api/user/unblock/": {
                String uids = params.get("t_uids") != null ? params.get("t_uids") : params.get("t_uid");
                if (uids == null) {
                    return wrapper(CODE_NOT_FOUND, "no target user", null);
                }
                for (String uid : uids.split(",")) {
                    ServerState.User target = state.user(uid.trim());
                    if (target == null) {
                        return wrapper(CODE_NOT_FOUND, "no such user " + uid, null);
                    }
                    if (path.equals("/api/user/follow/")) {
                        if (target.blocked.contains(me.uid)) {
                            return wrapper(CODE_REFUSED, "blocked", null);
                        }
                        state.follow(me, target);
                    } else if (path.equals("/api/user/unfollow/")) {
                        state.unfollow(me, target);
                    } else if (path.equals("/api/user/block/")) {
                        state.block(me, target);
                    } else {
                        state.unblock(me, target);
                    }
                }
                return ok(new LinkedHashMap<>());
            }
            case "/api/user/follow_list/":
            case "/api/user/follower_list/": {
                ServerState.User target = params.get("t_uid") == null ? me : state.user(params.get("t_uid"));
                if (target == null) {
                    return wrapper(CODE_NOT_FOUND, "no such user", null);
                }
                List<Object> list = new ArrayList<>();
                synchronized (state) {
                    for (String uid : path.equals("/api/user/follow_list/") ? target.following : target.followers) {
                        ServerState.User user = state.user(uid);
                        if (user != null) {
                            list.add(userJson(user, me));
                        }
                    }
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("has_more", 0);
                data.put("total", list.size());
                data.put("users", list);
                return ok(data);
            }
            case "/api/live/followslist/v2/":
            case "/api/live/topshows_special/":
            case "/api/live/located_shows/": {
                boolean followedOnly = path.equals("/api/live/followslist/v2/");
                List<Object> shows = new ArrayList<>();
                synchronized (state) {
                    for (ServerState.Room room : state.rooms.values()) {
                        if (room.live && (!followedOnly || me.following.contains(room.anchorUid))
                                && !me.blocked.contains(room.anchorUid)) {
                            shows.add(showJson(room, me));
                        }
                    }
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("shows", shows);
                data.put("has_more", false);
                return ok(data);
            }
            case "/api/live/join/":
            case "/api/live/info/": {
                ServerState.Room room;
                synchronized (state) {
                    room = state.rooms.get(params.get("room_id"));
                    if (room == null || !room.live) {
                        return wrapper(CODE_NOT_FOUND, "the show has ended", null);
                    }
                    if (room.banned.contains(me.uid)) {
                        return wrapper(CODE_REFUSED, "banned from this room", null);
                    }
                    if (path.equals("/api/live/join/")) {
                        state.join(me, room.roomId);
                    }
                }
                Map<String, Object> data = new LinkedHashMap<>();
                if (path.equals("/api/live/join/")) {
                    // bean.LiveJoin: the gifts that can't be sent in this room (none here).
                    data.put("exclude_gift_ids", new ArrayList<String>());
                } else {
                    // bean.LiveInfo
                    data.put("is_live", room.live);
                }
                data.put("show", showJson(room, me));
                return ok(data);
            }
            case "/api/live/leave/": {
                state.leave(me);
                return ok(new LinkedHashMap<>());
            }
            case "/api/live/users/": {
                ServerState.Room room = state.rooms.get(params.get("room_id"));
                if (room == null) {
                    return wrapper(CODE_NOT_FOUND, "no such room", null);
                }
                List<Object> users = new ArrayList<>();
                synchronized (state) {
                    for (String uid : room.viewers) {
                        users.add(userJson(state.user(uid), me));
                    }
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("total", users.size());
                data.put("users", users);
                return ok(data);
            }
            default:
                return wrapper(CODE_NOT_FOUND, "the stand-in server does not answer " + path, null);
        }
    }
}
