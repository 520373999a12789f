// Stand-in for the app's server (not available): the in-memory state behind StandInServer.
// Devices and anonymous users, logged-in sessions and their cookies, rooms and who is in them,
// follows and blocks, room messages, coin balances and gifts, and the settings that the
// client config and app-log config are built from. Every answer of the stand-in is computed
// from this state and from the request.
package net.fenberen.android.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class ServerState {

    /** A device the server has given a unique device id. */
    public static class Device {
        public String key;
        public String udid;
        public String installId;
    }

    public static class User {
        public String uid;
        public String screenName;
        public boolean anonymous;
        public String deviceKey;
        public String authKey;
        public long coins;
        public long receivedCredits;
        /** Of receivedCredits, those received on receivedDay (the day's total a live room shows). */
        public long receivedCreditsToday;
        public java.time.LocalDate receivedDay;
        /** Gifts in the user's backpack: gift id -> how many (sent for free with BAG GIFT). */
        public final Map<String, Integer> bagGifts = new LinkedHashMap<>();
        /** Gift pieces in the user's consumables bag: gift id -> how many (PIECES_PER_GIFT make one gift). */
        public final Map<String, Integer> bagPieces = new LinkedHashMap<>();
        /** The user's decorations (frames, ears) and consumables other than pieces (a rename card). */
        public final List<BagItem> bagItems = new ArrayList<>();
        public int level = 1;
        public String roomId;
        public final Set<String> following = new LinkedHashSet<>();
        public final Set<String> followers = new LinkedHashSet<>();
        public final Set<String> blocked = new LinkedHashSet<>();
        /** Token of the device's quick (history) login, given out on each platform login. */
        public String qloginToken;
        /** Profile fields the user edited (bean.User JSON names: signature, profession, ...). */
        public final Map<String, Object> profile = new LinkedHashMap<>();
        /** The user's own invitation code, and whose code the user entered. */
        public String invitationCode;
        public String invitedBy;
        /** The sign-in platform the account was created with (its main account), or -1. */
        public int mainPlatform = -1;
        /** The platform of the user's last sign-in (bean.User platform_client), or -1. */
        public int loginPlatform = -1;
        /** The anchor's automatic hello to new viewers (/api/live/set_auto_sayhi/): 1 on, 0 off. */
        public int autoSayHi;
    }

    public static class Room {
        public String roomId;
        public String showId;
        public String anchorUid;
        public String name;
        public boolean live = true;
        /** What the anchor set on the prepare page (/api/live/start/): 0 video, 1 voice. */
        public int showType;
        /** The show was stopped by its anchor (a prepared room that never went live is not ended). */
        public boolean ended;
        public String channel;
        public String location;
        public String welcomeMsg;
        public final List<String> topics = new ArrayList<>();
        /** Special lucky bags of the room (/api/events/special_lucky_bag/). */
        public final List<LuckyBag> luckyBags = new ArrayList<>();
        public long credits;
        public int likes;
        public int totalViewers;
        public final Set<String> viewers = new LinkedHashSet<>();
        public final Set<String> banned = new LinkedHashSet<>();
        /** Ids of the gifts that can't be sent in this room (the join's exclude_gift_ids). */
        public final List<String> excludedGiftIds = new ArrayList<>();
        /** The gift list asked for this room (/api/opt/gift_v3/ with its room_id) fails, as on a dropped connection. */
        public boolean giftListFails;
        public final List<Message> messages = new ArrayList<>();
        /** When the anchor's app last said it is still live (/api/live/keepalive/), ms; 0 = never. */
        public long lastKeepAlive;
        /** The show's lucky number of the baseball event: a hit of that score is lucky; 0 = none. */
        public long baseballLuckyNumber;
        /** uid -> the distance the user's baseball hits in this show add up to */
        public final Map<String, Long> baseballDistances = new LinkedHashMap<>();
        /** Karaoke: song id -> uids of the viewers who asked the anchor for it (/api/kara/subscribe/song/). */
        public final Map<Long, Set<String>> songRequests = new LinkedHashMap<>();
        /** Karaoke: ids of the songs the anchor started singing in this show, in order (/api/kara/song/feedback/). */
        public final Set<Long> songsSung = new LinkedHashSet<>();
    }

    /**
     * A special lucky bag in a room: shown from startTime, can be opened after waitingSeconds,
     * gone at endTime (seconds since the epoch); placed at a fraction of the room's width and
     * height from its left and top. Its coins are shared out among the grabs it has left, one
     * grab a user (/api/events/lucky_bag/).
     */
    public static class LuckyBag {
        public long id;
        public long startTime;
        public long waitingSeconds;
        public long endTime;
        public float left;
        public float top;
        public long coins;
        public int grabsLeft;
        /** uid -> the coins the user grabbed from the bag */
        public final Map<String, Long> grabbedBy = new LinkedHashMap<>();
    }

    public static class Message {
        public String fromUid;
        public String text;
        public long time;
        /** A danmaku (paid bullet comment, MNY MSG), charged danmakuPrice coins. */
        public boolean danmaku;
    }

    public static class GiftItem {
        public String id;
        public String name;
        public long price;
        /** bean.Gift type: 4 = a turntable ticket (a draw paid with coins at this price). */
        public int type;
        /**
         * Names of the frames in the gift's animation package (a zip the app downloads, one
         * placeholder picture a frame, in a folder named by the gift id); empty: no package.
         */
        public final List<String> frames = new ArrayList<>();
        public GiftItem(String id, String name, long price) {
            this.id = id;
            this.name = name;
            this.price = price;
        }
    }

    private final AtomicLong nextId = new AtomicLong(100001);

    public final Map<String, Device> devices = new LinkedHashMap<>();
    /** uid -> user */
    public final Map<String, User> users = new LinkedHashMap<>();
    /** session cookie value -> uid */
    public final Map<String, String> sessions = new LinkedHashMap<>();
    /** room id -> room */
    public final Map<String, Room> rooms = new LinkedHashMap<>();
    public final Map<String, GiftItem> gifts = new LinkedHashMap<>();
    /** Values of the client config (ClientConfig's JSON names); changeable by a test. */
    public final Map<String, Object> clientConfig = new LinkedHashMap<>();
    /** Values of the app-log config (LogConfig.Config's JSON names), report_hosts added on answer. */
    public final Map<String, Object> appLogConfig = new LinkedHashMap<>();
    /** Experiment flags each user gets from /api/opt/ab_test/config/. */
    public final List<String> abFlags = new ArrayList<>();
    /** Boot splash images (SplashImageInfo JSON maps). */
    public final List<Map<String, Object>> splashImages = new ArrayList<>();
    /** Anchor avatar borders (AnchorAvatarBg JSON maps). */
    public final List<Map<String, Object>> avatarBorders = new ArrayList<>();
    /** Reasons offered when reporting a show (ReportAbuseChoice: type, message). */
    public final List<String> reportAbuseChoices = new ArrayList<>();
    /** Chat bubble styles (ChatItemBgInfo JSON maps) for /api/opt/bg_type/. */
    public final List<Map<String, Object>> chatBubbles = new ArrayList<>();
    /** Shows reported by users: "uid reported room_id: reason". */
    public final List<String> abuseReports = new ArrayList<>();
    /** Coins an invitation code gives both the inviter and the new user. */
    public long invitationReward = 50;
    /** A mini-game (/api/game/*): its package version and who waits for a random match. */
    public static class Game {
        public String gameId;
        public String name;
        public int version = 1;
        public final Set<String> waiting = new LinkedHashSet<>();
    }

    /** A round of a mini-game between two users; winnerUid stays null until the round is over. */
    public static class GameMatch {
        public String matchId;
        public String gameId;
        public String token;
        public String uidA;
        public String uidB;
        public String winnerUid;
        public int scoreA;
        public int scoreB;
    }

    /** Anchors who turned PK invitations off (/api/live/link/switch/). */
    public final Set<String> pkInvitesOff = new LinkedHashSet<>();
    /** PK invitations sent between anchors: "from uid -> to uid: link track id". */
    public final List<String> pkInvites = new ArrayList<>();
    /** A PK between two live anchors, started when the invited (blue) anchor accepts. */
    public static class Pk {
        public String linkId;
        public String trackId;
        public String redUid;
        public String blueUid;
        public String redRoomId;
        public String blueRoomId;
        /** The rooms' credits when the PK started: a side's score is what its room got since. */
        public long redStartCredits;
        public long blueStartCredits;
        /** When the PK ends (seconds since the epoch); ended once the end went out. */
        public long shutdown;
        public boolean ended;
    }
    /** How long a PK runs, in seconds. */
    public long pkSeconds = 300;
    /** PKs started (/api/live/link/ack_invite/ with accept 1): link id -> PK. */
    public final Map<String, Pk> pks = new LinkedHashMap<>();
    /** PK invitations refused by the invited anchor: "to uid refused from uid: link track id". */
    public final List<String> pkRefusals = new ArrayList<>();
    /** Coins a danmaku (MNY MSG) costs its sender. */
    public long danmakuPrice = 1;
    /** How many upcoming scheduled shows a user may have (/api/calendar/pre_create/). */
    public int maxUpcomingSchedules = 3;
    /** Quick comments offered after a gift (/api/opt/quick_comments/): gift id -> comments. */
    public final Map<String, List<String>> giftQuickComments = new LinkedHashMap<>();

    /** game id -> game */
    public final Map<String, Game> games = new LinkedHashMap<>();
    /** match id -> match */
    public final Map<String, GameMatch> gameMatches = new LinkedHashMap<>();
    /** Game invitations sent: "from uid -> to uid: game id". */
    public final List<String> gameInvites = new ArrayList<>();

    public synchronized Game addGame(String gameId, String name) {
        Game game = new Game();
        game.gameId = gameId;
        game.name = name;
        games.put(gameId, game);
        return game;
    }

    /**
     * A user asks for a random match: paired with the first other user waiting for the game, or
     * put in the waiting list (null).
     */
    public synchronized GameMatch matchGame(User user, Game game) {
        for (String uid : game.waiting) {
            if (!uid.equals(user.uid) && users.containsKey(uid)) {
                game.waiting.remove(uid);
                GameMatch match = new GameMatch();
                match.matchId = newId("m");
                match.gameId = game.gameId;
                match.token = UUID.randomUUID().toString().replace("-", "");
                match.uidA = uid;
                match.uidB = user.uid;
                gameMatches.put(match.matchId, match);
                return match;
            }
        }
        game.waiting.add(user.uid);
        return null;
    }

    /** Coins an anonymous user starts with. */
    public long startingCoins = 100;
    /** App-log events received, one entry per report body (already un-gzipped). */
    public final List<String> appLogReports = new ArrayList<>();
    /** Values of the monitor config (MonitorConfig's JSON names) /service/monitor/config/ answers. */
    public final Map<String, Object> monitorConfig = new LinkedHashMap<>();
    /** Monitoring records uploaded to /service/monitor/report/ (MonitorDataItem JSON maps), oldest first. */
    public final List<Map<String, Object>> monitorReports = new ArrayList<>();
    /** Values of the performance config (PerformanceConfig's names) /api/opt/monitor_config/ answers. */
    public final Map<String, Object> performanceConfig = new LinkedHashMap<>();
    /** Prompts set on the server (Prompt JSON maps: id, style, ...); /api/opt/prompt/ answers the newest. */
    public final List<Map<String, Object>> prompts = new ArrayList<>();
    /** Runtime prompts /api/opt/prompt_list/ answers (PromptInfo JSON maps). */
    public final List<Map<String, Object>> runtimePrompts = new ArrayList<>();

    // ---- home channels, feedback, push, share, skin (main screens / settings / push part) ----

    /** A home channel tab (ChannelInfo); its url lists the live rooms. */
    public static class Channel {
        public String name;
        public String displayName;
        public String url;
        public String bannerUrl;
        public int sortOrder;
        public boolean selected;
        public Channel(String name, String displayName, String url, int sortOrder) {
            this.name = name;
            this.displayName = displayName;
            this.url = url;
            this.sortOrder = sortOrder;
        }
    }

    /** A feedback message: from a user (type 0) or a service reply (type 1). */
    public static class FeedbackMessage {
        public int id;
        public String uid;
        public int type;
        public String content;
        public String contact;
        public long time;
    }

    /** The home channel tabs /api/live/nav/ answers, in order. */
    public final List<Channel> channels = new ArrayList<>();
    /** Feedback messages of all users, oldest first. */
    public final List<FeedbackMessage> feedback = new ArrayList<>();
    /** Push token each user submitted: uid -> token. */
    public final Map<String, String> pushTokens = new LinkedHashMap<>();
    /** Push notification settings each user sent (uid -> name -> "0"/"1"). */
    public final Map<String, Map<String, String>> pushSettings = new LinkedHashMap<>();
    /** Shares asked for: "uid source share_type target". */
    public final List<String> shares = new ArrayList<>();
    /** Room enter effects (EnterEffect JSON maps: effect_id, url, md5, version, animation_type). */
    public final List<Map<String, Object>> enterEffects = new ArrayList<>();
    /** The current UI theme (skin APK) served at /skin/theme.apk; null = none. */
    public byte[] skinApk;
    public int skinVersion;

    {
        channels.add(new Channel("followslist", "Follow", "/api/live/followslist/v2/", -3));
        Channel hot = new Channel("topshows", "Hot", "/api/live/topshows/v3/", -2);
        hot.bannerUrl = "/api/live/banners/";
        hot.selected = true;
        channels.add(hot);
        channels.add(new Channel("latestshows", "Latest", "/api/live/latestshows/", -1));
    }

    public synchronized FeedbackMessage addFeedback(String uid, int type, String content, String contact) {
        FeedbackMessage message = new FeedbackMessage();
        message.id = feedback.size() + 1;
        message.uid = uid;
        message.type = type;
        message.content = content;
        message.contact = contact;
        message.time = System.currentTimeMillis() / 1000;
        feedback.add(message);
        return message;
    }

    public ServerState() {
        clientConfig.put("keepalive_interval_in_seconds", 10);
        clientConfig.put("maximum_live_comment_length", 35);
        clientConfig.put("show_list_refresh_interval_seconds", 30);
        clientConfig.put("login_force", 0);
        clientConfig.put("is_quiz_available", 0);
        clientConfig.put("websocket_trust_all_cert", 0);
        clientConfig.put("maximum_websocket_reconnect_delay", 32);
        clientConfig.put("input_danmaku_placeholder", "Say something");

        appLogConfig.put("polling_interval", 120);
        appLogConfig.put("once_max_count", 100);
        appLogConfig.put("fetch_setting_interval", 300);
        appLogConfig.put("max_retry_count", 4);
        appLogConfig.put("report_fail_base_interval", 30);

        monitorConfig.put("polling_interval", 300);
        monitorConfig.put("once_max_count", 50);
        monitorConfig.put("max_retry_count", 2);
        monitorConfig.put("disable_report_error", 0);
        performanceConfig.put("collect_performance_interval", 10);
        performanceConfig.put("collect_performance_type", 0);

        abFlags.add("default");

        reportAbuseChoices.add("Spam");
        reportAbuseChoices.add("Violence");
        reportAbuseChoices.add("Other");

        gifts.put("1", new GiftItem("1", "Rose", 1));
        gifts.put("2", new GiftItem("2", "Heart", 10));
        gifts.put("3", new GiftItem("3", "Rocket", 100));
    }

    public synchronized String newId(String prefix) {
        return prefix + nextId.getAndIncrement();
    }

    /** Finds the device by its key (android id, client id...) or registers it. */
    public synchronized Device deviceFor(String key) {
        Device device = devices.get(key);
        if (device == null) {
            device = new Device();
            device.key = key;
            device.udid = UUID.nameUUIDFromBytes(("udid:" + key).getBytes()).toString().replace("-", "");
            device.installId = newId("");
            devices.put(key, device);
        }
        return device;
    }

    /** The anonymous user of a device, created on the first anonymous login. */
    public synchronized User anonymousUserFor(String deviceKey) {
        for (User user : users.values()) {
            if (user.anonymous && deviceKey.equals(user.deviceKey)) {
                return user;
            }
        }
        User user = new User();
        user.uid = newId("");
        user.anonymous = true;
        user.deviceKey = deviceKey;
        user.screenName = "Guest" + user.uid;
        user.authKey = UUID.randomUUID().toString().replace("-", "");
        user.coins = startingCoins;
        users.put(user.uid, user);
        return user;
    }

    /** A named (non-anonymous) user, e.g. an anchor that a test puts live. */
    public synchronized User addUser(String screenName, long coins) {
        User user = new User();
        user.uid = newId("");
        user.screenName = screenName;
        user.authKey = UUID.randomUUID().toString().replace("-", "");
        user.coins = coins;
        users.put(user.uid, user);
        return user;
    }

    /** Opens a live room for an anchor. */
    public synchronized Room startLive(User anchor, String name) {
        Room room = new Room();
        room.roomId = newId("");
        room.showId = newId("");
        room.anchorUid = anchor.uid;
        room.name = name;
        rooms.put(room.roomId, room);
        return room;
    }

    /**
     * The room an anchor is about to go live in (/api/live/prestart/): the anchor's room that is
     * not live yet, or a new one. It goes live with goLive.
     */
    public synchronized Room prepareLive(User anchor) {
        for (Room room : rooms.values()) {
            if (!room.live && !room.ended && anchor.uid.equals(room.anchorUid)) {
                return room;
            }
        }
        Room room = startLive(anchor, anchor.screenName);
        room.live = false;
        return room;
    }

    /** The anchor's prepared room goes live with what was set on the prepare page. */
    public synchronized Room goLive(User anchor, String roomId, String name, int showType) {
        Room room = rooms.get(roomId);
        if (room == null || !anchor.uid.equals(room.anchorUid)) {
            return null;
        }
        room.live = true;
        if (name != null && !name.isEmpty()) {
            room.name = name;
        }
        room.showType = showType;
        anchor.roomId = roomId;
        return room;
    }

    /** The anchor ends the show: the room is no longer live and its viewers are out. */
    public synchronized Room endLive(User anchor, String roomId) {
        Room room = rooms.get(roomId);
        if (room == null || !anchor.uid.equals(room.anchorUid)) {
            return null;
        }
        room.live = false;
        room.ended = true;
        for (String uid : new ArrayList<>(room.viewers)) {
            User viewer = users.get(uid);
            if (viewer != null) {
                leave(viewer);
            }
        }
        anchor.roomId = null;
        return room;
    }

    public synchronized String newSession(User user) {
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, user.uid);
        return session;
    }

    public synchronized User userForSession(String session) {
        String uid = session == null ? null : sessions.get(session);
        return uid == null ? null : users.get(uid);
    }

    public synchronized User user(String uid) {
        return uid == null ? null : users.get(uid);
    }

    public synchronized void follow(User me, User target) {
        if (me == target || target.blocked.contains(me.uid)) {
            return;
        }
        me.following.add(target.uid);
        target.followers.add(me.uid);
    }

    public synchronized void unfollow(User me, User target) {
        me.following.remove(target.uid);
        target.followers.remove(me.uid);
    }

    public synchronized void block(User me, User target) {
        me.blocked.add(target.uid);
        unfollow(target, me);
        unfollow(me, target);
    }

    public synchronized void unblock(User me, User target) {
        me.blocked.remove(target.uid);
    }

    /** User.relation: 1 = I follow the target, 2 = the target follows me, 3 = both. */
    public synchronized int relation(User me, User target) {
        if (me == null || target == null) {
            return 0;
        }
        int relation = 0;
        if (me.following.contains(target.uid)) {
            relation |= 1;
        }
        if (target.following.contains(me.uid)) {
            relation |= 2;
        }
        return relation;
    }

    public synchronized Room join(User user, String roomId) {
        Room room = rooms.get(roomId);
        if (room == null) {
            return null;
        }
        if (user.roomId != null && !user.roomId.equals(roomId)) {
            leave(user);
        }
        if (room.viewers.add(user.uid)) {
            room.totalViewers++;
        }
        user.roomId = roomId;
        return room;
    }

    public synchronized void leave(User user) {
        Room room = user.roomId == null ? null : rooms.get(user.roomId);
        if (room != null) {
            room.viewers.remove(user.uid);
        }
        user.roomId = null;
    }

    public synchronized Message addMessage(Room room, User from, String text) {
        Message message = new Message();
        message.fromUid = from.uid;
        message.text = text;
        message.time = System.currentTimeMillis();
        room.messages.add(message);
        return message;
    }

    /**
     * A danmaku: the sender pays danmakuPrice coins, which go to the anchor like a gift's, and
     * the comment is kept with the room's messages.
     *
     * @return null when done, otherwise the reason it was refused
     */
    public synchronized String sendDanmaku(User from, Room room, String text) {
        if (text == null || text.trim().isEmpty()) {
            return "empty comment";
        }
        if (from.coins < danmakuPrice) {
            return "not enough coins";
        }
        from.coins -= danmakuPrice;
        credit(room, danmakuPrice);
        addMessage(room, from, text).danmaku = true;
        return null;
    }

    /**
     * Sends count gifts from a user to a room's anchor: the coins move from the sender's balance
     * to the anchor's received credits and the room's credits.
     *
     * @return null when done, otherwise the reason it was refused
     */
    public synchronized String sendGift(User from, Room room, GiftItem gift, int count) {
        if (gift == null) {
            return "no such gift";
        }
        if (count <= 0) {
            count = 1;
        }
        long cost = gift.price * count;
        if (from.coins < cost) {
            return "not enough coins";
        }
        from.coins -= cost;
        credit(room, cost);
        contributions.computeIfAbsent(room.anchorUid, k -> new LinkedHashMap<>()).merge(from.uid, cost, Long::sum);
        return null;
    }

    /** Coins each sender has given an anchor in gifts (anchor uid -> sender uid -> coins). */
    public final Map<String, Map<String, Long>> contributions = new LinkedHashMap<>();

    /**
     * Sends gifts from the sender's backpack (item mid = gift id): takes them out of the bag and
     * credits the anchor and the room with their price, like a bought gift; @return null, or why not.
     */
    public synchronized String sendBagGift(User from, Room room, String mid, int count) {
        Integer have = from.bagGifts.get(mid);
        GiftItem gift = gifts.get(mid);
        if (count <= 0) {
            count = 1;
        }
        if (have == null || gift == null || have < count) {
            return "not enough gifts in the backpack";
        }
        from.bagGifts.put(mid, have - count);
        credit(room, gift.price * count);
        return null;
    }

    /** How many of a gift's pieces exchange for one of the gift. */
    public static final int PIECES_PER_GIFT = 3;

    /**
     * Exchanges a user's pieces (item mid = gift id) for a number of their gift: takes
     * PIECES_PER_GIFT pieces a gift out of the consumables bag and puts the gifts in the backpack;
     * @return null, or why not.
     */
    public synchronized String exchangePieces(User user, String mid, int gifts) {
        Integer have = user.bagPieces.get(mid);
        if (gifts < 1 || have == null || have < gifts * PIECES_PER_GIFT) {
            return "not enough pieces";
        }
        user.bagPieces.put(mid, have - gifts * PIECES_PER_GIFT);
        user.bagGifts.merge(mid, gifts, Integer::sum);
        return null;
    }

    /** An item in a user's decoration or consumables bag (bean.BackpackItem), worn (enabled) or not. */
    public static class BagItem {
        public String mid;
        public String bagType;
        public int type;
        public String name;
        public boolean enabled;
    }

    /** Puts an item of the given bean.BackpackItem type in a user's bag ("decoration" or "consumables"). */
    public synchronized BagItem addBagItem(User user, String bagType, int type, String name) {
        BagItem item = new BagItem();
        item.mid = newId("item");
        item.bagType = bagType;
        item.type = type;
        item.name = name;
        user.bagItems.add(item);
        return item;
    }

    /** Puts on (enables) or takes off a user's bag item; @return the item, or null when the user has none with that mid. */
    public synchronized BagItem enableBagItem(User user, String mid, boolean enabled) {
        for (BagItem item : user.bagItems) {
            if (item.mid.equals(mid)) {
                item.enabled = enabled;
                return item;
            }
        }
        return null;
    }

    /** What a room's viewers pay goes to its anchor's received credits and to the room's credits. */
    private void credit(Room room, long coins) {
        User anchor = users.get(room.anchorUid);
        if (anchor != null) {
            anchor.receivedCredits += coins;
            anchor.receivedCreditsToday = receivedToday(anchor) + coins;
            anchor.receivedDay = java.time.LocalDate.now();
        }
        room.credits += coins;
    }

    /** The credits the user received today. */
    public synchronized long receivedToday(User user) {
        return java.time.LocalDate.now().equals(user.receivedDay) ? user.receivedCreditsToday : 0;
    }

    // ---- platform logins, families, scheduled shows ----

    /** A family (clan): owner and members by uid; its uid is the owner's. */
    public static class Family {
        public String uid;
        public String name;
        public String introduction;
        public String ownerUid;
        public final Set<String> members = new LinkedHashSet<>();
        public int level = 1;
        /** Family message push of each member who set it: uid -> "disable_all" / "enable_anchor" -> "0"/"1". */
        public final Map<String, Map<String, String>> pushSettings = new LinkedHashMap<>();
    }

    /** A privilege (bean FamilyAchievement) a family has from a family level on. */
    public static class FamilyPermission {
        public final String name;
        public final String sentence;
        public final int level;

        public FamilyPermission(String name, String sentence, int level) {
            this.name = name;
            this.sentence = sentence;
            this.level = level;
        }
    }

    /** The privileges of families by level (/api/family/profile_detail_v2/ family_permissions). */
    public final List<FamilyPermission> familyPermissions = new ArrayList<>(java.util.Arrays.asList(
            new FamilyPermission("family_chat", "Group chat", 1),
            new FamilyPermission("family_badge", "Family badge", 1),
            new FamilyPermission("family_horn", "Family horn", 2)));

    /** A scheduled show (pre-notice) of an anchor. */
    public static class Schedule {
        public long id;
        public String uid;
        public String name;
        public String detail;
        public String location;
        public long startTime;
    }

    /** "platform:token" of a sign-in account -> uid. */
    public final Map<String, String> platformAccounts = new LinkedHashMap<>();
    /** Words each user filters out of the chat (settings, sensitive words): uid -> words, newest first. */
    public final Map<String, List<String>> blockWords = new LinkedHashMap<>();
    /** family uid -> family */
    public final Map<String, Family> families = new LinkedHashMap<>();
    /** calendar id -> scheduled show */
    public final Map<Long, Schedule> schedules = new LinkedHashMap<>();

    /** The user a sign-in account names, created on its first sign-in from a device. */
    public synchronized User platformUser(int platform, String token, String deviceKey) {
        String key = platform + ":" + token;
        User user = user(platformAccounts.get(key));
        if (user == null) {
            user = addUser("User" + nextId.get(), 0);
            user.deviceKey = deviceKey;
            user.mainPlatform = platform;
            platformAccounts.put(key, user.uid);
        }
        return user;
    }

    /** The named (not anonymous) users last signed in on a device, oldest first. */
    public synchronized List<User> namedUsersOn(String deviceKey) {
        List<User> found = new ArrayList<>();
        for (User user : users.values()) {
            if (!user.anonymous && deviceKey.equals(user.deviceKey)) {
                found.add(user);
            }
        }
        return found;
    }

    /** The last named (not anonymous) user that signed in on a device, or null. */
    public synchronized User lastNamedUserOn(String deviceKey) {
        User last = null;
        for (User user : users.values()) {
            if (!user.anonymous && deviceKey.equals(user.deviceKey)) {
                last = user;
            }
        }
        return last;
    }

    public synchronized User userByQloginToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (User user : users.values()) {
            if (token.equals(user.qloginToken)) {
                return user;
            }
        }
        return null;
    }

    public synchronized Family createFamily(User owner, String name) {
        Family family = new Family();
        // A family goes by its owner's uid (the app opens the owner's family by the user's uid).
        family.uid = owner.uid;
        family.name = name;
        family.introduction = "";
        family.ownerUid = owner.uid;
        family.members.add(owner.uid);
        families.put(family.uid, family);
        return family;
    }

    public synchronized Schedule addSchedule(User anchor, String name, long startTime) {
        Schedule schedule = new Schedule();
        schedule.id = nextId.getAndIncrement();
        schedule.uid = anchor.uid;
        schedule.name = name;
        schedule.startTime = startTime;
        schedules.put(schedule.id, schedule);
        return schedule;
    }

    // ---- short videos and karaoke songs (video / music part) ----

    /** A short video: published (publish), then its file and cover uploaded; likes and comments. */
    public static class Video {
        public long id;
        public String uid;
        public String name;
        public String tags;
        public int duration;
        public long songId;
        public long createdTime;
        public byte[] file;
        public byte[] cover;
        public final Set<String> likedBy = new LinkedHashSet<>();
        public final List<Comment> comments = new ArrayList<>();
    }

    public static class Comment {
        public long id;
        public String uid;
        public String content;
        public String replyUid;
        public long time;
    }

    /** A karaoke song: its lyric lines (start ms, text) and the music file the server makes for it. */
    public static class Song {
        public long id;
        public String name;
        public String artist;
        public final List<Object[]> lines = new ArrayList<>();
        /** Times the song was sung (hot list order). */
        public int plays;
    }

    /** video id -> video, in publishing order */
    public final Map<Long, Video> videos = new LinkedHashMap<>();
    /** song id -> song */
    public final Map<Long, Song> songs = new LinkedHashMap<>();
    /** uid -> ids of the songs the user put in the record screen's music favourites, in that order */
    public final Map<String, Set<Long>> musicFavorites = new LinkedHashMap<>();
    /** image id -> bytes of a picture uploaded to /api/common/upload_image/ */
    public final Map<Long, byte[]> images = new LinkedHashMap<>();

    public synchronized long addImage(byte[] bytes) {
        long id = nextId.getAndIncrement();
        images.put(id, bytes);
        return id;
    }

    public synchronized Video publishVideo(User author, String name, String tags, int duration, long songId) {
        Video video = new Video();
        video.id = nextId.getAndIncrement();
        video.uid = author.uid;
        video.name = name;
        video.tags = tags;
        video.duration = duration;
        video.songId = songId;
        video.createdTime = System.currentTimeMillis() / 1000;
        videos.put(video.id, video);
        return video;
    }

    public synchronized Comment addComment(Video video, User from, String content, String replyUid) {
        Comment comment = new Comment();
        comment.id = nextId.getAndIncrement();
        comment.uid = from.uid;
        comment.content = content;
        comment.replyUid = replyUid;
        comment.time = System.currentTimeMillis() / 1000;
        video.comments.add(comment);
        return comment;
    }

    /** A song with lyric lines given as start ms and text, alternating: 0, "first line", 2000, ... */
    public synchronized Song addSong(String name, String artist, Object... timedLines) {
        Song song = new Song();
        song.id = nextId.getAndIncrement();
        song.name = name;
        song.artist = artist;
        for (int i = 0; i + 1 < timedLines.length; i += 2) {
            song.lines.add(new Object[]{((Number) timedLines[i]).longValue(), String.valueOf(timedLines[i + 1])});
        }
        songs.put(song.id, song);
        return song;
    }

    /** A private message between two users, as /api/msg/send/v2/ took it. */
    public static final class PrivateMessage {
        public long id;
        public String fromUid;
        public String toUid;
        public String content;
        public String clientId;
        public long time;
        /** The receiver read it (/api/msg/mark_read/ for the sender's conversation). */
        public boolean read;
    }

    public final List<PrivateMessage> privateMessages = new ArrayList<>();

    /** Nearby show lists asked for (/api/live/located_shows/): "uid city lat lot". */
    public final List<String> nearbyQueries = new ArrayList<>();

    /** The rank charts /api/charts/list/ offers (name -> display name), in tab order: "rich" ranks
     * gift senders by coins given, "anchor" ranks anchors by credits received. */
    public final Map<String, String> charts = new LinkedHashMap<>();
    {
        charts.put("rich", "Rich");
        charts.put("anchor", "Stars");
    }

    /** A private text message from one user to another, as if sent with /api/msg/send/v2/. */
    public synchronized PrivateMessage addPrivateMessage(User from, User to, String content) {
        PrivateMessage message = new PrivateMessage();
        message.id = privateMessages.size() + 1;
        message.fromUid = from.uid;
        message.toUid = to.uid;
        message.content = content;
        message.clientId = newId("c");
        message.time = System.currentTimeMillis() / 1000;
        privateMessages.add(message);
        return message;
    }

    // ---- coin packages and the gift turntable (gifts / billing part) ----

    /** A coin package of the store (bean.Product); paid only through Google Play. */
    public static class CoinPackage {
        public String productId;
        public String name;
        public String price;
        public int credits;
    }

    /** The coin packages /api/opt/iap_products/ lists, in order. */
    public final List<CoinPackage> coinPackages = new ArrayList<>();

    /** Purchase tokens of Google Play purchases already credited (/api/money/google_callback/). */
    public final Set<String> creditedPurchases = new LinkedHashSet<>();

    public synchronized CoinPackage addCoinPackage(String productId, String name, String price, int credits) {
        CoinPackage coins = new CoinPackage();
        coins.productId = productId;
        coins.name = name;
        coins.price = price;
        coins.credits = credits;
        coinPackages.add(coins);
        return coins;
    }

    /** A slot of the turntable: count of a catalogue gift, which a draw landing on it puts in the backpack. */
    public static class WheelPrize {
        public String giftId;
        public int count;
        /** Coins the room's anchor earns when a viewer wins this prize (the anchor's lottery display). */
        public int anchorReward;
    }

    /** A turntable draw, kept for the wheel's result banner. */
    public static class WheelDraw {
        public String uid;
        public int times;
        public WheelPrize prize;
    }

    /** The turntable's slots in wheel order (the app shows nine). */
    public final List<WheelPrize> wheelPrizes = new ArrayList<>();
    /** The slot the next draw lands on; each draw moves it on by one, round the wheel. */
    public int nextWheelSlot;
    /** Draws a user holds (turntable tickets): uid -> count. */
    public final Map<String, Integer> lotteryTickets = new LinkedHashMap<>();
    public final List<WheelDraw> wheelDraws = new ArrayList<>();

    public synchronized WheelPrize addWheelPrize(String giftId, int count) {
        WheelPrize prize = new WheelPrize();
        prize.giftId = giftId;
        prize.count = count;
        wheelPrizes.add(prize);
        return prize;
    }

    /** The catalogue's ticket gift (type 4), or null. */
    public synchronized GiftItem ticketGift() {
        for (GiftItem gift : gifts.values()) {
            if (gift.type == 4) {
                return gift;
            }
        }
        return null;
    }

    /**
     * Draws the turntable `times` times: paid with the user's tickets, or, when payWithCoins, with
     * the ticket gift's price in coins per draw. Each draw lands on the next slot and puts its
     * prize in the user's backpack.
     *
     * @return the prizes won, or null when the user can't pay (nothing changes then)
     */
    public synchronized List<WheelPrize> drawWheel(User user, int times, boolean payWithCoins) {
        if (times <= 0 || wheelPrizes.isEmpty()) {
            return null;
        }
        int tickets = lotteryTickets.getOrDefault(user.uid, 0);
        GiftItem ticket = ticketGift();
        if (payWithCoins) {
            if (ticket == null || user.coins < ticket.price * times) {
                return null;
            }
            user.coins -= ticket.price * times;
        } else {
            if (tickets < times) {
                return null;
            }
            lotteryTickets.put(user.uid, tickets - times);
        }
        List<WheelPrize> won = new ArrayList<>();
        for (int i = 0; i < times; i++) {
            WheelPrize prize = wheelPrizes.get(nextWheelSlot % wheelPrizes.size());
            nextWheelSlot = (nextWheelSlot + 1) % wheelPrizes.size();
            user.bagGifts.merge(prize.giftId, prize.count, Integer::sum);
            won.add(prize);
        }
        WheelDraw draw = new WheelDraw();
        draw.uid = user.uid;
        draw.times = times;
        draw.prize = won.get(won.size() - 1);
        wheelDraws.add(draw);
        return won;
    }

    // ---- daily check-in, level rewards, newbie tasks, show history, family applications ----

    /** Gold of each day of the 7-day check-in cycle (the app shows exactly seven days). */
    public final List<Integer> signInRewards = new ArrayList<>(java.util.Arrays.asList(10, 20, 30, 40, 50, 60, 100));
    /** uid -> the days (epoch days, UTC) the user checked in on, in order. */
    public final Map<String, List<Long>> signIns = new LinkedHashMap<>();
    /** uid -> the levels whose level-up reward the user claimed. */
    public final Map<String, Set<Integer>> levelRewardsClaimed = new LinkedHashMap<>();
    /** Gold of one level-up reward. */
    public long levelRewardGold = 100;

    /** A newbie task; finished when finishedTasks says so or its rule holds for the user. */
    public static class NewbieTask {
        public String name;
        public String displayName;
        public String explanation;
        public String openUrl;
        public NewbieTask(String name, String displayName, String explanation, String openUrl) {
            this.name = name;
            this.displayName = displayName;
            this.explanation = explanation;
            this.openUrl = openUrl;
        }
    }

    public final List<NewbieTask> newbieTasks = new ArrayList<>();
    /** uid -> names of the newbie tasks the user finished elsewhere. */
    public final Map<String, Set<String>> finishedTasks = new LinkedHashMap<>();
    /** uid -> show ids the user removed from the own show history. */
    public final Map<String, Set<String>> hiddenShows = new LinkedHashMap<>();

    /** Whether the room's show has ended and its anchor's show history still lists it (not removed there). */
    public synchronized boolean listedRecord(Room room) {
        return room.ended && !hiddenShows.getOrDefault(room.anchorUid, Set.of()).contains(room.showId);
    }
    /** family uid -> (uid -> message) of the applications to join it. */
    public final Map<String, Map<String, String>> familyApplications = new LinkedHashMap<>();

    /** Today's day number (UTC), the unit of the check-in. */
    public static long today() {
        return System.currentTimeMillis() / 86_400_000L;
    }

    /** Days checked in so far in the user's running 7-day cycle (a missed day starts a new one). */
    public synchronized int signInStreak(User user) {
        List<Long> days = signIns.getOrDefault(user.uid, new ArrayList<>());
        int streak = 0;
        long expect = days.contains(today()) ? today() : today() - 1;
        for (int i = days.size() - 1; i >= 0 && days.get(i) == expect; i--, expect--) {
            streak++;
        }
        return streak == 0 ? 0 : (streak - 1) % 7 + 1;
    }

    /** Whether a newbie task is finished for a user: recorded, or its rule holds. */
    public synchronized boolean taskFinished(User user, NewbieTask task) {
        if (finishedTasks.getOrDefault(user.uid, new LinkedHashSet<>()).contains(task.name)) {
            return true;
        }
        switch (task.name) {
            case "check_in":
                return signIns.containsKey(user.uid) && !signIns.get(user.uid).isEmpty();
            case "follow":
                return !user.following.isEmpty();
            default:
                return false;
        }
    }

    // ---- floating activity icons, forbidden words, share lottery, family limits ----

    /**
     * Activity entrances (ActivityEntranceInfo JSON: icon_id, items, size...): one with a
     * channel_name belongs to that home tab, one without to the live rooms.
     */
    public final List<Map<String, Object>> floatingIcons = new ArrayList<>();
    /** Forbidden-word rules the app checks before sending: 1 = live chat, 2 = messages -> regular expressions. */
    public final Map<Integer, List<String>> forbiddenWords = new LinkedHashMap<>();
    /** Whether a shared live room earns a spin of the share lottery. */
    public boolean shareLotteryOn = true;
    /** Coins of the share lottery wheel's fields, clockwise (0 = nothing won); spins go round them in turn. */
    public final List<Integer> shareLotteryPrizes = new ArrayList<>(java.util.Arrays.asList(10, 0, 50, 0, 100, 0));
    /** uid -> share lottery spins used. */
    public final Map<String, Integer> shareLotterySpins = new LinkedHashMap<>();
    /** Most members (and managers) a family may have. */
    public int familyMemberMax = 100;
    public int familyAdminMax = 5;

    // ---- quiz shows, family group chats, submitted action records ----

    /** A question of a quiz show: its text, its three options, the right one and each player's answer. */
    public static class QuizQuestion {
        public String text;
        public final List<String> options = new ArrayList<>();
        /** The right option, 1 = the first. */
        public int answer;
        /** uid -> the option the user answered (/api/quiz/answer/), 0 = none chosen in time. */
        public final Map<String, Integer> answers = new LinkedHashMap<>();
    }

    /**
     * The quiz show of a quiz room: its questions in order, how many of them were asked, and
     * whether the last one asked has had its answer told (no more answers then).
     */
    public static class Quiz {
        public final List<QuizQuestion> questions = new ArrayList<>();
        public int asked;
        public boolean answerTold;
    }

    /** room id -> the quiz show run in the room (the room is a quiz room). */
    public final Map<String, Quiz> quizzes = new LinkedHashMap<>();

    /** Adds a question (`answer` its right option, 1 = the first) to the room's quiz show, which makes the room a quiz room. */
    public synchronized QuizQuestion addQuizQuestion(Room room, String text, int answer, String... options) {
        QuizQuestion question = new QuizQuestion();
        question.text = text;
        question.answer = answer;
        question.options.addAll(java.util.Arrays.asList(options));
        quizzes.computeIfAbsent(room.roomId, id -> new Quiz()).questions.add(question);
        return question;
    }

    /** A family's group chat: its messages (toUid the family's uid), and the owner's notice with who liked it. */
    public static class GroupChat {
        public final List<PrivateMessage> messages = new ArrayList<>();
        public String notice = "";
        public int noticeId;
        public long noticeTime;
        public final Set<String> noticeLikes = new LinkedHashSet<>();
        /** uid -> id of the newest message the member's list of the chat showed */
        public final Map<String, Long> readUpTo = new LinkedHashMap<>();
    }

    /** family uid -> the family's group chat */
    public final Map<String, GroupChat> groupChats = new LinkedHashMap<>();

    public synchronized GroupChat groupChat(Family family) {
        return groupChats.computeIfAbsent(family.uid, uid -> new GroupChat());
    }

    /** A text message from a member to the family's group chat, as if sent with /api/msg/send/v2/. */
    public synchronized PrivateMessage addGroupMessage(Family family, User from, String content, String clientId) {
        GroupChat chat = groupChat(family);
        PrivateMessage message = new PrivateMessage();
        message.id = chat.messages.size() + 1;
        message.fromUid = from.uid;
        message.toUid = family.uid;
        message.content = content;
        message.clientId = clientId == null ? newId("c") : clientId;
        message.time = System.currentTimeMillis() / 1000;
        chat.messages.add(message);
        return message;
    }

    /** The action records the app submitted (/api/opt/actions/submit/), each as sent. */
    public final List<Object> submittedActions = new ArrayList<>();
}
