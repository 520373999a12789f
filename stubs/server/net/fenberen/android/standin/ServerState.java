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
        public int level = 1;
        public String roomId;
        public final Set<String> following = new LinkedHashSet<>();
        public final Set<String> followers = new LinkedHashSet<>();
        public final Set<String> blocked = new LinkedHashSet<>();
    }

    public static class Room {
        public String roomId;
        public String showId;
        public String anchorUid;
        public String name;
        public boolean live = true;
        public long credits;
        public int likes;
        public int totalViewers;
        public final Set<String> viewers = new LinkedHashSet<>();
        public final Set<String> banned = new LinkedHashSet<>();
        public final List<Message> messages = new ArrayList<>();
    }

    public static class Message {
        public String fromUid;
        public String text;
        public long time;
    }

    public static class GiftItem {
        public String id;
        public String name;
        public long price;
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
    /** Coins an anonymous user starts with. */
    public long startingCoins = 100;
    /** App-log events received, one entry per report body (already un-gzipped). */
    public final List<String> appLogReports = new ArrayList<>();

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
        User anchor = users.get(room.anchorUid);
        if (anchor != null) {
            anchor.receivedCredits += cost;
        }
        room.credits += cost;
        return null;
    }
}
