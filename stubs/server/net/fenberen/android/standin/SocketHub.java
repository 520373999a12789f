// Stand-in for the app's server (not available): the websocket side of StandInServer. It reads
// the app's SocketMessage JSON ({"command","param","msg_id","data":{...}}) and answers each
// command from ServerState: CONN AUTH binds the connection to the user named by uid + auth_key
// and answers with that user's state; CONN JOIN/RESUME/PAUSE/LEAVE move the user in and out of a
// room; MSG MSG/LIKE are stored and pushed to everyone in the room; MNY MSG (a danmaku) is charged,
// kept and pushed the same way; a quick comment offered to a room goes as OPT QUICK_COMMENT, the
// baseball event's comments on a game as OPT BASEBALL_COMMENTS, a quiz room's next question and its
// answer as QUIZ SIGNAL, the end of a show's baseball event as OPT BASEBALL_END; MNY
// GIFT moves coins from the sender to the anchor (refused when the balance is too low) and is
// pushed to the room; BAG
// answers the coin balance; OPT BAN/UNBAN (by the room's anchor) change who may stay in a room.
// Answers to a sent message are data.type "response" with the same msg_id; pushes are "normal".
// Refusals carry the app's error codes where it has one (20000 not authenticated, 20001 not in
// the room, 20004 banned, 20100 not enough coins).
package net.fenberen.android.standin;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class SocketHub {

    private final StandInServer server;
    private final ServerState state;
    private final List<Connection> connections = new CopyOnWriteArrayList<>();
    private final AtomicLong trackIds = new AtomicLong(1);

    SocketHub(StandInServer server, ServerState state) {
        this.server = server;
        this.state = state;
    }

    WebSocketListener newConnection(StandInServer.Params params, ServerState.User sessionUser) {
        return new Connection(sessionUser);
    }

    void closeAll() {
        for (Connection connection : connections) {
            if (connection.socket != null) {
                connection.socket.close(1001, "server shutdown");
            }
        }
        connections.clear();
    }

    /** Connections whose user is in the given room. */
    private List<Connection> inRoom(String roomId) {
        List<Connection> result = new ArrayList<>();
        for (Connection connection : connections) {
            ServerState.User user = connection.user;
            if (user != null && roomId != null && roomId.equals(user.roomId)) {
                result.add(connection);
            }
        }
        return result;
    }

    private Map<String, Object> data(String type) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("track_id", "t" + trackIds.getAndIncrement());
        data.put("type", type);
        data.put("err_code", 0);
        return data;
    }

    private static Map<String, Object> message(String command, String param, String msgId, Map<String, Object> data) {
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("command", command);
        message.put("param", param);
        message.put("msg_id", msgId);
        message.put("data", data);
        message.put("timestamp", String.format(java.util.Locale.US, "%f", System.currentTimeMillis() / 1000.0));
        return message;
    }

    private void push(ServerState.Room room, String command, String param, Map<String, Object> body) {
        for (Connection connection : inRoom(room.roomId)) {
            Map<String, Object> data = data("normal");
            data.putAll(body);
            connection.send(message(command, param, "s" + trackIds.get(), data));
        }
    }

    /**
     * The server offers everyone in a room a quick comment to send with one tap (OPT
     * QUICK_COMMENT); a higher priority replaces a lower one shown; shown for displaySeconds.
     */
    public void offerQuickComment(ServerState.Room room, String comment, long priority, int displaySeconds) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("room_id", room.roomId);
        body.put("comment", comment);
        body.put("priority", priority);
        body.put("display_time", displaySeconds);
        push(room, "OPT", "QUICK_COMMENT", body);
    }

    /**
     * The baseball event comments on a player's game to everyone in the room (OPT
     * BASEBALL_COMMENTS): command_type "1" a score, "2" a hit, any other a baseball gift sent.
     */
    public void commentOnBaseball(ServerState.Room room, ServerState.User player, String commandType, String comment) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("room_id", room.roomId);
        body.put("uid", player.uid);
        body.put("user", server.userJson(player, null));
        body.put("command_type", commandType);
        body.put("msg", comment);
        push(room, "OPT", "BASEBALL_COMMENTS", body);
    }

    /**
     * The quiz show of a quiz room asks its next question: everyone in the room gets QUIZ SIGNAL
     * "question" and fetches it (/api/quiz/question/).
     */
    public void askQuizQuestion(ServerState.Room room) {
        Map<String, Object> body = new LinkedHashMap<>();
        synchronized (state) {
            ServerState.Quiz quiz = state.quizzes.get(room.roomId);
            if (quiz == null || quiz.asked == quiz.questions.size()) {
                throw new IllegalStateException("no question left in the quiz of room " + room.roomId);
            }
            quiz.asked++;
            quiz.answerTold = false;
            body.put("round", quiz.asked);
        }
        body.put("room_id", room.roomId);
        body.put("signal", "question");
        push(room, "QUIZ", "SIGNAL", body);
    }

    /**
     * The quiz show tells the right answer of the question it asked last: no more answers are
     * taken, and everyone in the room gets QUIZ SIGNAL "result" and fetches their own result
     * (/api/quiz/question/).
     */
    public void tellQuizAnswer(ServerState.Room room) {
        Map<String, Object> body = new LinkedHashMap<>();
        synchronized (state) {
            ServerState.Quiz quiz = state.quizzes.get(room.roomId);
            if (quiz == null || quiz.asked == 0) {
                throw new IllegalStateException("no question asked in the quiz of room " + room.roomId);
            }
            quiz.answerTold = true;
            body.put("round", quiz.asked);
        }
        body.put("room_id", room.roomId);
        body.put("signal", "result");
        push(room, "QUIZ", "SIGNAL", body);
    }

    /**
     * The show's baseball event ends: everyone in the room gets OPT BASEBALL_END
     * (BaseBallEndModel) with the anchor and the MVP, the viewer whose hits went farthest.
     */
    public void endBaseballEvent(ServerState.Room room) {
        Map<String, Object> body = new LinkedHashMap<>();
        synchronized (state) {
            String mvp = null;
            for (Map.Entry<String, Long> hits : room.baseballDistances.entrySet()) {
                if (mvp == null || hits.getValue() > room.baseballDistances.get(mvp)) {
                    mvp = hits.getKey();
                }
            }
            body.put("room_id", room.roomId);
            body.put("anchor", server.userJson(state.user(room.anchorUid), null));
            body.put("mvp", mvp == null ? null : server.userJson(state.user(mvp), null));
            body.put("msg", "The baseball event has ended");
        }
        push(room, "OPT", "BASEBALL_END", body);
    }

    /** Whether the user has a connection signed in with CONN AUTH (pushes can reach the app). */
    public boolean isOnline(String uid) {
        for (Connection connection : connections) {
            if (connection.user != null && connection.user.uid.equals(uid) && connection.socket != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Handles a command as if another client of the given user had sent it over its own
     * connection (another viewer's gift or comment in a room); its answer goes nowhere.
     *
     * @return null, or why the command was refused
     */
    public String sendAs(ServerState.User user, String command, String param, Map<String, Object> data) {
        Connection other = new Connection(user);
        return other.handle(command, param, StandInServer.MAPPER.valueToTree(data), data("response"));
    }

    /** Pushes to every connection signed in as the user; @return how many were pushed to. */
    int pushToUser(String uid, String command, String param, Map<String, Object> body) {
        int pushed = 0;
        for (Connection connection : connections) {
            if (connection.user != null && connection.user.uid.equals(uid) && connection.socket != null) {
                Map<String, Object> data = data("normal");
                data.putAll(body);
                connection.send(message(command, param, "s" + trackIds.get(), data));
                pushed++;
            }
        }
        return pushed;
    }

    final class Connection extends WebSocketListener {
        WebSocket socket;
        ServerState.User user;

        Connection(ServerState.User sessionUser) {
            this.user = sessionUser;
        }

        void send(Map<String, Object> message) {
            try {
                socket.send(StandInServer.MAPPER.writeValueAsString(message));
            } catch (Exception ignore) {
            }
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            socket = webSocket;
            connections.add(this);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            JsonNode in;
            try {
                in = StandInServer.MAPPER.readTree(text);
            } catch (Exception e) {
                return;
            }
            String command = in.path("command").asText("");
            String param = in.path("param").asText("");
            String msgId = in.path("msg_id").asText("");
            JsonNode data = in.path("data");
            if (command.equals("RESP")) {
                // The app's acknowledgement of a message it received.
                return;
            }
            Map<String, Object> answer = data("response");
            String error = handle(command, param, data, answer);
            if (error != null) {
                // The app's socket error codes: 20000 not authenticated (the app re-sends after
                // CONN AUTH), 20001 not in the room (re-sent after CONN JOIN), 20004 banned in the
                // room, 20100 not enough coins.
                answer.put("err_code", error.equals("not authenticated") ? 20000
                        : error.equals("not in the room") ? 20001
                        : error.equals("banned") ? 20004
                        : error.equals("not enough coins") ? 20100 : StandInServer.CODE_REFUSED);
                answer.put("err_msg", error);
            }
            send(message(command, param, msgId, answer));
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            // The app closed its side (it does so before reconnecting): answer with a close, as a
            // websocket server must, so that the app's socket ends and it opens a new one.
            connections.remove(this);
            webSocket.close(1000, null);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            connections.remove(this);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            connections.remove(this);
        }

        /** @return null, or why the command was refused */
        private String handle(String command, String param, JsonNode data, Map<String, Object> answer) {
            if (command.equals("CONN") && param.equals("AUTH")) {
                ServerState.User claimed = state.user(data.path("uid").asText(null));
                if (claimed == null || !claimed.authKey.equals(data.path("auth_key").asText(""))) {
                    return "auth failed";
                }
                user = claimed;
                answer.put("uid", user.uid);
                answer.put("user", server.userJson(user, user));
                if (user.roomId != null) {
                    answer.put("room_id", user.roomId);
                }
                return null;
            }
            if (user == null) {
                return "not authenticated";
            }
            // The app sends an empty room_id with commands for the room it is in.
            String roomId = data.path("room_id").asText("");
            ServerState.Room room = state.rooms.get(roomId.isEmpty() && user.roomId != null ? user.roomId : roomId);
            switch (command + " " + param) {
                case "CONN JOIN":
                case "CONN RESUME": {
                    if (room == null || !room.live) {
                        return "no such show";
                    }
                    if (room.banned.contains(user.uid)) {
                        return "banned";
                    }
                    state.join(user, room.roomId);
                    answer.put("room_id", room.roomId);
                    answer.put("show_id", room.showId);
                    Map<String, Object> body = new LinkedHashMap<>();
                    body.put("room_id", room.roomId);
                    body.put("user", server.userJson(user, null));
                    push(room, "CONN", "JOIN", body);
                    return null;
                }
                case "CONN PAUSE":
                case "CONN LEAVE": {
                    if (room != null) {
                        Map<String, Object> body = new LinkedHashMap<>();
                        body.put("room_id", room.roomId);
                        body.put("user", server.userJson(user, null));
                        push(room, "CONN", "LEAVE", body);
                    }
                    state.leave(user);
                    return null;
                }
                case "MSG MSG":
                case "MSG LIKE": {
                    if (room == null || !room.viewers.contains(user.uid) && !user.uid.equals(room.anchorUid)) {
                        return "not in the room";
                    }
                    if (room.banned.contains(user.uid)) {
                        return "banned";
                    }
                    Map<String, Object> body = new LinkedHashMap<>();
                    body.put("room_id", room.roomId);
                    body.put("sender", server.userJson(user, null));
                    // The app reads the sender of a room message from uid and user.
                    body.put("uid", user.uid);
                    body.put("user", server.userJson(user, null));
                    if (param.equals("MSG")) {
                        String text = data.path("msg").asText("");
                        Object max = state.clientConfig.get("maximum_live_comment_length");
                        if (max instanceof Number && text.length() > ((Number) max).intValue()) {
                            return "message too long";
                        }
                        state.addMessage(room, user, text);
                        body.put("msg", text);
                    } else {
                        synchronized (state) {
                            room.likes += Math.max(1, data.path("count").asInt(1));
                            body.put("count", room.likes);
                            // The avatar the liker picked (SocketMessageData.likeType).
                            body.put("like_type1", data.path("like_type1").asInt(0));
                        }
                    }
                    push(room, "MSG", param, body);
                    return null;
                }
                case "MNY MSG": {
                    // A danmaku: a paid comment, kept and pushed to the room as MNY MSG.
                    if (room == null || !room.viewers.contains(user.uid) && !user.uid.equals(room.anchorUid)) {
                        return "not in the room";
                    }
                    if (room.banned.contains(user.uid)) {
                        return "banned";
                    }
                    String text = data.path("msg").asText("");
                    String refused = state.sendDanmaku(user, room, text);
                    answer.put("user", server.userJson(user, user));
                    if (refused != null) {
                        return refused;
                    }
                    Map<String, Object> body = new LinkedHashMap<>();
                    body.put("room_id", room.roomId);
                    body.put("uid", user.uid);
                    body.put("user", server.userJson(user, null));
                    body.put("msg", text);
                    push(room, "MNY", "MSG", body);
                    return null;
                }
                case "MNY GIFT": {
                    if (room == null) {
                        return "not in a room";
                    }
                    ServerState.GiftItem gift = state.gifts.get(data.path("gift_id").asText(""));
                    int count = data.path("count").asInt(1);
                    if (gift != null) {
                        // The app reads the gift of every MNY GIFT message, its answer included.
                        answer.put("gift", server.giftJson(gift));
                    }
                    String refused = state.sendGift(user, room, gift, count);
                    if (refused != null) {
                        answer.put("user", server.userJson(user, user));
                        return refused;
                    }
                    answer.put("user", server.userJson(user, user));
                    Map<String, Object> body = new LinkedHashMap<>();
                    body.put("room_id", room.roomId);
                    body.put("gift_id", gift.id);
                    body.put("count", count);
                    body.put("gift", server.giftJson(gift));
                    body.put("sender", server.userJson(user, null));
                    body.put("uid", user.uid);
                    body.put("user", server.userJson(user, null));
                    // The sender's combo (slot) state, as the app sent it.
                    body.put("item_id", data.path("item_id").asText(""));
                    body.put("start_count", data.path("start_count").asInt(0));
                    body.put("combo_count", data.path("combo_count").asInt(count));
                    push(room, "MNY", "GIFT", body);
                    return null;
                }
                case "OPT BAN":
                case "OPT UNBAN": {
                    if (room == null || !user.uid.equals(room.anchorUid)) {
                        return "only the anchor can do this";
                    }
                    String target = data.path("t_uid").asText(data.path("uid").asText(""));
                    synchronized (state) {
                        if (param.equals("BAN")) {
                            room.banned.add(target);
                        } else {
                            room.banned.remove(target);
                        }
                    }
                    Map<String, Object> body = new LinkedHashMap<>();
                    body.put("room_id", room.roomId);
                    body.put("t_uid", target);
                    body.put("is_banned", param.equals("BAN"));
                    push(room, "OPT", param, body);
                    return null;
                }
                case "BAG GIFT": {
                    if (room == null) {
                        return "not in a room";
                    }
                    String refused = state.sendBagGift(user, room, data.path("mid").asText(""), data.path("count").asInt(1));
                    answer.put("user", server.userJson(user, user));
                    return refused;
                }
                default:
                    if (command.equals("BAG")) {
                        answer.put("user", server.userJson(user, user));
                        return null;
                    }
                    return "unknown command " + command + " " + param;
            }
        }
    }
}
