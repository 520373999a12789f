// Stand-in for the app's server (not available): a small HTTP API and websocket server on the
// loopback address, built on okhttp3 MockWebServer with a Dispatcher. It answers the calls the
// app's start path makes (device id, app log, anonymous login, client config, splash, server
// list, A/B test, avatar borders), the user follow/unfollow/block/info/list calls, the live
// list/join/leave/users calls, an anchor's prestart/start/stop, the mini-games (packages,
// matching, invitations, results), gift list and coin balance, and the websocket (CONN, MSG, MNY,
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
import java.util.Set;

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

    /** MockWebServer logs every request with its full URL at INFO: kept to warnings (held so it stays set). */
    private static final java.util.logging.Logger MOCK_SERVER_LOG = java.util.logging.Logger.getLogger(MockWebServer.class.getName());
    static {
        MOCK_SERVER_LOG.setLevel(java.util.logging.Level.WARNING);
    }

    private final ServerState state;
    private final MockWebServer server = new MockWebServer();
    private final SocketHub socketHub;
    /** One line per request answered (not app-log reports): method, path and the answer's start. */
    public final List<String> requestLog = new java.util.concurrent.CopyOnWriteArrayList<>();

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
                    MockResponse response = StandInServer.this.dispatch(request);
                    String path = String.valueOf(request.getPath()).split("\\?")[0];
                    if (!path.startsWith("/service/app_log/")) {
                        okio.Buffer answer = response.getBody();
                        String text = answer == null ? "" : answer.clone().readUtf8();
                        requestLog.add(request.getMethod() + " " + path + " -> "
                                + text.substring(0, Math.min(160, text.length())));
                    }
                    return response;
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
            json.putAll(user.profile);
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
                json.put("qlogin_token", user.qloginToken);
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
            // The room's stream: where a player would pull it (no stream is served).
            json.put("pull_url", url() + "/stream/" + room.roomId + ".flv");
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
        // bean.Gift's text fields are not optional (a Kotlin class read without defaults).
        json.put("display_name", gift.name);
        json.put("display_sentence", "");
        json.put("preview_explaination", "");
        json.put("gift_preview_resource_url", "");
        json.put("image_url", url() + "/gift/" + gift.id + ".png");
        json.put("credits", gift.price);
        json.put("price", gift.price);
        // The app shows only gifts with a positive priority; the catalogue's order gives it.
        synchronized (state) {
            json.put("priority", new ArrayList<>(state.gifts.keySet()).indexOf(gift.id) + 1);
        }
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
        if (path.startsWith("/static/game/") || path.startsWith("/api/game/")) {
            return game(path, params, me);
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
                return ok(new LinkedHashMap<>()).addHeader("Set-Cookie", SESSION_COOKIE + "=; Path=/; Max-Age=0");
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
            case "/api/events/special_lucky_bag/": {
                // SpecialLuckyBagList: the room's lucky bags that have not ended yet, as
                // SocketMessageData maps.
                ServerState.Room room = state.rooms.get(params.get("room_id"));
                if (room == null) {
                    return wrapper(CODE_NOT_FOUND, "no such room", null);
                }
                long now = System.currentTimeMillis() / 1000;
                List<Object> bags = new ArrayList<>();
                synchronized (state) {
                    for (ServerState.LuckyBag bag : room.luckyBags) {
                        if (bag.endTime <= now) {
                            continue;
                        }
                        Map<String, Object> json = new LinkedHashMap<>();
                        json.put("lucky_bag_id", bag.id);
                        json.put("room_id", room.roomId);
                        json.put("special_lucky_bag_type", 1);
                        json.put("start_time", bag.startTime);
                        json.put("waiting_time", bag.waitingSeconds);
                        json.put("end_time", bag.endTime);
                        Map<String, Object> image = new LinkedHashMap<>();
                        image.put("uri", "lucky_bag/" + bag.id);
                        List<String> urls = new ArrayList<>();
                        urls.add(url() + "/static/lucky_bag/" + bag.id + ".png");
                        image.put("urls", urls);
                        json.put("image_url", image);
                        Map<String, Object> horizontal = new LinkedHashMap<>();
                        horizontal.put("type", 0);
                        horizontal.put("is_ratio", 1);
                        horizontal.put("value", bag.left);
                        Map<String, Object> vertical = new LinkedHashMap<>();
                        vertical.put("type", 0);
                        vertical.put("is_ratio", 1);
                        vertical.put("value", bag.top);
                        Map<String, Object> alignment = new LinkedHashMap<>();
                        alignment.put("horizontal", horizontal);
                        alignment.put("vertical", vertical);
                        Map<String, Object> position = new LinkedHashMap<>();
                        position.put("alignment", alignment);
                        json.put("position", position);
                        bags.add(json);
                    }
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("special_lucky_bags", bags);
                return ok(data);
            }
            case "/api/user/bag/all/v3/":
            case "/api/user/bag/items_info/v3/": {
                // BackpackAllListWrapper {list: [{bag_type, list: [BackpackItemList]}]} or, for one
                // bag_type, BackpackItemWrapper; only the gift bag holds anything here.
                if (me == null) {
                    return wrapper(CODE_NOT_LOGGED_IN, "not logged in", null);
                }
                List<Object> items = new ArrayList<>();
                synchronized (state) {
                    for (Map.Entry<String, Integer> bag : me.bagGifts.entrySet()) {
                        ServerState.GiftItem gift = state.gifts.get(bag.getKey());
                        if (gift == null || bag.getValue() <= 0) {
                            continue;
                        }
                        Map<String, Object> item = new LinkedHashMap<>();
                        item.put("mid", gift.id);
                        item.put("item_id", 1);
                        item.put("display_name", gift.name);
                        item.put("count", bag.getValue());
                        item.put("is_permanent", 1);
                        item.put("received", 1);
                        item.put("gift", giftJson(gift));
                        items.add(item);
                    }
                }
                Map<String, Object> group = new LinkedHashMap<>();
                group.put("title", "Gifts");
                group.put("items", items);
                List<Object> groups = new ArrayList<>();
                groups.add(group);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("bag_type", "gift");
                data.put("list", groups);
                if (path.equals("/api/user/bag/all/v3/")) {
                    List<Object> bags = new ArrayList<>();
                    bags.add(data);
                    data = new LinkedHashMap<>();
                    data.put("list", bags);
                }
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

        MockResponse videoOrMusic = new VideoMusicRoutes(this, state).answer(path, params, request, me);
        if (videoOrMusic != null) {
            return videoOrMusic;
        }
        MockResponse accountReply = accountFamilyCalendar(path, params, params(null, body), request, me);
        if (accountReply != null) {
            return accountReply;
        }
        MockResponse homeOrSettings = homeSettingsPushShareSkin(path, params, body, me, request);
        if (homeOrSettings != null) {
            return homeOrSettings;
        }
        if (path.startsWith("/api/user/contributions/v2/")) {
            return contributionRank(params, me);
        }
        if (path.equals("/api/msg/send/v2/")) {
            return sendPrivateMessage(params, me);
        }
        if (path.startsWith("/api/user/") || path.startsWith("/api/live/")) {
            return userOrLive(path, params, me);
        }
        return wrapper(CODE_NOT_FOUND, "the stand-in server does not answer " + path, null);
    }

    /**
     * A private text message from the signed-in user to `sid`: stored, answered with bean
     * SendMessageResponse (`record`, a bean.Message). Refused when the receiver blocked the sender.
     */
    private MockResponse sendPrivateMessage(Params params, ServerState.User me) {
        if (me == null) {
            return wrapper(CODE_NOT_LOGGED_IN, "not logged in", null);
        }
        ServerState.User to = params.get("sid") == null ? null : state.user(params.get("sid"));
        if (to == null) {
            return wrapper(CODE_NOT_FOUND, "no such user", null);
        }
        if (to.blocked.contains(me.uid)) {
            return wrapper(CODE_REFUSED, "blocked", null);
        }
        ServerState.PrivateMessage message = new ServerState.PrivateMessage();
        synchronized (state) {
            message.id = state.privateMessages.size() + 1;
            message.fromUid = me.uid;
            message.toUid = to.uid;
            message.content = params.get("content");
            message.clientId = params.get("client_id");
            message.time = System.currentTimeMillis() / 1000;
            state.privateMessages.add(message);
        }
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("id", message.id);
        record.put("client_id", message.clientId);
        record.put("type", 1);
        record.put("content", message.content);
        record.put("ctimestamp", message.time);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("record", record);
        return ok(data);
    }

    /**
     * bean.NewContribution: the gift senders of t_uid by coins given, most first, a page at a time
     * (page_index, count), and where the asking user stands. The stand-in keeps only totals, so
     * every period ({type}: daily, total, current) ranks the same.
     */
    private MockResponse contributionRank(Params params, ServerState.User me) {
        synchronized (state) {
            ServerState.User target = state.user(params.get("t_uid"));
            if (target == null) {
                return wrapper(CODE_NOT_FOUND, "no such user", null);
            }
            List<Map.Entry<String, Long>> senders = new ArrayList<>(
                    state.contributions.getOrDefault(target.uid, new LinkedHashMap<>()).entrySet());
            senders.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
            int count = 20;
            try {
                count = params.get("count") == null ? 20 : Math.max(1, Integer.parseInt(params.get("count")));
            } catch (NumberFormatException e) {
                // the default page size
            }
            int from = Math.min(senders.size(), pageIndex(params) * count);
            int to = Math.min(senders.size(), from + count);
            List<Object> list = new ArrayList<>();
            for (int i = from; i < to; i++) {
                Map<String, Object> detail = new LinkedHashMap<>();
                detail.put("user", userJson(state.user(senders.get(i).getKey()), me));
                detail.put("rank", i + 1);
                detail.put("score", senders.get(i).getValue());
                detail.put("display_sentence", senders.get(i).getValue() + " Gold");
                list.add(detail);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("rank_list", list);
            data.put("has_more", to < senders.size() ? 1 : 0);
            data.put("total", senders.size());
            if (me != null) {
                Map<String, Object> status = new LinkedHashMap<>();
                int rank = 0;
                for (int i = 0; i < senders.size() && rank == 0; i++) {
                    rank = senders.get(i).getKey().equals(me.uid) ? i + 1 : 0;
                }
                status.put("current_user_rank", rank);
                status.put("current_user_score", rank > 0 ? senders.get(rank - 1).getValue() + " Gold" : "");
                data.put("current_user_status", status);
            }
            return ok(data);
        }
    }

    // ---- mini-games ----

    /** A game's package: a zip holding <game_id>/web-mobile/index.html, the layout the app unpacks. */
    static byte[] gamePackage(ServerState.Game game) {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            String[] names = {game.gameId + "/", game.gameId + "/web-mobile/", game.gameId + "/web-mobile/index.html"};
            for (String name : names) {
                java.util.zip.ZipEntry entry = new java.util.zip.ZipEntry(name);
                entry.setTime(0L);
                zip.putNextEntry(entry);
                if (name.endsWith(".html")) {
                    zip.write(("<html><head><title>" + game.name + "</title></head><body>" + game.name
                            + " v" + game.version + "</body></html>").getBytes("UTF-8"));
                }
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    static String md5Hex(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private MockResponse game(String path, Params params, ServerState.User me) {
        if (path.startsWith("/static/game/")) {
            // /static/game/<game_id>_<version>.zip
            String file = path.substring("/static/game/".length(), path.length() - 1);
            int cut = file.lastIndexOf('_');
            ServerState.Game game = cut < 0 ? null : state.games.get(file.substring(0, cut));
            if (game == null || !file.equals(game.gameId + "_" + game.version + ".zip")) {
                return new MockResponse().setResponseCode(404);
            }
            return new MockResponse().setHeader("Content-Type", "application/zip")
                    .setBody(new Buffer().write(gamePackage(game)));
        }
        if (path.equals("/api/game/resource/")) {
            // bean GameResourceList: the games whose package differs from the versions the app
            // has ("game_id:version,...").
            Map<String, String> known = new LinkedHashMap<>();
            if (params.get("resource_str") != null) {
                for (String pair : params.get("resource_str").split(",")) {
                    String[] parts = pair.split(":");
                    if (parts.length == 2) {
                        known.put(parts[0], parts[1]);
                    }
                }
            }
            List<Object> resources = new ArrayList<>();
            synchronized (state) {
                for (ServerState.Game game : state.games.values()) {
                    if (String.valueOf(game.version).equals(known.get(game.gameId))) {
                        continue;
                    }
                    Map<String, Object> resource = new LinkedHashMap<>();
                    resource.put("game_id", game.gameId);
                    resource.put("name", game.name);
                    resource.put("version", game.version);
                    resource.put("url", url() + "/static/game/" + game.gameId + "_" + game.version + ".zip");
                    resource.put("md5", md5Hex(gamePackage(game)));
                    // the game's cover in the game list
                    Map<String, Object> cover = new LinkedHashMap<>();
                    cover.put("uri", "game_cover/" + game.gameId);
                    List<String> coverUrls = new ArrayList<>();
                    coverUrls.add(url() + "/static/game_cover/" + game.gameId + ".png");
                    cover.put("urls", coverUrls);
                    resource.put("cover_uri", cover.get("uri"));
                    resource.put("cover_url", cover);
                    resources.add(resource);
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("resources", resources);
            return ok(data);
        }
        if (me == null) {
            return wrapper(CODE_NOT_LOGGED_IN, "not logged in", null);
        }
        switch (path) {
            case "/api/game/match/": {
                ServerState.Game game = state.games.get(params.get("game_id"));
                if (game == null) {
                    return wrapper(CODE_NOT_FOUND, "no such game", null);
                }
                ServerState.GameMatch match = state.matchGame(me, game);
                if (match == null) {
                    return wrapper(CODE_REFUSED, "waiting for an opponent", null);
                }
                // bean GameMatchingResult
                ServerState.User oppo = state.user(match.uidA);
                Map<String, Object> oppoJson = userJson(oppo, me);
                Map<String, Object> avatar = new LinkedHashMap<>();
                avatar.put("uri", "avatar/" + oppo.uid);
                List<String> urls = new ArrayList<>();
                urls.add(url() + "/static/avatar/" + oppo.uid + ".png");
                avatar.put("urls", urls);
                oppoJson.put("avatar_url", avatar);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("game_track_id", params.get("id"));
                data.put("oppo_user", oppoJson);
                data.put("token", match.token);
                data.put("match_id", match.matchId);
                data.put("game_id", match.gameId);
                return ok(data);
            }
            case "/api/game/cancel/": {
                ServerState.Game game = state.games.get(params.get("game_id"));
                if (game != null) {
                    synchronized (state) {
                        game.waiting.remove(me.uid);
                    }
                }
                return ok(new LinkedHashMap<>());
            }
            case "/api/game/invite_list/": {
                // bean GameInviteList: the users I follow or who follow me (GameInvitee, type 0).
                List<Object> list = new ArrayList<>();
                synchronized (state) {
                    Set<String> uids = new java.util.LinkedHashSet<>(me.following);
                    uids.addAll(me.followers);
                    for (String uid : uids) {
                        ServerState.User user = state.user(uid);
                        if (user == null || me.blocked.contains(uid)) {
                            continue;
                        }
                        Map<String, Object> invitee = new LinkedHashMap<>();
                        invitee.put("item_id", user.uid);
                        invitee.put("type", 0);
                        invitee.put("display_name", user.screenName);
                        list.add(invitee);
                    }
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("list", list);
                data.put("hasMore", 0);
                return ok(data);
            }
            case "/api/game/invite/": {
                ServerState.User target = state.user(params.get("t_uid"));
                if (target == null || state.games.get(params.get("game_id")) == null) {
                    return wrapper(CODE_NOT_FOUND, "no such user or game", null);
                }
                if (target.blocked.contains(me.uid)) {
                    return wrapper(CODE_REFUSED, "blocked", null);
                }
                synchronized (state) {
                    state.gameInvites.add(me.uid + " -> " + target.uid + ": " + params.get("game_id"));
                }
                return ok(new LinkedHashMap<>());
            }
            case "/api/game/result/": {
                // bean GameResult: winner uid ("" while undecided or a draw), scores by uid.
                ServerState.GameMatch match = state.gameMatches.get(params.get("match_id"));
                if (match == null || !(me.uid.equals(match.uidA) || me.uid.equals(match.uidB))) {
                    return wrapper(CODE_NOT_FOUND, "no such match", null);
                }
                Map<String, Object> data = new LinkedHashMap<>();
                synchronized (state) {
                    String oppoUid = me.uid.equals(match.uidA) ? match.uidB : match.uidA;
                    int count = 0;
                    for (ServerState.GameMatch m : state.gameMatches.values()) {
                        if (me.uid.equals(m.uidA) || me.uid.equals(m.uidB)) {
                            count++;
                        }
                    }
                    Map<String, Object> score = new LinkedHashMap<>();
                    score.put(match.uidA, match.scoreA);
                    score.put(match.uidB, match.scoreB);
                    data.put("match_count_today", count);
                    data.put("oppo_user", userJson(state.user(oppoUid), me));
                    data.put("winner", match.winnerUid == null ? "" : match.winnerUid);
                    data.put("score", score);
                    data.put("today_score", score);
                }
                return ok(data);
            }
            default:
                return wrapper(CODE_NOT_FOUND, "the stand-in server does not answer " + path, null);
        }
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
            case "/api/live/prestart/": {
                // bean.LivePrestart: the anchor's room to go live in, and where to push the stream.
                ServerState.Room room = state.prepareLive(me);
                Map<String, Object> data = showJson(room, me);
                data.put("push_url", "rtmp://" + HttpUrl.parse(url()).host() + "/live/" + room.showId);
                data.put("show_type", room.showType);
                return ok(data);
            }
            case "/api/live/start/": {
                ServerState.Room room;
                synchronized (state) {
                    String showType = params.get("show_type");
                    room = state.goLive(me, params.get("room_id"), params.get("name"),
                            showType == null ? 0 : Integer.parseInt(showType));
                    if (room == null) {
                        return wrapper(CODE_NOT_FOUND, "no such room", null);
                    }
                    room.channel = params.get("channel");
                    room.location = params.get("location");
                    room.welcomeMsg = params.get("welcome_msg");
                    room.topics.clear();
                    if (params.get("topics") != null) {
                        // CommonUtils.urlEncodeJoin: each topic URL-encoded, joined by spaces.
                        for (String topic : params.get("topics").split(" ")) {
                            try {
                                room.topics.add(java.net.URLDecoder.decode(topic, "UTF-8"));
                            } catch (java.io.UnsupportedEncodingException e) {
                                throw new IllegalStateException(e);
                            }
                        }
                    }
                }
                return ok(showJson(room, me));
            }
            case "/api/live/stop/": {
                // bean.AnchorLiveStop
                ServerState.Room room = state.endLive(me, params.get("room_id"));
                if (room == null) {
                    return wrapper(CODE_NOT_FOUND, "no such room", null);
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("msg", "");
                data.put("show", showJson(room, me));
                return ok(data);
            }
            case "/api/live/link/invite_list/": {
                // FollowList: the anchors I follow who are live now, to invite to a PK.
                List<Object> users = new ArrayList<>();
                synchronized (state) {
                    for (String uid : me.following) {
                        ServerState.User anchor = state.user(uid);
                        if (anchor != null && liveRoomOf(anchor) != null && !me.blocked.contains(uid)) {
                            users.add(userJson(anchor, me));
                        }
                    }
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("has_more", 0);
                data.put("total", users.size());
                data.put("users", users);
                return ok(data);
            }
            case "/api/live/link/switch/": {
                // InviteSwitchBean: pk 1 while the anchor accepts PK invitations; a "pk" field sets it.
                Map<String, Object> data = new LinkedHashMap<>();
                synchronized (state) {
                    if ("0".equals(params.get("pk"))) {
                        state.pkInvitesOff.add(me.uid);
                    } else if ("1".equals(params.get("pk"))) {
                        state.pkInvitesOff.remove(me.uid);
                    }
                    data.put("pk", state.pkInvitesOff.contains(me.uid) ? 0 : 1);
                }
                return ok(data);
            }
            case "/api/live/link/invite/": {
                ServerState.User blue = state.user(params.get("blue_uid"));
                if (blue == null) {
                    return wrapper(CODE_NOT_FOUND, "no such user", null);
                }
                synchronized (state) {
                    if (liveRoomOf(me) == null || liveRoomOf(blue) == null) {
                        return wrapper(CODE_REFUSED, "not live", null);
                    }
                    if (state.pkInvitesOff.contains(blue.uid) || blue.blocked.contains(me.uid)) {
                        return wrapper(CODE_REFUSED, "the anchor does not accept PK invitations", null);
                    }
                    state.pkInvites.add(me.uid + " -> " + blue.uid + ": " + params.get("link_track_id"));
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("link_track_id", params.get("link_track_id"));
                return ok(data);
            }
            case "/api/live/upload_status/": {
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

    // ---- platform and history login, profile edit, block list, families, scheduled shows, invitations ----

    /** Profile fields /api/user/update_info/ takes (bean.User JSON names). */
    private static final List<String> PROFILE_FIELDS = java.util.Arrays.asList("signature", "description",
            "profession", "city", "country", "gender", "birthday", "relationship", "hometown",
            "avatar_uri", "large_image_uri", "multi_imgs");

    /** bean.Login of a user who just signed in: a new session and a new quick-login token. */
    private MockResponse loginReply(ServerState.User user, int platform) {
        List<Object> platforms = new ArrayList<>();
        synchronized (state) {
            user.qloginToken = java.util.UUID.randomUUID().toString().replace("-", "");
            for (Map.Entry<String, String> account : state.platformAccounts.entrySet()) {
                if (account.getValue().equals(user.uid)) {
                    Map<String, Object> bound = new LinkedHashMap<>();
                    int boundPlatform = Integer.parseInt(account.getKey().substring(0, account.getKey().indexOf(':')));
                    bound.put("platform", boundPlatform);
                    bound.put("main", boundPlatform == platform);
                    bound.put("is_expired", 0);
                    bound.put("screen_name", user.screenName);
                    platforms.add(bound);
                }
            }
        }
        Map<String, Object> login = new LinkedHashMap<>();
        login.put("user", userJson(user, user));
        login.put("platforms", platforms);
        return ok(login).addHeader("Set-Cookie", SESSION_COOKIE + "=" + state.newSession(user) + "; Path=/; HttpOnly");
    }

    /** bean.FamilyBrief */
    private Map<String, Object> familyJson(ServerState.Family family) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("uid", family.uid);
        json.put("name", family.name);
        json.put("introduction", family.introduction);
        json.put("family_level", 1);
        json.put("family_number", family.members.size());
        return json;
    }

    /** The family of a family uid, or the family a user (by uid) owns or else belongs to. */
    private ServerState.Family familyOf(String uid) {
        synchronized (state) {
            if (state.families.containsKey(uid)) {
                return state.families.get(uid);
            }
            ServerState.Family joined = null;
            for (ServerState.Family family : state.families.values()) {
                if (family.ownerUid.equals(uid)) {
                    return family;
                }
                if (joined == null && family.members.contains(uid)) {
                    joined = family;
                }
            }
            return joined;
        }
    }

    /** prenotice PreNoticeItem */
    private Map<String, Object> scheduleJson(ServerState.Schedule schedule, ServerState.User viewer) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("calendar_id", schedule.id);
        json.put("name", schedule.name);
        json.put("detail", schedule.detail);
        json.put("location", schedule.location);
        json.put("start_time", schedule.startTime);
        json.put("is_available", schedule.startTime * 1000L > System.currentTimeMillis() ? 1 : 0);
        ServerState.User anchor = state.user(schedule.uid);
        if (anchor != null) {
            json.put("user", userJson(anchor, viewer));
        }
        return json;
    }

    /** The routes above, or null for a path they don't cover. */
    private MockResponse accountFamilyCalendar(String path, Params params, Params form, RecordedRequest request,
                                              ServerState.User me) {
        switch (path) {
            case "/api/user/login_history/": {
                // The account a quick-login token names, else the last account signed in on this device.
                ServerState.User user = state.userByQloginToken(params.get("qlogin_token"));
                boolean validToken = user != null;
                if (user == null) {
                    user = state.lastNamedUserOn(deviceKey(params, request));
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("allow_qlogin", user == null ? -1 : 1);
                data.put("valid_qlogin_token", validToken ? 1 : 0);
                data.put("recommend_screen_name", user == null ? "" : user.screenName);
                data.put("detail_list", new ArrayList<>());
                return ok(data);
            }
            case "/api/user/login/": {
                int platform = params.get("platform") == null ? -1 : Integer.parseInt(params.get("platform"));
                String device = deviceKey(params, request);
                ServerState.User user;
                if (platform == 8) {
                    user = state.userByQloginToken(params.get("token"));
                    ServerState.User last = state.lastNamedUserOn(device);
                    if (user == null && last != null && last.screenName.equals(params.get("screen_name"))) {
                        user = last;
                    }
                    if (user == null) {
                        return wrapper(413, "no login history on this device", null);
                    }
                } else if (platform >= 0 && params.get("token") != null) {
                    user = state.platformUser(platform, params.get("token"), device);
                } else {
                    return wrapper(CODE_REFUSED, "no sign-in token", null);
                }
                return loginReply(user, platform);
            }
            default:
                break;
        }
        if (!path.startsWith("/api/user/") && !path.startsWith("/api/family/") && !path.startsWith("/api/calendar/")) {
            return null;
        }
        switch (path) {
            case "/api/user/update_info/":
            case "/api/user/blocklist/":
            case "/api/user/invitation/info/":
            case "/api/user/invitation/verify/":
                break;
            default:
                if (path.startsWith("/api/user/")) {
                    return null;
                }
        }
        if (me == null) {
            return wrapper(CODE_NOT_LOGGED_IN, "not logged in", null);
        }
        switch (path) {
            case "/api/user/update_info/": {
                synchronized (state) {
                    if (form.get("screen_name") != null) {
                        me.screenName = form.get("screen_name");
                    }
                    for (String field : PROFILE_FIELDS) {
                        if (form.values.containsKey(field)) {
                            me.profile.put(field, form.values.get(field));
                        }
                    }
                }
                return ok(userJson(me, me));
            }
            case "/api/user/blocklist/": {
                ServerState.User target = params.get("t_uid") == null ? me : state.user(params.get("t_uid"));
                if (target != me) {
                    return wrapper(CODE_REFUSED, "only your own block list", null);
                }
                List<Object> users = new ArrayList<>();
                synchronized (state) {
                    for (String uid : me.blocked) {
                        // The block list rows (BlockItem) read each user's avatar_url.
                        Map<String, Object> json = userJson(state.user(uid), me);
                        Map<String, Object> avatar = new LinkedHashMap<>();
                        avatar.put("uri", "avatar/" + uid);
                        avatar.put("urls", java.util.Collections.singletonList(url() + "/static/avatar/" + uid + ".png"));
                        json.putIfAbsent("avatar_url", avatar);
                        users.add(json);
                    }
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("users", users);
                data.put("has_more", 0);
                return ok(data);
            }
            case "/api/user/invitation/info/": {
                synchronized (state) {
                    if (me.invitationCode == null) {
                        me.invitationCode = Long.toString(Long.parseLong(me.uid) * 7 + 1000, 36).toUpperCase();
                    }
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("invitation_code", me.invitationCode);
                data.put("reward", String.valueOf(state.invitationReward));
                data.put("title", me.screenName);
                data.put("content", me.invitationCode);
                data.put("share_link_url", url() + "/invite/?code=" + me.invitationCode);
                data.put("share_landing_url", url() + "/invite/?code=" + me.invitationCode);
                Map<String, Object> image = new LinkedHashMap<>();
                image.put("uri", "invite/" + me.invitationCode);
                image.put("urls", java.util.Collections.singletonList(url() + "/static/invite/" + me.invitationCode + ".png"));
                data.put("image_url", image);
                return ok(data);
            }
            case "/api/user/invitation/verify/": {
                String code = params.get("invitation_code");
                synchronized (state) {
                    ServerState.User inviter = null;
                    for (ServerState.User user : state.users.values()) {
                        if (code != null && code.equalsIgnoreCase(user.invitationCode)) {
                            inviter = user;
                        }
                    }
                    if (inviter == null) {
                        return wrapper(CODE_NOT_FOUND, "invalid invitation code", null);
                    }
                    if (inviter == me || me.invitedBy != null) {
                        return wrapper(CODE_REFUSED, "invitation code not accepted", null);
                    }
                    me.invitedBy = inviter.uid;
                    me.coins += state.invitationReward;
                    inviter.coins += state.invitationReward;
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("msg", "+" + state.invitationReward);
                return ok(data);
            }
            case "/api/family/joined/v2/": {
                ServerState.User target = params.get("t_uid") == null ? me : state.user(params.get("t_uid"));
                if (target == null) {
                    return wrapper(CODE_NOT_FOUND, "no such user", null);
                }
                Map<String, Object> data = new LinkedHashMap<>();
                List<Object> joined = new ArrayList<>();
                synchronized (state) {
                    for (ServerState.Family family : state.families.values()) {
                        if (family.ownerUid.equals(target.uid)) {
                            data.put("owner_family", familyJson(family));
                        } else if (family.members.contains(target.uid)) {
                            Map<String, Object> item = new LinkedHashMap<>();
                            item.put("family", familyJson(family));
                            item.put("owner", userJson(state.user(family.ownerUid), me));
                            joined.add(item);
                        }
                    }
                }
                data.put("joined_family_list", joined);
                data.put("has_more", 0);
                data.put("total", joined.size());
                return ok(data);
            }
            case "/api/family/profile_detail_v2/": {
                ServerState.Family family = params.get("family_uid") == null ? null : familyOf(params.get("family_uid"));
                if (family == null) {
                    return wrapper(CODE_NOT_FOUND, "no such family", null);
                }
                Map<String, Object> data = new LinkedHashMap<>();
                List<Object> members = new ArrayList<>();
                synchronized (state) {
                    data.put("family", familyJson(family));
                    for (String uid : family.members) {
                        members.add(userJson(state.user(uid), me));
                    }
                    data.put("is_family_member", family.members.contains(me.uid) ? 1 : 0);
                    data.put("has_rename_permission", family.ownerUid.equals(me.uid) ? 1 : 0);
                }
                data.put("top3_members", members.subList(0, Math.min(3, members.size())));
                data.put("top_members", members);
                return ok(data);
            }
            case "/api/calendar/list/detail/": {
                ServerState.User target = params.get("t_uid") == null ? me : state.user(params.get("t_uid"));
                if (target == null) {
                    return wrapper(CODE_NOT_FOUND, "no such user", null);
                }
                List<ServerState.Schedule> own = new ArrayList<>();
                synchronized (state) {
                    for (ServerState.Schedule schedule : state.schedules.values()) {
                        if (schedule.uid.equals(target.uid)) {
                            own.add(schedule);
                        }
                    }
                }
                own.sort((a, b) -> Long.compare(a.startTime, b.startTime));
                List<Object> list = new ArrayList<>();
                for (ServerState.Schedule schedule : own) {
                    list.add(scheduleJson(schedule, me));
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("user", userJson(target, me));
                data.put("calendar_list", list);
                return ok(data);
            }
            case "/api/calendar/create/":
            case "/api/calendar/update/": {
                long id = params.get("calendar_id") == null ? 0 : Long.parseLong(params.get("calendar_id"));
                ServerState.Schedule schedule;
                synchronized (state) {
                    schedule = state.schedules.get(id);
                    if (schedule != null && !schedule.uid.equals(me.uid)) {
                        return wrapper(CODE_REFUSED, "not your scheduled show", null);
                    }
                    if (schedule == null) {
                        schedule = state.addSchedule(me, "", 0);
                    }
                    schedule.name = params.get("name") == null ? schedule.name : params.get("name");
                    schedule.detail = params.get("detail");
                    schedule.location = params.get("location");
                    if (params.get("start_time") != null) {
                        schedule.startTime = Long.parseLong(params.get("start_time"));
                    }
                }
                return ok(scheduleJson(schedule, me));
            }
            case "/api/calendar/delete/": {
                long id = params.get("calendar_id") == null ? 0 : Long.parseLong(params.get("calendar_id"));
                synchronized (state) {
                    ServerState.Schedule schedule = state.schedules.get(id);
                    if (schedule == null) {
                        return wrapper(CODE_NOT_FOUND, "no such scheduled show", null);
                    }
                    if (!schedule.uid.equals(me.uid)) {
                        return wrapper(CODE_REFUSED, "not your scheduled show", null);
                    }
                    state.schedules.remove(id);
                }
                return ok(new LinkedHashMap<>());
            }
            default:
                return null;
        }
    }

    // ---- home channels, settings and feedback, push token, share, skin ----

    /** The live rooms a viewer may see (not of anchors the viewer blocked), newest first. */
    private List<ServerState.Room> visibleLiveRooms(ServerState.User me) {
        List<ServerState.Room> rooms = new ArrayList<>();
        synchronized (state) {
            for (ServerState.Room room : state.rooms.values()) {
                if (room.live && (me == null || !me.blocked.contains(room.anchorUid))) {
                    rooms.add(0, room);
                }
            }
        }
        return rooms;
    }

    /** Rooms of one page (page_index from 0, PAGE_SIZE a page) and whether more follow. */
    private static final int PAGE_SIZE = 20;

    private static int pageIndex(Params params) {
        try {
            return params.get("page_index") == null ? 0 : Math.max(0, Integer.parseInt(params.get("page_index")));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Answers the routes of the main screens, settings, push, share and skin jobs; null = not one of them. */
    private MockResponse homeSettingsPushShareSkin(String path, Params params, String body, ServerState.User me,
                                                   RecordedRequest request) throws IOException {
        switch (path) {
            case "/api/live/nav/": {
                // bean ChannelInfoList: the channel tabs.
                List<Object> tabs = new ArrayList<>();
                synchronized (state) {
                    for (ServerState.Channel channel : state.channels) {
                        Map<String, Object> tab = new LinkedHashMap<>();
                        tab.put("name", channel.name);
                        tab.put("display_name", channel.displayName);
                        tab.put("url_relative_path", channel.url);
                        tab.put("banner_url_relative_path", channel.bannerUrl);
                        tab.put("sort_order", channel.sortOrder);
                        tab.put("is_selected", channel.selected ? 1 : 0);
                        tab.put("is_visible", 1);
                        tab.put("need_login", 0);
                        tabs.add(tab);
                    }
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("tabs", tabs);
                return ok(data);
            }
            case "/api/live/topshows/v3/": {
                // bean FeedContentList: one show entry (type 0) per live room of the page.
                List<ServerState.Room> rooms = visibleLiveRooms(me);
                int from = Math.min(rooms.size(), pageIndex(params) * PAGE_SIZE);
                int to = Math.min(rooms.size(), from + PAGE_SIZE);
                List<Object> contents = new ArrayList<>();
                for (ServerState.Room room : rooms.subList(from, to)) {
                    Map<String, Object> entry = new LinkedHashMap<>();
                    entry.put("type", 0);
                    entry.put("item", showJson(room, me));
                    contents.add(entry);
                }
                List<Object> list = new ArrayList<>();
                if (!contents.isEmpty()) {
                    Map<String, Object> layout = new LinkedHashMap<>();
                    layout.put("type", 0);
                    Map<String, Object> feed = new LinkedHashMap<>();
                    feed.put("layout_type", layout);
                    feed.put("content", contents);
                    list.add(feed);
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("list", list);
                return ok(data);
            }
            case "/api/live/latestshows/": {
                // bean ShowList, a page of live rooms.
                List<ServerState.Room> rooms = visibleLiveRooms(me);
                int from = Math.min(rooms.size(), pageIndex(params) * PAGE_SIZE);
                int to = Math.min(rooms.size(), from + PAGE_SIZE);
                List<Object> shows = new ArrayList<>();
                for (ServerState.Room room : rooms.subList(from, to)) {
                    shows.add(showJson(room, me));
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("shows", shows);
                data.put("has_more", to < rooms.size());
                return ok(data);
            }
            case "/api/live/banners/": {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("banners", new ArrayList<>());
                return ok(data);
            }
            case "/api/feedback/send_message/": {
                if (me == null) {
                    return wrapper(CODE_NOT_LOGGED_IN, "not logged in", null);
                }
                if (params.get("content") == null) {
                    return wrapper(CODE_REFUSED, "empty feedback", null);
                }
                state.addFeedback(me.uid, 0, params.get("content"), params.values.get("contact"));
                return ok(new LinkedHashMap<>());
            }
            case "/api/feedback/get_message/": {
                if (me == null) {
                    return wrapper(CODE_NOT_LOGGED_IN, "not logged in", null);
                }
                // bean Feedback: the user's messages and the replies to them, oldest first.
                List<Object> list = new ArrayList<>();
                synchronized (state) {
                    for (ServerState.FeedbackMessage message : state.feedback) {
                        if (me.uid.equals(message.uid)) {
                            Map<String, Object> json = new LinkedHashMap<>();
                            json.put("id", message.id);
                            json.put("uid", message.uid);
                            json.put("type", message.type);
                            json.put("content", message.content);
                            json.put("contact", message.contact);
                            json.put("ctime", message.time);
                            list.add(json);
                        }
                    }
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("feedbacks", list);
                data.put("has_more", false);
                data.put("has_unread", false);
                return ok(data);
            }
            case "/api/user/update_settings/": {
                if (me == null) {
                    return wrapper(CODE_NOT_LOGGED_IN, "not logged in", null);
                }
                Map<?, ?> settings = body.isEmpty() ? new LinkedHashMap<>() : MAPPER.readValue(body, Map.class);
                Object push = settings.get("push_notification");
                if (push instanceof Map) {
                    synchronized (state) {
                        Map<String, String> mine = state.pushSettings.computeIfAbsent(me.uid, k -> new LinkedHashMap<>());
                        for (Map.Entry<?, ?> e : ((Map<?, ?>) push).entrySet()) {
                            mine.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
                        }
                    }
                }
                return ok(new LinkedHashMap<>());
            }
            case "/api/push/token/submit/": {
                if (params.get("token") == null) {
                    return wrapper(CODE_REFUSED, "no token", null);
                }
                String owner = me != null ? me.uid : deviceKey(params, request);
                synchronized (state) {
                    state.pushTokens.put(owner, params.get("token"));
                }
                return ok(new LinkedHashMap<>());
            }
            case "/api/share/content/": {
                // ShareContentBean: a link to what is shared and a text naming it.
                String target;
                String content;
                ServerState.User user = params.get("t_uid") != null ? state.user(params.get("t_uid")) : null;
                ServerState.Room room = params.get("room_id") != null ? state.rooms.get(params.get("room_id")) : null;
                if (user != null) {
                    target = "profile/" + user.uid;
                    content = user.screenName;
                } else if (room != null) {
                    target = "live/" + room.roomId;
                    content = room.name;
                } else if (params.get("calendar_id") != null) {
                    target = "calendar/" + params.get("calendar_id");
                    content = "show schedule " + params.get("calendar_id");
                } else if (params.get("video_id") != null) {
                    target = "video/" + params.get("video_id");
                    content = "video " + params.get("video_id");
                } else {
                    return wrapper(CODE_NOT_FOUND, "nothing to share", null);
                }
                String link = url() + "/s/" + target;
                synchronized (state) {
                    state.shares.add((me == null ? "-" : me.uid) + " " + params.get("source") + " "
                            + params.get("share_type") + " " + target);
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("link", link);
                data.put("content", content + " " + link);
                return ok(data);
            }
            case "/api/opt/special_effects/": {
                // EnterEffectResponse: every enter effect the server has.
                Map<String, Object> data = new LinkedHashMap<>();
                synchronized (state) {
                    data.put("list", new ArrayList<>(state.enterEffects));
                }
                return ok(data);
            }
            case "/api/opt/ui_theme/": {
                // SkinInfo of the current theme; without one, an empty object (not valid: no skin).
                Map<String, Object> data = new LinkedHashMap<>();
                synchronized (state) {
                    if (state.skinApk != null) {
                        data.put("version", state.skinVersion);
                        data.put("ui_theme_url", url() + "/skin/theme.apk");
                        data.put("ui_theme_md5", md5Hex(state.skinApk));
                    }
                }
                return ok(data);
            }
            case "/skin/theme.apk/": {
                byte[] apk;
                synchronized (state) {
                    apk = state.skinApk;
                }
                if (apk == null) {
                    return new MockResponse().setResponseCode(404);
                }
                return new MockResponse().setHeader("Content-Type", "application/vnd.android.package-archive")
                        .setBody(new Buffer().write(apk));
            }
            default:
                return null;
        }
    }
}
