// Stand-in for the app's server (not available): a small HTTP API and websocket server on the
// loopback address, built on okhttp3 MockWebServer with a Dispatcher. It answers the calls the
// app's start path makes (device id, app log, anonymous login, client config, splash, server
// list, A/B test, avatar borders), the user follow/unfollow/block/info/list calls, the live
// list/join/leave/users calls, an anchor's prestart/start/stop and automatic hello, the mini-games (packages,
// matching, invitations, results), gift list and coin balance, and the websocket (CONN, MSG, MNY,
// BAG, OPT; see SocketHub), quick comments, PK answers and scheduling (LiveRoomRoutes), in the
// JSON shapes of the app's beans wrapped in ResponseWrapper ({"code":0,"message":"","data":...}); also the pre-notice banner, floating icons, gift resources,
// forbidden words, family info, contributions, show records (/api/live/info/ answers a listed one as that record),
// video dynamics and the share lottery
// (startPathProfileExtras). Every answer is computed from the request and from the
// in-memory ServerState. Point the app at it with the system property dokidoki.server=url().
package net.fenberen.android.standin;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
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
                        if (text.contains("the stand-in server does not answer")) {
                            System.err.println("stand-in: no answer for " + request.getMethod() + " " + path);
                        }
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

    /** The websocket side, e.g. to act as another client in a room (SocketHub.sendAs). */
    public SocketHub socket() {
        return socketHub;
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
    /** A picture record for a user who has none: the avatar the server serves at /static/avatar/. */
    private Map<String, Object> avatarJson(String uid) {
        Map<String, Object> avatar = new LinkedHashMap<>();
        avatar.put("uri", "avatar/" + uid);
        avatar.put("urls", Collections.singletonList(url() + "/static/avatar/" + uid + ".png"));
        return avatar;
    }

    Map<String, Object> userJson(ServerState.User user, ServerState.User viewer) {
        synchronized (state) {
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("uid", user.uid);
            json.put("display_id", user.uid);
            // The user's IM id: the stand-in names a private chat by the other user's uid (t_uid).
            json.put("im_id", user.uid);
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
                json.put("platforms", platformsJson(user));
                if (user.loginPlatform >= 0) {
                    json.put("platform_client", user.loginPlatform);
                }
                // A level reached (2 and up) whose reward was not claimed yet.
                java.util.Set<Integer> claimed = state.levelRewardsClaimed.getOrDefault(user.uid, new java.util.HashSet<>());
                json.put("has_unreceived_rewards", user.level > 1 && claimed.size() < user.level - 1 ? 1 : 0);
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
            json.put("show_type", room.showType);
            // The room's stream: where a player would pull it (no stream is served).
            json.put("pull_url", url() + "/stream/" + room.roomId + ".flv");
            json.put("credits", room.credits);
            json.put("likes", room.likes);
            json.put("viewer_count", room.viewers.size());
            json.put("total_viewer_count", room.totalViewers);
            // What the anchor earned in the show (the result page's numbers).
            json.put("starlight", room.credits);
            ServerState.User anchor = state.user(room.anchorUid);
            if (anchor != null) {
                json.put("user", userJson(anchor, viewer));
                json.put("follower_count", anchor.followers.size());
            }
            if (state.quizzes.containsKey(room.roomId)) {
                // live.dati.bean.QuizRoomInfo: a quiz room, which every viewer may play.
                Map<String, Object> quiz = new LinkedHashMap<>();
                quiz.put("is_quiz_room", 1);
                quiz.put("verified", 1);
                quiz.put("relation", state.relation(viewer, anchor));
                json.put("quiz_room_info", quiz);
            }
            return json;
        }
    }

    /** bean.Show of an ended show as its anchor's record list gives it: a record (type 1) played from its recording. */
    Map<String, Object> recordJson(ServerState.Room room, ServerState.User viewer) {
        Map<String, Object> show = showJson(room, viewer);
        show.put("type", 1);
        show.put("record_url_dict", Map.of("default", url() + "/record/" + room.roomId + ".mp4"));
        return show;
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
        json.put("display_price", gift.price);
        json.put("price", gift.price);
        json.put("type", gift.type);
        if (!gift.frames.isEmpty()) {
            byte[] animation = GiftBillingRoutes.animationPackage(gift);
            json.put("gift_resource_url", url() + "/gift_res/" + gift.id + ".zip");
            json.put("gift_resource_md5", md5Hex(animation));
        }
        // The app shows only gifts with a positive priority; the catalogue's order gives it.
        synchronized (state) {
            json.put("priority", new ArrayList<>(state.gifts.keySet()).indexOf(gift.id) + 1);
        }
        return json;
    }

    /**
     * One bag as BackpackItemWrapper, its items in one group: the gift bag's gifts, the consumables'
     * gift pieces (bean.BackpackItem type 7, PIECES_PER_GIFT of them exchange for the gift); then the
     * bag's other items (decorations, a rename card), each with its worn state (is_enabled).
     */
    private Map<String, Object> bagJson(ServerState.User me, String bagType) {
        boolean pieces = "consumables".equals(bagType);
        Map<String, Integer> held = pieces ? me.bagPieces : "gift".equals(bagType) ? me.bagGifts : Collections.emptyMap();
        List<Object> items = new ArrayList<>();
        synchronized (state) {
            for (Map.Entry<String, Integer> bag : held.entrySet()) {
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
                if (pieces) {
                    item.put("type", 7);
                    item.put("need_pieces_count", ServerState.PIECES_PER_GIFT);
                    item.put("image_url", VideoMusicRoutes.imageJson(url() + "/gift/" + gift.id + ".png"));
                }
                items.add(item);
            }
        }
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("title", pieces ? "Pieces" : "Gifts");
        group.put("items", items);
        List<Object> groups = new ArrayList<>();
        groups.add(group);
        List<Object> others = new ArrayList<>();
        synchronized (state) {
            for (ServerState.BagItem bagItem : me.bagItems) {
                if (!bagItem.bagType.equals(bagType)) {
                    continue;
                }
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("mid", bagItem.mid);
                item.put("item_id", 1);
                item.put("type", bagItem.type);
                item.put("display_name", bagItem.name);
                item.put("count", 1);
                item.put("is_permanent", 1);
                item.put("received", 1);
                item.put("is_enabled", bagItem.enabled ? 1 : 0);
                others.add(item);
            }
        }
        if (!others.isEmpty()) {
            Map<String, Object> othersGroup = new LinkedHashMap<>();
            othersGroup.put("title", "decoration".equals(bagType) ? "Decorations" : "Items");
            othersGroup.put("items", others);
            groups.add(othersGroup);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("bag_type", bagType);
        data.put("list", groups);
        return data;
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
            case "/api/video/feedbacks/":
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
                // BackpackAllListWrapper {list: [{bag_type, list: [BackpackItemList]}]} of the gift,
                // consumables and decoration bags or, for one bag_type, BackpackItemWrapper.
                if (me == null) {
                    return wrapper(CODE_NOT_LOGGED_IN, "not logged in", null);
                }
                if (path.equals("/api/user/bag/items_info/v3/")) {
                    return ok(bagJson(me, params.get("bag_type")));
                }
                List<Object> bags = new ArrayList<>();
                bags.add(bagJson(me, "gift"));
                bags.add(bagJson(me, "consumables"));
                bags.add(bagJson(me, "decoration"));
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("list", bags);
                return ok(data);
            }
            case "/api/user/bag/use_item/": {
                // Exchanges pieces (mid) for need_count of their gift; answers the consumables bag
                // then (BackpackItemWrapper), or refuses when the pieces are too few.
                if (me == null) {
                    return wrapper(CODE_NOT_LOGGED_IN, "not logged in", null);
                }
                String refused = state.exchangePieces(me, params.get("mid"), (int) longParam(params, "need_count"));
                return refused != null ? wrapper(CODE_REFUSED, refused, null) : ok(bagJson(me, "consumables"));
            }
            case "/api/user/bag/enable_item/":
            case "/api/user/bag/disable_item/": {
                // Puts on or takes off one of the user's decorations or other items (mid); answers
                // the item's bag then (BackpackItemWrapper).
                if (me == null) {
                    return wrapper(CODE_NOT_LOGGED_IN, "not logged in", null);
                }
                ServerState.BagItem item = state.enableBagItem(me, params.get("mid"), path.equals("/api/user/bag/enable_item/"));
                return item == null ? wrapper(CODE_NOT_FOUND, "no such item", null) : ok(bagJson(me, item.bagType));
            }
            case "/api/opt/gift_v2/":
            case "/api/opt/gift_v3/": {
                List<Object> giftList = new ArrayList<>();
                synchronized (state) {
                    ServerState.Room giftRoom = state.rooms.get(params.get("room_id"));
                    if (giftRoom != null && giftRoom.giftListFails) {
                        return wrapper(CODE_NOT_FOUND, "gift list unavailable", null);
                    }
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

        MockResponse giftOrBilling = new GiftBillingRoutes(this, state).answer(path, params, request, me);
        if (giftOrBilling != null) {
            return giftOrBilling;
        }
        MockResponse videoOrMusic = new VideoMusicRoutes(this, state).answer(path, params, request, me);
        if (videoOrMusic != null) {
            return videoOrMusic;
        }
        MockResponse taskReply = checkInLevelTasksHistory(path, params, request, me);
        if (taskReply != null) {
            return taskReply;
        }
        MockResponse accountReply = accountFamilyCalendar(path, params, params(null, body), request, me);
        if (accountReply != null) {
            return accountReply;
        }
        MockResponse homeOrSettings = homeSettingsPushShareSkin(path, params, body, me, request);
        if (homeOrSettings != null) {
            return homeOrSettings;
        }
        MockResponse telemetryOrPoll = telemetryAndStartPolls(path, params, body, me, request);
        if (telemetryOrPoll != null) {
            return telemetryOrPoll;
        }
        MockResponse extras = startPathProfileExtras(path, params, request, me);
        if (extras != null) {
            return extras;
        }
        MockResponse groupOrActions = groupChatAnchorsActions(path, params, body, me);
        if (groupOrActions != null) {
            return groupOrActions;
        }
        MockResponse mainScreens = ranksAndConversations(path, params, body, me);
        if (mainScreens != null) {
            return mainScreens;
        }
        if (path.startsWith("/api/user/contributions/v2/")) {
            return contributionRank(params, me);
        }
        if (path.equals("/api/msg/send/v2/")) {
            return sendPrivateMessage(params, me);
        }
        MockResponse liveRoomReply = new LiveRoomRoutes(this, state, socketHub).answer(path, params, me);
        if (liveRoomReply != null) {
            return liveRoomReply;
        }
        if (path.startsWith("/api/user/") || path.startsWith("/api/live/")) {
            return userOrLive(path, params, me);
        }
        return wrapper(CODE_NOT_FOUND, "the stand-in server does not answer " + path, null);
    }

    /**
     * Answers the monitoring upload and its config, the performance config, the calls the start
     * and live screens poll (anchor keepalive, channel tips, discover scrolls, prompts, the new
     * device check) and the server's own web pages; null = not one of them.
     */
    private MockResponse telemetryAndStartPolls(String path, Params params, String body, ServerState.User me,
                                                RecordedRequest request) throws IOException {
        if (path.startsWith("/web/")) {
            // A web page of the server's own host: the live rooms, each a link the page's script
            // hands to the app through its androidObj bridge.
            StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><title>Live now</title></head><body>");
            for (ServerState.Room room : visibleLiveRooms(me)) {
                html.append("<p><a href=\"#\" onclick=\"androidObj.call('dokidoki://live?room_id=")
                        .append(room.roomId).append("')\">").append(room.name).append("</a></p>");
            }
            return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                    .setBody(html.append("</body></html>").toString());
        }
        switch (path) {
            case "/service/monitor/config/": {
                synchronized (state) {
                    return ok(new LinkedHashMap<>(state.monitorConfig));
                }
            }
            case "/service/monitor/report/": {
                // MonitorData: {"header": LogHeader, "data": [MonitorDataItem...]}
                Object items = body.isEmpty() ? null : MAPPER.readValue(body, Map.class).get("data");
                if (!(items instanceof List) || ((List<?>) items).isEmpty()) {
                    return wrapper(CODE_REFUSED, "no monitoring records", null);
                }
                int count;
                synchronized (state) {
                    for (Object item : (List<?>) items) {
                        state.monitorReports.add(new LinkedHashMap<>((Map<String, Object>) item));
                    }
                    count = state.monitorReports.size();
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("received", count);
                return ok(data);
            }
            case "/api/opt/monitor_config/": {
                synchronized (state) {
                    return ok(new LinkedHashMap<>(state.performanceConfig));
                }
            }
            case "/api/opt/prompt/": {
                // bean Prompt: the server's current prompt (the newest); none = {}. Whether one
                // already answered shows again is the app's rule (is_repeat).
                synchronized (state) {
                    return ok(state.prompts.isEmpty() ? new LinkedHashMap<>()
                            : new LinkedHashMap<>(state.prompts.get(state.prompts.size() - 1)));
                }
            }
            case "/api/opt/prompt_list/": {
                // RuntimePromptResponse: the prompts the app shows in given situations.
                Map<String, Object> data = new LinkedHashMap<>();
                synchronized (state) {
                    data.put("list", new ArrayList<>(state.runtimePrompts));
                }
                return ok(data);
            }
            case "/api/user/newbee/is_new/": {
                // NewUserCheckBean: a device is new until a named account has signed in on it.
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("is_new", state.lastNamedUserOn(deviceKey(params, request)) == null ? 1 : 0);
                return ok(data);
            }
            case "/api/live/keepalive/": {
                // bean.Show of the anchor's show; status 0 (with msg) once the show is no longer live.
                if (me == null) {
                    return wrapper(CODE_NOT_LOGGED_IN, "not logged in", null);
                }
                ServerState.Room room = null;
                synchronized (state) {
                    for (ServerState.Room r : state.rooms.values()) {
                        if (r.showId.equals(params.get("show_id")) && me.uid.equals(r.anchorUid)) {
                            room = r;
                        }
                    }
                    if (room == null) {
                        return wrapper(CODE_NOT_FOUND, "no such show", null);
                    }
                    if (room.live) {
                        room.lastKeepAlive = System.currentTimeMillis();
                    }
                }
                Map<String, Object> show = showJson(room, me);
                if (!room.live) {
                    show.put("msg", "the show has ended");
                }
                return ok(show);
            }
            case "/api/channel/tip/": {
                // channel name -> ChannelTipSet; the follow tab tells how many followed anchors
                // are live and who went live last.
                Map<String, Object> data = new LinkedHashMap<>();
                if (me != null) {
                    int live = 0;
                    ServerState.User recent = null;
                    synchronized (state) {
                        for (ServerState.Room room : state.rooms.values()) {
                            if (room.live && me.following.contains(room.anchorUid)) {
                                live++;
                                recent = state.user(room.anchorUid);
                            }
                        }
                    }
                    Map<String, Object> shown = new LinkedHashMap<>();
                    shown.put("newer_cnt", live);
                    if (recent != null) {
                        shown.put("recent_user", userJson(recent, me));
                    }
                    Map<String, Object> extra = new LinkedHashMap<>();
                    extra.put("show", shown);
                    Map<String, Object> follow = new LinkedHashMap<>();
                    follow.put("tips", new ArrayList<>());
                    follow.put("extra", extra);
                    data.put("followslist", follow);
                }
                return ok(data);
            }
            case "/api/live/discover/scrolls/": {
                // LatestDiscoverScroll: one scroll per home channel with the live rooms started in it.
                List<Object> scrolls = new ArrayList<>();
                List<ServerState.Room> rooms = visibleLiveRooms(me);
                synchronized (state) {
                    for (ServerState.Channel channel : state.channels) {
                        List<Object> shows = new ArrayList<>();
                        for (ServerState.Room room : rooms) {
                            if (channel.name.equals(room.channel)) {
                                shows.add(showJson(room, me));
                            }
                        }
                        Map<String, Object> scroll = new LinkedHashMap<>();
                        scroll.put("tag", channel.name);
                        scroll.put("display_name", channel.displayName);
                        scroll.put("url", channel.url);
                        scroll.put("shows", shows);
                        scrolls.add(scroll);
                    }
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("scrolls", scrolls);
                return ok(data);
            }
            default:
                return null;
        }
    }

    // ---- rank charts, conversations (messages tab) and private message lists (main screens part) ----

    /** Users ranked on a chart, most first: chart "anchor" by credits received, "rich" by coins given. */
    private List<Map.Entry<ServerState.User, Long>> chartScores(String chart) {
        Map<String, Long> scores = new LinkedHashMap<>();
        synchronized (state) {
            if ("anchor".equals(chart)) {
                for (ServerState.User user : state.users.values()) {
                    scores.put(user.uid, user.receivedCredits);
                }
            } else {
                for (Map<String, Long> senders : state.contributions.values()) {
                    for (Map.Entry<String, Long> e : senders.entrySet()) {
                        scores.merge(e.getKey(), e.getValue(), Long::sum);
                    }
                }
            }
            List<Map.Entry<ServerState.User, Long>> ranked = new ArrayList<>();
            for (Map.Entry<String, Long> e : scores.entrySet()) {
                if (e.getValue() > 0 && state.user(e.getKey()) != null) {
                    ranked.add(new java.util.AbstractMap.SimpleEntry<>(state.user(e.getKey()), e.getValue()));
                }
            }
            ranked.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
            return ranked;
        }
    }

    /** bean.Conversation of the private chat between `me` and `other`, or null if they have no messages. */
    private Map<String, Object> conversationJson(ServerState.User me, ServerState.User other) {
        ServerState.PrivateMessage last = null;
        int unread = 0;
        for (ServerState.PrivateMessage m : state.privateMessages) {
            boolean mine = m.fromUid.equals(me.uid) && m.toUid.equals(other.uid);
            boolean theirs = m.fromUid.equals(other.uid) && m.toUid.equals(me.uid);
            if (mine || theirs) {
                last = m;
                unread += theirs && !m.read ? 1 : 0;
            }
        }
        if (last == null) {
            return null;
        }
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("item_id", other.uid);
        json.put("type", "-1");
        json.put("display_name", other.screenName);
        json.put("name", other.screenName);
        // The app stores conversations in a table whose text columns are all NOT NULL.
        json.put("icon_url", url() + "/avatar/" + other.uid + ".png");
        json.put("content", last.content);
        json.put("latest_timestamp", last.time);
        json.put("unread_msg_count", unread);
        json.put("open_url", "dokidoki://chat?t_uid=" + other.uid + "&title=" + other.screenName);
        return json;
    }

    private MockResponse ranksAndConversations(String path, Params params, String body, ServerState.User me)
            throws IOException {
        if (path.equals("/webdoki/mobile/search/")) {
            // The app's search screen is this web page: the users whose name holds search_term.
            String term = params.get("search_term") == null ? "" : params.get("search_term").toLowerCase(java.util.Locale.ROOT);
            StringBuilder html = new StringBuilder("<html><body><ul>");
            synchronized (state) {
                for (ServerState.User user : state.users.values()) {
                    if (!term.isEmpty() && !user.anonymous && user.screenName.toLowerCase(java.util.Locale.ROOT).contains(term)) {
                        html.append("<li><a href=\"dokidoki://profile?uid=").append(user.uid).append("\">")
                                .append(user.screenName.replace("<", "&lt;")).append("</a></li>");
                    }
                }
            }
            return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                    .setBody(html.append("</ul></body></html>").toString());
        }
        if (path.equals("/api/charts/list/")) {
            // bean.RankList: each chart with its one period ("total"; the stand-in keeps totals only).
            List<Object> ranks = new ArrayList<>();
            synchronized (state) {
                for (Map.Entry<String, String> chart : state.charts.entrySet()) {
                    Map<String, Object> period = new LinkedHashMap<>();
                    period.put("name", "total");
                    period.put("display_name", "Total");
                    Map<String, Object> rank = new LinkedHashMap<>();
                    rank.put("name", chart.getKey());
                    rank.put("display_name", chart.getValue());
                    rank.put("type", java.util.Collections.singletonList(period));
                    ranks.add(rank);
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("list", ranks);
            return ok(data);
        }
        if (path.startsWith("/api/charts/detail/")) {
            // bean.RankContent of /api/charts/detail/{chart}/{period}/, a page (page_index) at a time.
            String chart = path.split("/")[4];
            if (!state.charts.containsKey(chart)) {
                return wrapper(CODE_NOT_FOUND, "no such chart " + chart, null);
            }
            List<Map.Entry<ServerState.User, Long>> ranked = chartScores(chart);
            int from = Math.min(ranked.size(), pageIndex(params) * PAGE_SIZE);
            int to = Math.min(ranked.size(), from + PAGE_SIZE);
            List<Object> list = new ArrayList<>();
            for (int i = from; i < to; i++) {
                Map<String, Object> detail = new LinkedHashMap<>();
                detail.put("user", userJson(ranked.get(i).getKey(), me));
                detail.put("rank", i + 1);
                detail.put("score", ranked.get(i).getValue());
                // The figure the row ranks by, under the name its chart's rows show (item.RankItem):
                // an anchor's starlight (credits received), else the coins given.
                detail.put("anchor".equals(chart) ? "display_sentence_starlight" : "display_sentence",
                        String.valueOf(ranked.get(i).getValue()));
                list.add(detail);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("rank_list", list);
            data.put("has_more", to < ranked.size() ? 1 : 0);
            data.put("total", ranked.size());
            return ok(data);
        }
        if (!path.startsWith("/api/msg/") || path.equals("/api/msg/send/v2/")) {
            return null;
        }
        if (me == null) {
            return wrapper(CODE_NOT_LOGGED_IN, "not logged in", null);
        }
        switch (path) {
            case "/api/msg/news/v2/": {
                // bean.ConversationList: the user's private chats changed at or after `timestamp`.
                long since = params.get("timestamp") == null ? 0 : Long.parseLong(params.get("timestamp"));
                List<Object> news = new ArrayList<>();
                synchronized (state) {
                    Set<String> others = new java.util.LinkedHashSet<>();
                    for (ServerState.PrivateMessage m : state.privateMessages) {
                        if (m.toUid.equals(me.uid) || m.fromUid.equals(me.uid)) {
                            others.add(m.toUid.equals(me.uid) ? m.fromUid : m.toUid);
                        }
                    }
                    for (String uid : others) {
                        Map<String, Object> conversation = conversationJson(me, state.user(uid));
                        if (conversation != null && (long) conversation.get("latest_timestamp") >= since) {
                            news.add(conversation);
                        }
                    }
                    news.addAll(groupConversations(me, since));
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("news", news);
                data.put("deleted", new ArrayList<>());
                return ok(data);
            }
            case "/api/msg/list/v2/": {
                // bean.MessageListV2: the private messages between the user and `sid`, the newest
                // `count` older than `max_id`. Reading the chat reads the messages it lists.
                ServerState.User other = state.user(params.get("sid"));
                if (other == null) {
                    return wrapper(CODE_NOT_FOUND, "no such user", null);
                }
                long maxId = params.get("max_id") == null ? Long.MAX_VALUE : Long.parseLong(params.get("max_id"));
                int count = params.get("count") == null ? 20 : Integer.parseInt(params.get("count"));
                List<Object> messages = new ArrayList<>();
                boolean more = false;
                synchronized (state) {
                    for (int i = state.privateMessages.size() - 1; i >= 0; i--) {
                        ServerState.PrivateMessage m = state.privateMessages.get(i);
                        boolean between = (m.fromUid.equals(me.uid) && m.toUid.equals(other.uid))
                                || (m.fromUid.equals(other.uid) && m.toUid.equals(me.uid));
                        if (!between || m.id >= maxId) {
                            continue;
                        }
                        if (messages.size() == count) {
                            more = true;
                            break;
                        }
                        Map<String, Object> json = new LinkedHashMap<>();
                        json.put("id", m.id);
                        json.put("client_id", m.clientId);
                        json.put("type", 1);
                        json.put("content", m.content);
                        json.put("ctimestamp", m.time);
                        json.put("user", userJson(state.user(m.fromUid), me));
                        messages.add(0, json);
                        m.read |= m.toUid.equals(me.uid);
                    }
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("msg_array", messages);
                data.put("display_name", other.screenName);
                data.put("has_more", more ? 1 : 0);
                return ok(data);
            }
            case "/api/msg/mark_read/": {
                // bean.MarkReadList ({"msg":[{"type","ids"}]}): private chats (type -1) name the
                // other user; their messages to the user are read.
                Map<?, ?> marks = body.isEmpty() ? new LinkedHashMap<>() : MAPPER.readValue(body, Map.class);
                int marked = 0;
                synchronized (state) {
                    for (Object info : marks.get("msg") instanceof List ? (List<?>) marks.get("msg") : new ArrayList<>()) {
                        Map<?, ?> mark = (Map<?, ?>) info;
                        if (!"-1".equals(String.valueOf(mark.get("type"))) || !(mark.get("ids") instanceof List)) {
                            continue;
                        }
                        for (Object uid : (List<?>) mark.get("ids")) {
                            for (ServerState.PrivateMessage m : state.privateMessages) {
                                if (m.toUid.equals(me.uid) && m.fromUid.equals(String.valueOf(uid)) && !m.read) {
                                    m.read = true;
                                    marked++;
                                }
                            }
                        }
                    }
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("marked", marked);
                return ok(data);
            }
            default:
                return null;
        }
    }

    /**
     * Tells the user's open websocket connections that their messages changed (OPT UPDATE_DATA,
     * data_type msg_news), as after a private message to them; @return the connections told.
     */
    public int pushMessageNews(String uid) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("data_type", "msg_news");
        return socketHub.pushToUser(uid, "OPT", "UPDATE_DATA", body);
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
        pushMessageNews(to.uid);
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

    // ---- family group chats, recommended anchors, room levels, action records ----

    /** bean.Message of a message in a private or group chat, as `viewer` reads it. */
    private Map<String, Object> chatMessageJson(ServerState.PrivateMessage m, ServerState.User viewer) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", m.id);
        json.put("client_id", m.clientId);
        json.put("type", 1);
        json.put("content", m.content);
        json.put("ctimestamp", m.time);
        json.put("user", userJson(state.user(m.fromUid), viewer));
        return json;
    }

    /**
     * A family's group chat (sid: the family's uid; members only): a message sent to it
     * (/api/msg/send/v2/ with msg_type "group"), its messages (/api/msg/list/v2/ with msg_type -2,
     * bean.MessageListV2) and its notice (/api/msg/group_notice/, bean.GroupNotifyData; the owner
     * sets it, change_type 2, members like it, change_type 1); the anchors recommended to follow
     * (bean.AnchorList), the levels of a room's viewer and anchor (bean.ExtraLevel) and the app's
     * action records; null = not one of them.
     */
    private MockResponse groupChatAnchorsActions(String path, Params params, String body, ServerState.User me)
            throws IOException {
        boolean group = path.equals("/api/msg/group_notice/")
                || path.equals("/api/msg/send/v2/") && "group".equals(params.get("msg_type"))
                || path.equals("/api/msg/list/v2/") && "-2".equals(params.get("msg_type"));
        if (group) {
            if (me == null) {
                return wrapper(CODE_NOT_LOGGED_IN, "not logged in", null);
            }
            ServerState.Family family = params.get("sid") == null ? null : state.families.get(params.get("sid"));
            if (family == null || !family.members.contains(me.uid)) {
                return wrapper(CODE_REFUSED, "not a member of this family", null);
            }
            return groupChat(path, params, family, me);
        }
        switch (path) {
            case "/api/user/recommend_anchors/": {
                // The anchors live now whom the user does not follow, a page (page_index) at a time.
                List<Object> anchors = new ArrayList<>();
                synchronized (state) {
                    for (ServerState.Room room : visibleLiveRooms(me)) {
                        ServerState.User anchor = state.user(room.anchorUid);
                        boolean known = me != null && (me == anchor || me.following.contains(anchor.uid)
                                || anchor.blocked.contains(me.uid));
                        if (!known) {
                            anchors.add(userJson(anchor, me));
                        }
                    }
                }
                int from = Math.min(anchors.size(), pageIndex(params) * PAGE_SIZE);
                int to = Math.min(anchors.size(), from + PAGE_SIZE);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("anchors", new ArrayList<>(anchors.subList(from, to)));
                data.put("has_more", to < anchors.size() ? 1 : 0);
                data.put("total", anchors.size());
                return ok(data);
            }
            case "/api/user/level/extra/": {
                // The viewer's level and the level of the room's anchor (no points are kept).
                ServerState.Room room = state.rooms.get(params.get("room_id"));
                ServerState.User anchor = room == null ? null : state.user(room.anchorUid);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("rich_level", me == null ? 0 : me.level);
                data.put("anchor_level", anchor == null ? 0 : anchor.level);
                return ok(data);
            }
            case "/api/opt/plink_report/": {
                // An install's link (PLinkBean): the ad network's data names the user it promotes
                // (AppsFlyer's af_sub1, type 2; a Facebook link's uid parameter, type 1). A user
                // who is live comes with the show and a link to the room; no such user, no link.
                Map<?, ?> data = params.get("data") == null || params.get("data").isEmpty()
                        ? new LinkedHashMap<>() : MAPPER.readValue(params.get("data"), Map.class);
                HttpUrl linked = "1".equals(params.get("type")) && data.get("url") != null ? HttpUrl.parse(data.get("url").toString()) : null;
                Object uid = "1".equals(params.get("type")) ? (linked == null ? null : linked.queryParameter("uid")) : data.get("af_sub1");
                ServerState.User user = uid == null ? null : state.user(uid.toString());
                if (user == null) {
                    return ok(null);
                }
                Map<String, Object> userJson = userJson(user, me);
                userJson.putIfAbsent("avatar_url", avatarJson(user.uid));
                Map<String, Object> link = new LinkedHashMap<>();
                synchronized (state) {
                    ServerState.Room live = liveRoomOf(user);
                    if (live != null) {
                        userJson.put("show", showJson(live, me));
                        link.put("open_url", "dokidoki://live?room_id=" + live.roomId + "&show_id=" + live.showId);
                    }
                }
                link.put("user", userJson);
                return ok(link);
            }
            case "/api/opt/actions/submit/": {
                // {"actions":[...]}: each action record is kept as sent.
                Map<?, ?> submitted = body.isEmpty() ? new LinkedHashMap<>() : MAPPER.readValue(body, Map.class);
                int count = 0;
                synchronized (state) {
                    for (Object action : submitted.get("actions") instanceof List ? (List<?>) submitted.get("actions") : new ArrayList<>()) {
                        state.submittedActions.add(action);
                        count++;
                    }
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("received", count);
                return ok(data);
            }
            default:
                return null;
        }
    }

    /**
     * bean.Conversation of each family group chat of the user's with a message at or after
     * `since` (type -2; its open_url opens the group chat); unread: the others' messages after the
     * last one the user's list of the chat showed.
     */
    private List<Object> groupConversations(ServerState.User me, long since) {
        List<Object> conversations = new ArrayList<>();
        for (ServerState.Family family : state.families.values()) {
            ServerState.GroupChat chat = state.groupChats.get(family.uid);
            if (!family.members.contains(me.uid) || chat == null || chat.messages.isEmpty()) {
                continue;
            }
            ServerState.PrivateMessage last = chat.messages.get(chat.messages.size() - 1);
            if (last.time < since) {
                continue;
            }
            long read = chat.readUpTo.getOrDefault(me.uid, 0L);
            int unread = 0;
            for (ServerState.PrivateMessage m : chat.messages) {
                unread += m.id > read && !m.fromUid.equals(me.uid) ? 1 : 0;
            }
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("item_id", family.uid);
            json.put("type", "-2");
            json.put("display_name", family.name);
            json.put("name", family.name);
            json.put("icon_url", url() + "/avatar/" + family.uid + ".png");
            json.put("content", last.content);
            json.put("latest_timestamp", last.time);
            json.put("unread_msg_count", unread);
            json.put("open_url", "dokidoki://chat?type=group&group_id=" + family.uid + "&title="
                    + java.net.URLEncoder.encode(family.name, java.nio.charset.StandardCharsets.UTF_8));
            conversations.add(json);
        }
        return conversations;
    }

    private MockResponse groupChat(String path, Params params, ServerState.Family family, ServerState.User me) {
        if (path.equals("/api/msg/send/v2/")) {
            // bean.SendMessageResponse: the message as the group keeps it.
            ServerState.PrivateMessage message = state.addGroupMessage(family, me, params.get("content"), params.get("client_id"));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("record", chatMessageJson(message, me));
            return ok(data);
        }
        synchronized (state) {
            ServerState.GroupChat chat = state.groupChat(family);
            if (path.equals("/api/msg/list/v2/")) {
                // The newest `count` messages older than `max_id`, oldest first.
                long maxId = params.get("max_id") == null ? Long.MAX_VALUE : Long.parseLong(params.get("max_id"));
                int count = params.get("count") == null ? 20 : Integer.parseInt(params.get("count"));
                List<Object> messages = new ArrayList<>();
                boolean more = false;
                for (int i = chat.messages.size() - 1; i >= 0 && !more; i--) {
                    ServerState.PrivateMessage m = chat.messages.get(i);
                    if (m.id < maxId) {
                        more = messages.size() == count;
                        if (!more) {
                            messages.add(0, chatMessageJson(m, me));
                        }
                    }
                }
                if (!messages.isEmpty()) {
                    chat.readUpTo.merge(me.uid, (Long) ((Map<?, ?>) messages.get(messages.size() - 1)).get("id"), Math::max);
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("msg_array", messages);
                data.put("display_name", family.name);
                data.put("has_more", more ? 1 : 0);
                data.put("notice_id", chat.noticeId);
                data.put("like_cnt", chat.noticeLikes.size());
                return ok(data);
            }
            if ("2".equals(params.get("change_type"))) {
                if (!family.ownerUid.equals(me.uid)) {
                    return wrapper(CODE_REFUSED, "only the owner sets the notice", null);
                }
                chat.notice = params.get("notice") == null ? "" : params.get("notice");
                chat.noticeId++;
                chat.noticeTime = System.currentTimeMillis() / 1000;
                chat.noticeLikes.clear();
                return ok(new LinkedHashMap<>());
            }
            if ("1".equals(params.get("change_type"))) {
                if (!String.valueOf(chat.noticeId).equals(params.get("notice_id"))) {
                    return wrapper(CODE_NOT_FOUND, "no such notice", null);
                }
                if ("1".equals(params.get("like_status"))) {
                    chat.noticeLikes.add(me.uid);
                } else {
                    chat.noticeLikes.remove(me.uid);
                }
                return ok(new LinkedHashMap<>());
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("notice_id", chat.noticeId);
            data.put("notice", chat.notice);
            data.put("is_like", chat.noticeLikes.contains(me.uid) ? 1 : 0);
            data.put("like_count", chat.noticeLikes.size());
            data.put("ctime", chat.noticeTime);
            return ok(data);
        }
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
                // The top three rows (NewContributionTopItemView) read each user's avatar_url.
                Map<String, Object> user = userJson(state.user(senders.get(i).getKey()), me);
                user.putIfAbsent("avatar_url", avatarJson(senders.get(i).getKey()));
                detail.put("user", user);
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
                oppoJson.putIfAbsent("avatar_url", avatarJson(oppo.uid));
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
                // Nearby (located_shows): with a city, only the rooms started in that city.
                String city = path.equals("/api/live/located_shows/") ? params.get("city") : null;
                if (path.equals("/api/live/located_shows/")) {
                    synchronized (state) {
                        state.nearbyQueries.add(me.uid + " " + city + " " + params.get("lat") + " " + params.get("lot"));
                    }
                }
                List<Object> shows = new ArrayList<>();
                synchronized (state) {
                    for (ServerState.Room room : state.rooms.values()) {
                        if (room.live && (!followedOnly || me.following.contains(room.anchorUid))
                                && (city == null || city.equalsIgnoreCase(room.location))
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
                boolean recorded;
                synchronized (state) {
                    room = state.rooms.get(params.get("room_id"));
                    if (room == null || !room.live && !(room.ended && path.equals("/api/live/info/"))) {
                        return wrapper(CODE_NOT_FOUND, "the show has ended", null);
                    }
                    if (room.banned.contains(me.uid)) {
                        return wrapper(CODE_REFUSED, "banned from this room", null);
                    }
                    if (path.equals("/api/live/join/")) {
                        state.join(me, room.roomId);
                    }
                    // An ended show its anchor's record list serves (not deleted there) is that record.
                    recorded = state.listedRecord(room);
                }
                Map<String, Object> data = new LinkedHashMap<>();
                if (path.equals("/api/live/join/")) {
                    // bean.LiveJoin: the gifts that can't be sent in this room.
                    data.put("exclude_gift_ids", new ArrayList<>(room.excludedGiftIds));
                } else {
                    // bean.LiveInfo
                    data.put("is_live", room.live);
                }
                data.put("show", recorded ? recordJson(room, me) : showJson(room, me));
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
                data.put("auto_sayhi", me.autoSayHi);
                return ok(data);
            }
            case "/api/live/set_auto_sayhi/": {
                // AnchorAutoGreetData: the anchor's automatic hello to new viewers, 1 on and 0 off.
                synchronized (state) {
                    me.autoSayHi = "1".equals(params.get("auto_sayhi")) ? 1 : 0;
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("auto_sayhi", me.autoSayHi);
                data.put("text", me.autoSayHi == 1 ? "Auto hello on" : "Auto hello off");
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
                // bean.AnchorLiveStop; the room's viewers get CONN STOP (their screens open the result page).
                List<String> viewers;
                synchronized (state) {
                    ServerState.Room live = state.rooms.get(params.get("room_id"));
                    viewers = live == null ? new ArrayList<>() : new ArrayList<>(live.viewers);
                }
                ServerState.Room room = state.endLive(me, params.get("room_id"));
                if (room == null) {
                    return wrapper(CODE_NOT_FOUND, "no such room", null);
                }
                Map<String, Object> stop = new LinkedHashMap<>();
                stop.put("room_id", room.roomId);
                stop.put("show_id", room.showId);
                stop.put("msg", "");
                for (String viewer : viewers) {
                    socketHub.pushToUser(viewer, "CONN", "STOP", stop);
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
                    // The invited anchor gets LINK PK_INVITE (answered with /api/live/link/ack_invite/).
                    Map<String, Object> invitation = new LinkedHashMap<>();
                    invitation.put("link_track_id", params.get("link_track_id"));
                    invitation.put("red_user_info", userJson(me, blue));
                    invitation.put("red_show_id", Long.parseLong(liveRoomOf(me).showId));
                    socketHub.pushToUser(blue.uid, "LINK", "PK_INVITE", invitation);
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

    // ---- daily check-in, level rewards, newbie tasks, show history, family members and applications ----

    /** ClockInDateInfoBean of a user's running 7-day check-in cycle. */
    private Map<String, Object> checkInJson(ServerState.User me) {
        synchronized (state) {
            boolean signedToday = state.signIns.getOrDefault(me.uid, new ArrayList<>()).contains(ServerState.today());
            int streak = state.signInStreak(me);
            int index = signedToday ? streak - 1 : streak % 7;
            long start = ServerState.today() - index;
            List<Object> rewards = new ArrayList<>();
            for (int i = 0; i < 7; i++) {
                Map<String, Object> reward = new LinkedHashMap<>();
                reward.put("gold", state.signInRewards.get(i));
                reward.put("has_signed", i < index || (i == index && signedToday) ? 1 : 0);
                reward.put("type", "gold");
                reward.put("experience", 0);
                reward.put("new_sign_in", 0);
                rewards.add(reward);
            }
            Map<String, Object> range = new LinkedHashMap<>();
            range.put("start_date", java.time.LocalDate.ofEpochDay(start).toString());
            range.put("end_date", java.time.LocalDate.ofEpochDay(start + 6).toString());
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("date_range", range);
            data.put("has_signed", signedToday ? 1 : 0);
            data.put("sign_in_days", streak);
            data.put("today_reward_index", index);
            data.put("rewards", rewards);
            data.put("anniversary", 0);
            return data;
        }
    }

    /** The routes above, or null for a path they don't cover. */
    private MockResponse checkInLevelTasksHistory(String path, Params params, RecordedRequest request, ServerState.User me) {
        switch (path) {
            case "/api/user/task/continuous_sign_in/":
            case "/api/user/level/receive_reward/":
            case "/api/user/task/newbie/":
            case "/api/user/show_history/v2/":
            case "/api/user/delete_show_history/":
            case "/api/family/membership/apply_join/":
            case "/api/family/membership/application_list/":
            case "/api/family/membership/review_join/":
            case "/api/family/membership/delete_msg/":
            case "/api/family/detail/v2/":
            case "/api/family/update/":
                break;
            default:
                return null;
        }
        if (me == null || me.anonymous) {
            return wrapper(CODE_NOT_LOGGED_IN, "not logged in", null);
        }
        switch (path) {
            case "/api/user/task/continuous_sign_in/": {
                if (!request.getMethod().equals("POST")) {
                    return ok(checkInJson(me));
                }
                Map<String, Object> data = new LinkedHashMap<>();
                synchronized (state) {
                    List<Long> days = state.signIns.computeIfAbsent(me.uid, k -> new ArrayList<>());
                    if (days.contains(ServerState.today())) {
                        return wrapper(CODE_REFUSED, "already checked in today", null);
                    }
                    int index = state.signInStreak(me) % 7;
                    days.add(ServerState.today());
                    int gold = state.signInRewards.get(index);
                    me.coins += gold;
                    data.put("gold", gold);
                    data.put("has_signed", 1);
                    data.put("new_sign_in", 1);
                    data.put("type", "gold");
                    data.put("experience", 0);
                    data.put("anniversary", 0);
                }
                return ok(data);
            }
            case "/api/user/level/receive_reward/": {
                int level = params.get("level") == null ? 0 : Integer.parseInt(params.get("level"));
                synchronized (state) {
                    Set<Integer> claimed = state.levelRewardsClaimed.computeIfAbsent(me.uid, k -> new java.util.TreeSet<>());
                    if (level < 2 || level > me.level || claimed.contains(level)) {
                        return wrapper(CODE_REFUSED, "no reward to claim for level " + level, null);
                    }
                    claimed.add(level);
                    me.coins += state.levelRewardGold;
                }
                return ok(new LinkedHashMap<>());
            }
            case "/api/user/task/newbie/": {
                List<Object> tasks = new ArrayList<>();
                synchronized (state) {
                    for (ServerState.NewbieTask task : state.newbieTasks) {
                        Map<String, Object> json = new LinkedHashMap<>();
                        json.put("name", task.name);
                        json.put("display_name", task.displayName);
                        json.put("experience_explanation", task.explanation);
                        json.put("open_url", task.openUrl);
                        json.put("is_finished", state.taskFinished(me, task) ? 1 : 0);
                        tasks.add(json);
                    }
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("tasks", tasks);
                return ok(data);
            }
            case "/api/user/show_history/v2/": {
                // The user's ended shows, newest first, 20 a page; "top" orders by the gifts received.
                ServerState.User target = params.get("t_uid") == null ? me : state.user(params.get("t_uid"));
                if (target == null) {
                    return wrapper(CODE_NOT_FOUND, "no such user", null);
                }
                int page = params.get("page_index") == null ? 0 : Integer.parseInt(params.get("page_index"));
                List<ServerState.Room> ended = new ArrayList<>();
                synchronized (state) {
                    for (ServerState.Room room : state.rooms.values()) {
                        if (target.uid.equals(room.anchorUid) && state.listedRecord(room)) {
                            ended.add(0, room);
                        }
                    }
                }
                if ("top".equals(params.get("result_type"))) {
                    ended.sort((a, b) -> Long.compare(b.credits, a.credits));
                }
                List<Object> shows = new ArrayList<>();
                for (ServerState.Room room : ended.subList(Math.min(ended.size(), page * 20), Math.min(ended.size(), page * 20 + 20))) {
                    Map<String, Object> show = showJson(room, me);
                    show.put("record_status", 0);
                    shows.add(show);
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("histories", shows);
                data.put("has_more", ended.size() > page * 20 + 20);
                return ok(data);
            }
            case "/api/user/delete_show_history/": {
                String showId = params.get("show_id");
                synchronized (state) {
                    ServerState.Room own = null;
                    for (ServerState.Room room : state.rooms.values()) {
                        if (room.ended && me.uid.equals(room.anchorUid) && room.showId.equals(showId)) {
                            own = room;
                        }
                    }
                    if (own == null) {
                        return wrapper(CODE_NOT_FOUND, "no such show in your history", null);
                    }
                    if ("1".equals(params.get("delete_record"))) {
                        state.hiddenShows.computeIfAbsent(me.uid, k -> new java.util.LinkedHashSet<>()).add(showId);
                    }
                }
                return ok(new LinkedHashMap<>());
            }
            case "/api/family/membership/apply_join/": {
                ServerState.Family family = params.get("family_uid") == null ? null : state.families.get(params.get("family_uid"));
                if (family == null) {
                    return wrapper(CODE_NOT_FOUND, "no such family", null);
                }
                synchronized (state) {
                    if (family.members.contains(me.uid)) {
                        return wrapper(CODE_REFUSED, "already a member", null);
                    }
                    state.familyApplications.computeIfAbsent(family.uid, k -> new LinkedHashMap<>())
                            .put(me.uid, params.get("detail") == null ? "" : params.get("detail"));
                }
                return ok(new LinkedHashMap<>());
            }
            case "/api/family/membership/application_list/": {
                // FamilyMembershipMsgList: the pending applications to the user's own family, all on one page.
                List<Object> list = new ArrayList<>();
                synchronized (state) {
                    ServerState.Family family = state.families.get(me.uid);
                    Map<String, String> applications = family == null ? new LinkedHashMap<>()
                            : state.familyApplications.getOrDefault(family.uid, new LinkedHashMap<>());
                    for (Map.Entry<String, String> application : applications.entrySet()) {
                        Map<String, Object> msg = new LinkedHashMap<>();
                        msg.put("id", Long.parseLong(application.getKey()));
                        msg.put("user", userJson(state.user(application.getKey()), me));
                        msg.put("family", familyJson(family));
                        msg.put("owner", userJson(me, me));
                        msg.put("status", 0);
                        msg.put("detail", application.getValue());
                        list.add(msg);
                    }
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("list", list);
                data.put("has_more", 0);
                return ok(data);
            }
            case "/api/family/membership/review_join/": {
                // The owner answers an application: accepted, the applicant becomes a member; either way it is done.
                ServerState.Family family = state.families.get(me.uid);
                synchronized (state) {
                    if (family == null || !family.uid.equals(params.get("family_uid"))
                            || state.familyApplications.getOrDefault(family.uid, new LinkedHashMap<>()).remove(params.get("t_uid")) == null) {
                        return wrapper(CODE_NOT_FOUND, "no such application", null);
                    }
                    if ("1".equals(params.get("is_accepted"))) {
                        family.members.add(params.get("t_uid"));
                    }
                }
                return ok(new LinkedHashMap<>());
            }
            case "/api/family/membership/delete_msg/": {
                // The owner refuses an application (type 1; its id is the applicant's uid): it goes.
                ServerState.Family family = state.families.get(me.uid);
                synchronized (state) {
                    if (family == null || !"1".equals(params.get("type"))
                            || state.familyApplications.getOrDefault(family.uid, new LinkedHashMap<>()).remove(params.get("id")) == null) {
                        return wrapper(CODE_NOT_FOUND, "no such application", null);
                    }
                }
                return ok(new LinkedHashMap<>());
            }
            case "/api/family/update/": {
                // UpdateFamilyRelationResponse: family_type 0 takes t_uid out of the family (a member leaving, or
                // the owner removing one), 1 and 2 (member, admin) put t_uid in; only the owner sets others.
                ServerState.Family family = params.get("family_uid") == null ? null : state.families.get(params.get("family_uid"));
                String target = params.get("t_uid") == null ? "" : params.get("t_uid");
                boolean leaving = "0".equals(params.get("family_type"));
                if (family == null || !(family.ownerUid.equals(me.uid) || leaving && target.equals(me.uid))) {
                    return wrapper(CODE_NOT_FOUND, "no such family", null);
                }
                synchronized (state) {
                    if (leaving) {
                        family.members.remove(target);
                    } else {
                        family.members.add(target);
                    }
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("err_code", 0);
                return ok(data);
            }
            case "/api/family/detail/v2/": {
                // FamilyMemberListBean: the owner, and the members 20 a page.
                ServerState.Family family = params.get("family_uid") == null ? null : state.families.get(params.get("family_uid"));
                if (family == null) {
                    return wrapper(CODE_NOT_FOUND, "no such family", null);
                }
                int page = params.get("page_index") == null ? 0 : Integer.parseInt(params.get("page_index"));
                List<Object> members = new ArrayList<>();
                Map<String, Object> data = new LinkedHashMap<>();
                synchronized (state) {
                    List<String> uids = new ArrayList<>(family.members);
                    for (String uid : uids.subList(Math.min(uids.size(), page * 20), Math.min(uids.size(), page * 20 + 20))) {
                        Map<String, Object> member = userJson(state.user(uid), me);
                        member.put("family_type", uid.equals(family.ownerUid) ? 3 : 1);
                        members.add(member);
                    }
                    data.put("owner", userJson(state.user(family.ownerUid), me));
                    data.put("has_more", uids.size() > page * 20 + 20 ? 1 : 0);
                }
                data.put("family_user_list", members);
                return ok(data);
            }
            default:
                return null;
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
            user.loginPlatform = platform;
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

    /** The sign-in accounts bound to a user (bean.PlatformBean), its main one marked. */
    List<Object> platformsJson(ServerState.User user) {
        List<Object> platforms = new ArrayList<>();
        synchronized (state) {
            for (Map.Entry<String, String> account : state.platformAccounts.entrySet()) {
                if (account.getValue().equals(user.uid)) {
                    int platform = Integer.parseInt(account.getKey().substring(0, account.getKey().indexOf(':')));
                    Map<String, Object> bound = new LinkedHashMap<>();
                    bound.put("platform", platform);
                    bound.put("main", platform == user.mainPlatform);
                    bound.put("is_expired", 0);
                    bound.put("screen_name", user.screenName);
                    platforms.add(bound);
                }
            }
        }
        return platforms;
    }

    /** bean.FamilyBrief */
    private Map<String, Object> familyJson(ServerState.Family family) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("uid", family.uid);
        json.put("name", family.name);
        json.put("introduction", family.introduction);
        json.put("family_level", family.level);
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
                // Several accounts used on the device (and no valid token): the list to pick from.
                List<Object> accounts = new ArrayList<>();
                synchronized (state) {
                    for (ServerState.User used : state.namedUsersOn(deviceKey(params, request))) {
                        Map<String, Object> row = new LinkedHashMap<>();
                        row.put("platform", used.mainPlatform >= 0 ? used.mainPlatform : 8);
                        row.put("is_bind", state.platformAccounts.containsValue(used.uid) ? 1 : 0);
                        row.put("doki_screen_name", used.screenName);
                        row.put("platform_screen_name", "");
                        accounts.add(row);
                    }
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("allow_qlogin", user == null ? -1 : !validToken && accounts.size() > 1 ? 0 : 1);
                data.put("valid_qlogin_token", validToken ? 1 : 0);
                data.put("recommend_screen_name", user == null ? "" : user.screenName);
                data.put("detail_list", accounts);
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
            case "/api/user/bind/":
            case "/api/user/unbind/":
            case "/api/user/block_words/":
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
            case "/api/user/block_words/": {
                // GET: the user's filtered words (SensitiveWordListBean); POST: opt_type 1 adds
                // block_words at the front, 0 removes it; at most 100 words.
                synchronized (state) {
                    List<String> words = state.blockWords.computeIfAbsent(me.uid, k -> new ArrayList<>());
                    if ("GET".equals(request.getMethod())) {
                        Map<String, Object> data = new LinkedHashMap<>();
                        data.put("block_words_list", new ArrayList<>(words));
                        return ok(data);
                    }
                    String word = params.get("block_words");
                    if (word == null || word.trim().isEmpty()) {
                        return wrapper(CODE_REFUSED, "no word", null);
                    }
                    if ("1".equals(params.get("opt_type"))) {
                        if (words.contains(word.trim()) || words.size() >= 100) {
                            return wrapper(CODE_REFUSED, "word exists or the list is full", null);
                        }
                        words.add(0, word.trim());
                    } else {
                        words.remove(word.trim());
                    }
                }
                return ok(new LinkedHashMap<>());
            }
            case "/api/user/bind/":
            case "/api/user/unbind/": {
                // Binding a sign-in account (platform + token) to the signed-in user, or dropping
                // the user's account of a platform; the answer is bean.Login with the bound list.
                String platform = params.get("platform");
                synchronized (state) {
                    if (platform == null || path.equals("/api/user/bind/") && params.get("token") == null) {
                        return wrapper(CODE_REFUSED, "no platform or token", null);
                    }
                    if (path.equals("/api/user/bind/")) {
                        String owner = state.platformAccounts.get(platform + ":" + params.get("token"));
                        if (owner != null && !owner.equals(me.uid)) {
                            return wrapper(CODE_REFUSED, "this account is bound to another user", null);
                        }
                        state.platformAccounts.put(platform + ":" + params.get("token"), me.uid);
                    } else if (String.valueOf(me.mainPlatform).equals(platform)) {
                        return wrapper(CODE_REFUSED, "the main account cannot be unbound", null);
                    } else {
                        state.platformAccounts.entrySet().removeIf(e -> e.getValue().equals(me.uid)
                                && e.getKey().startsWith(platform + ":"));
                    }
                }
                Map<String, Object> login = new LinkedHashMap<>();
                login.put("user", userJson(me, me));
                login.put("platforms", platformsJson(me));
                return ok(login);
            }
            case "/api/user/update_info/": {
                synchronized (state) {
                    if (form.get("screen_name") != null) {
                        me.screenName = form.get("screen_name");
                    }
                    for (String field : PROFILE_FIELDS) {
                        if (field.equals("multi_imgs") && form.values.containsKey(field)) {
                            // Sent comma-joined; bean.User reads a list.
                            String joined = form.values.get(field);
                            me.profile.put(field, joined.isEmpty() ? new ArrayList<>() : java.util.Arrays.asList(joined.split(",")));
                        } else if (form.values.containsKey(field)) {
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
                        json.putIfAbsent("avatar_url", avatarJson(uid));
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
            case "/api/family/polling_detail/":
                // The summary a room's viewers poll of the anchor's family: as profile_detail_v2
                // gives it, and without a family when the anchor has none.
                if (params.get("family_uid") == null || familyOf(params.get("family_uid")) == null) {
                    return ok(new LinkedHashMap<>());
                }
                // fall through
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
                // The family home reads the levels, the viewer's membership record and the permissions.
                Map<String, Object> level = new LinkedHashMap<>();
                level.put("level", family.level);
                level.put("gained_experiences", 0);
                level.put("experiences", 1000);
                level.put("min_family_count", 5);
                data.put("family_level", level);
                data.put("family_user_level", level);
                // member_id 0: the viewer is not a member.
                Map<String, Object> join = new LinkedHashMap<>();
                join.put("member_id", new ArrayList<>(family.members).indexOf(me.uid) + 1);
                data.put("family_user", join);
                List<Object> permissions = new ArrayList<>();
                int reached = 0;
                synchronized (state) {
                    for (ServerState.FamilyPermission permission : state.familyPermissions) {
                        Map<String, Object> json = new LinkedHashMap<>();
                        json.put("name", permission.name);
                        json.put("display_sentence", permission.sentence);
                        json.put("level", permission.level);
                        json.put("has_permission", family.level >= permission.level ? 1 : 0);
                        reached += family.level >= permission.level ? 1 : 0;
                        permissions.add(json);
                    }
                }
                data.put("family_permissions", permissions);
                data.put("permissions_count", reached);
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
            case "/api/push/settings/family/": {
                // GET: bean FamilyPushBean of the user's push for a family; POST sets the flags it names.
                ServerState.Family family = params.get("family_uid") == null ? null : state.families.get(params.get("family_uid"));
                if (me == null || me.anonymous) {
                    return wrapper(CODE_NOT_LOGGED_IN, "not logged in", null);
                }
                if (family == null) {
                    return wrapper(CODE_NOT_FOUND, "no such family", null);
                }
                Map<String, Object> data = new LinkedHashMap<>();
                synchronized (state) {
                    Map<String, String> mine = family.pushSettings.computeIfAbsent(me.uid, k -> new LinkedHashMap<>());
                    if (request.getMethod().equals("POST")) {
                        for (String name : java.util.Arrays.asList("disable_all", "enable_anchor")) {
                            if (params.get(name) != null) {
                                mine.put(name, params.get(name));
                            }
                        }
                        return ok(data);
                    }
                    data.put("disable_all", Integer.parseInt(mine.getOrDefault("disable_all", "0")));
                    data.put("enable_anchor", Integer.parseInt(mine.getOrDefault("enable_anchor", "0")));
                }
                return ok(data);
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
                // ShareContentBean: a link to what is shared and a text naming it (and a
                // screenshot's picture).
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
                if (room != null && params.get("screenshot_uri") != null) {
                    // A show's screenshot (source 2): the uploaded picture is the share's image.
                    data.put("img", VideoMusicRoutes.imageJson(params.get("screenshot_uri")));
                }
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

    // ---- start-path and profile extras: pre-notice banner, floating icons, big gift resources,
    // forbidden words, family info, contributions, show records, video dynamics, share lottery ----

    /** Cursor/number parameter, 0 when missing or not a number. */
    private static long longParam(Params params, String key) {
        try {
            return params.get(key) == null ? 0 : Long.parseLong(params.get(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A show's number (its id; the stand-in gives out increasing numeric ids), the records' cursor. */
    private static long showNumber(ServerState.Room room) {
        try {
            return Long.parseLong(room.showId);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Spins of the share lottery a user has left: a spin for each live room shared, less the spins used. */
    private int shareLotteryTimes(ServerState.User user) {
        synchronized (state) {
            int shared = 0;
            for (String share : state.shares) {
                if (share.startsWith(user.uid + " ") && share.contains(" live/")) {
                    shared++;
                }
            }
            return Math.max(0, shared - state.shareLotterySpins.getOrDefault(user.uid, 0));
        }
    }

    /** The routes above, or null for a path they don't cover. */
    private MockResponse startPathProfileExtras(String path, Params params, RecordedRequest request, ServerState.User me) {
        switch (path) {
            case "/api/calendar/list/banner/": {
                // PreNoticeList: the scheduled shows still to come, soonest first (not of blocked anchors).
                long now = System.currentTimeMillis() / 1000;
                List<ServerState.Schedule> coming = new ArrayList<>();
                synchronized (state) {
                    for (ServerState.Schedule schedule : state.schedules.values()) {
                        if (schedule.startTime > now && (me == null || !me.blocked.contains(schedule.uid))) {
                            coming.add(schedule);
                        }
                    }
                }
                coming.sort((a, b) -> Long.compare(a.startTime, b.startTime));
                List<Object> list = new ArrayList<>();
                for (ServerState.Schedule schedule : coming) {
                    list.add(scheduleJson(schedule, me));
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("calendar_list", list);
                data.put("has_more", 0);
                return ok(data);
            }
            case "/api/events_v2/tab_floating_icons/":
            case "/api/events_v2/floating_icons/": {
                // ActivityEntranceInfoList: the home tabs' icons (those naming a channel), or a live
                // room's (the others; only the icon_ids asked for, when given).
                boolean tabs = path.contains("tab_");
                Set<String> wanted = new LinkedHashSet<>();
                if (params.get("icon_ids") != null) {
                    wanted.addAll(java.util.Arrays.asList(params.get("icon_ids").split(",")));
                }
                if (!tabs && state.rooms.get(params.get("room_id")) == null) {
                    return wrapper(CODE_NOT_FOUND, "no such room", null);
                }
                List<Object> icons = new ArrayList<>();
                synchronized (state) {
                    for (Map<String, Object> icon : state.floatingIcons) {
                        Object channel = icon.get("channel_name");
                        boolean tabIcon = channel != null && !String.valueOf(channel).isEmpty();
                        if (tabIcon == tabs && (wanted.isEmpty() || wanted.contains(String.valueOf(icon.get("icon_id"))))) {
                            icons.add(new LinkedHashMap<>(icon));
                        }
                    }
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("floating_icons", icons);
                return ok(data);
            }
            case "/api/opt/gift_resources_v2/": {
                // GiftResourceInfoList: every gift of the catalogue; the stand-in has no animation
                // packages, so no resource urls (the app downloads nothing).
                List<Object> gifts = new ArrayList<>();
                synchronized (state) {
                    for (ServerState.GiftItem gift : state.gifts.values()) {
                        gifts.add(giftJson(gift));
                    }
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("gifts", gifts);
                return ok(data);
            }
            case "/api/opt/forbidden_words/v2/": {
                // ForbiddenWordsResponse: a rule (type, regular expressions) for each kind that has words.
                List<Object> rules = new ArrayList<>();
                synchronized (state) {
                    for (Map.Entry<Integer, List<String>> kind : state.forbiddenWords.entrySet()) {
                        if (!kind.getValue().isEmpty()) {
                            Map<String, Object> rule = new LinkedHashMap<>();
                            rule.put("type", kind.getKey());
                            rule.put("words", new ArrayList<>(kind.getValue()));
                            rules.add(rule);
                        }
                    }
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("forbidden_words", rules);
                return ok(data);
            }
            case "/api/lottery/share/": {
                if (me == null || me.anonymous) {
                    return wrapper(CODE_NOT_LOGGED_IN, "not logged in", null);
                }
                if (request.getMethod().equals("POST")) {
                    // ShareLotteryRotaryBean: the field the wheel stops at and the coins won.
                    Map<String, Object> data = new LinkedHashMap<>();
                    synchronized (state) {
                        if (!state.shareLotteryOn || shareLotteryTimes(me) <= 0) {
                            return wrapper(CODE_REFUSED, "no share lottery spins left", null);
                        }
                        int used = state.shareLotterySpins.getOrDefault(me.uid, 0);
                        int field = used % state.shareLotteryPrizes.size();
                        int credits = state.shareLotteryPrizes.get(field);
                        state.shareLotterySpins.put(me.uid, used + 1);
                        me.coins += credits;
                        data.put("angle", 360 * field / state.shareLotteryPrizes.size());
                        data.put("credits", credits);
                    }
                    return ok(data);
                }
                // ShareLotteryCountBean: whether the lottery is on, the spins left and the wheel's image.
                Map<String, Object> wheel = new LinkedHashMap<>();
                wheel.put("uri", "share_lottery/roulette");
                wheel.put("urls", java.util.Collections.singletonList(url() + "/static/share_lottery/roulette.png"));
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("is_share_on", state.shareLotteryOn ? 1 : 0);
                data.put("available_lottery_times", shareLotteryTimes(me));
                data.put("roulette_img_url", wheel);
                return ok(data);
            }
            case "/api/family/info/": {
                // FamilyInfo: t_uid's place in a family (family_uid: a family, a room (its anchor's
                // family) or a user (the family owned or joined)) and the family's counts and limits.
                ServerState.User target = state.user(params.get("t_uid"));
                if (target == null) {
                    return wrapper(CODE_NOT_FOUND, "no such user", null);
                }
                String familyUid = params.get("family_uid");
                ServerState.Room room = familyUid == null ? null : state.rooms.get(familyUid);
                ServerState.Family family = familyUid == null ? null : familyOf(room != null ? room.anchorUid : familyUid);
                ServerState.Family own = familyOf(target.uid);
                Map<String, Object> data = new LinkedHashMap<>();
                synchronized (state) {
                    boolean member = family != null && family.members.contains(target.uid);
                    data.put("normal_family_total", family == null ? 0 : family.members.size() - 1);
                    data.put("admin_family_total", 0);
                    data.put("normal_family_max", state.familyMemberMax);
                    data.put("admin_family_max", state.familyAdminMax);
                    data.put("family_type", !member ? 0 : family.ownerUid.equals(target.uid) ? 3 : 1);
                    data.put("user_family_level", own == null ? 0 : 1);
                    data.put("family_user_level", member ? 1 : 0);
                }
                return ok(data);
            }
            case "/api/user/contributions/": {
                // Contribution: what t_uid received in all, and the gift senders by coins given, a page
                // (page_index, count) at a time.
                ServerState.User target = state.user(params.get("t_uid"));
                if (target == null) {
                    return wrapper(CODE_NOT_FOUND, "no such user", null);
                }
                int count = (int) Math.max(1, params.get("count") == null ? 20 : longParam(params, "count"));
                List<Object> users = new ArrayList<>();
                Map<String, Object> data = new LinkedHashMap<>();
                synchronized (state) {
                    List<Map.Entry<String, Long>> senders = new ArrayList<>(
                            state.contributions.getOrDefault(target.uid, new LinkedHashMap<>()).entrySet());
                    senders.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
                    int from = Math.min(senders.size(), pageIndex(params) * count);
                    int to = Math.min(senders.size(), from + count);
                    for (Map.Entry<String, Long> sender : senders.subList(from, to)) {
                        Map<String, Object> row = new LinkedHashMap<>();
                        row.put("contributed_credits", sender.getValue());
                        row.put("info", userJson(state.user(sender.getKey()), me));
                        users.add(row);
                    }
                    data.put("total_received_credits", target.receivedCredits);
                    data.put("has_more", to < senders.size() ? 1 : 0);
                }
                data.put("users", users);
                return ok(data);
            }
            case "/api/user/record/": {
                // RecordShowList: t_uid's ended shows (not those deleted as records), newest first,
                // 20 a page after the cursor (the last page's ctime / start_time, the show's number).
                ServerState.User target = state.user(params.get("t_uid"));
                if (target == null) {
                    return wrapper(CODE_NOT_FOUND, "no such user", null);
                }
                long cursor = longParam(params, "min_cursor");
                List<ServerState.Room> ended = new ArrayList<>();
                synchronized (state) {
                    for (ServerState.Room room : state.rooms.values()) {
                        if (target.uid.equals(room.anchorUid) && state.listedRecord(room)
                                && (cursor <= 0 || showNumber(room) < cursor)) {
                            ended.add(0, room);
                        }
                    }
                }
                List<Object> records = new ArrayList<>();
                for (ServerState.Room room : ended.subList(0, Math.min(ended.size(), 20))) {
                    Map<String, Object> show = recordJson(room, me);
                    show.put("ctime", showNumber(room));
                    show.put("start_time", showNumber(room));
                    records.add(show);
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("records", records);
                data.put("has_more", ended.size() > 20 ? 1 : 0);
                return ok(data);
            }
            case "/api/user/dynamic_state/":
            case "/api/user/dynamic_state/friend_video_timeline/": {
                // VideoInfoList of t_uid's videos, or (FollowVideoInfoList) of the followed users'
                // videos with others' as "recommend" when none; newest first, 20 older than the cursor
                // (created_time of the last one held; the timeline's refresh sends the time in ms).
                boolean timeline = path.contains("friend_video_timeline");
                ServerState.User target = timeline ? me : state.user(params.get("t_uid"));
                if (target == null) {
                    return wrapper(timeline ? CODE_NOT_LOGGED_IN : CODE_NOT_FOUND, timeline ? "not logged in" : "no such user", null);
                }
                long cursor = longParam(params, timeline ? "cursor" : "min_cursor");
                VideoMusicRoutes videos = new VideoMusicRoutes(this, state);
                List<Object> shown = new ArrayList<>();
                List<Object> recommend = new ArrayList<>();
                int total = 0;
                boolean more = false;
                synchronized (state) {
                    List<ServerState.Video> all = new ArrayList<>(state.videos.values());
                    java.util.Collections.reverse(all);
                    for (ServerState.Video video : all) {
                        if (video.file == null || video.cover == null) {
                            continue;
                        }
                        boolean own = timeline ? target.following.contains(video.uid) : target.uid.equals(video.uid);
                        if (own) {
                            total++;
                            if (cursor <= 0 || video.createdTime < cursor) {
                                if (shown.size() < 20) {
                                    shown.add(videos.videoJson(video, me));
                                } else {
                                    more = true;
                                }
                            }
                        } else if (timeline && !video.uid.equals(target.uid) && recommend.size() < 20) {
                            recommend.add(videos.videoJson(video, me));
                        }
                    }
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("videos", shown);
                data.put("total_video_count", total);
                data.put("has_more", more);
                if (timeline) {
                    data.put("recommend", total == 0 ? recommend : new ArrayList<>());
                }
                return ok(data);
            }
            case "/api/user/dynamic_state/list/": {
                // DynamicNoticeList: the comments on the user's videos (5) and the replies to the user
                // (1), newest first, 20 older than max_cursor (a timestamp). Likes and follows carry no
                // time in the stand-in's state, so they are not listed.
                ServerState.User target = params.get("uid") == null ? me : state.user(params.get("uid"));
                if (target == null) {
                    return wrapper(CODE_NOT_FOUND, "no such user", null);
                }
                long cursor = longParam(params, "max_cursor");
                VideoMusicRoutes videos = new VideoMusicRoutes(this, state);
                List<Map<String, Object>> notices = new ArrayList<>();
                synchronized (state) {
                    for (ServerState.Video video : state.videos.values()) {
                        for (ServerState.Comment comment : video.comments) {
                            boolean reply = target.uid.equals(comment.replyUid);
                            boolean onMine = target.uid.equals(video.uid) && comment.replyUid == null;
                            if (comment.uid.equals(target.uid) || !(reply || onMine)
                                    || (cursor > 0 && comment.time >= cursor)) {
                                continue;
                            }
                            Map<String, Object> notice = new LinkedHashMap<>();
                            notice.put("timestamp", comment.time);
                            notice.put("fan_event_type", reply ? 1 : 5);
                            notice.put("comment_id", comment.id);
                            notice.put("video_id", video.id);
                            notice.put("count", 1);
                            notice.put("user", userJson(state.user(comment.uid), me));
                            notice.put("video", videos.videoJson(video, me));
                            notice.put("comment", videos.commentJson(video, comment, me));
                            notices.add(notice);
                        }
                    }
                }
                notices.sort((a, b) -> Long.compare((Long) b.get("timestamp"), (Long) a.get("timestamp")));
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("dynamics", new ArrayList<>(notices.subList(0, Math.min(20, notices.size()))));
                data.put("has_more", notices.size() > 20);
                return ok(data);
            }
            default:
                return null;
        }
    }
}
