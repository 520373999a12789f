// Part of the stand-in for the app's server (not available): live room routes beside the ones in
// StandInServer: the quick comments offered after a gift (/api/opt/quick_comments/,
// live.quickcomment.QuickCommentListData) and an invited anchor's answer to a PK invitation
// (/api/live/link/ack_invite/, bean.AckInviteFriendBean; an accepted invitation starts a PK:
// both anchors get LINK PK_START, live.pk.PKLiveInfo, over the websocket once the answer is back,
// and LINK PK_END, live.pk.PKEndInfo, when its ServerState.pkSeconds are up; a side's score is
// what its room got in gifts since the start), a PK's state (/api/live/link/pk_update/), a show's
// screenshot's short link (/api/live/screenshot_share_url/), a room's
// viewers and credits (/api/live/extra_info/, bean.LiveExtraInfoData), and whether a user may
// schedule another show (/api/calendar/pre_create/); a quiz room's question, a user's answer and
// result, and the hourly
// lucky time and lottery a room polls for (quizAndRoomPolls); the room's danmakus, gift time and
// lucky time, and a viewer's deposit bonus (roomEventsAndBonus).
// Answers are computed from ServerState and the request.
package net.fenberen.android.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;

final class LiveRoomRoutes {

    private static final ScheduledExecutorService LATER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "stand-in pk");
        thread.setDaemon(true);
        return thread;
    });

    private final StandInServer server;
    private final ServerState state;
    private final SocketHub hub;

    LiveRoomRoutes(StandInServer server, ServerState state, SocketHub hub) {
        this.server = server;
        this.state = state;
        this.hub = hub;
    }

    /** The answer for a path these routes cover, or null. */
    MockResponse answer(String path, StandInServer.Params params, ServerState.User me) {
        MockResponse quizOrPolls = quizAndRoomPolls(path, params, me);
        if (quizOrPolls != null) {
            return quizOrPolls;
        }
        MockResponse eventOrBonus = roomEventsAndBonus(path, params);
        if (eventOrBonus != null) {
            return eventOrBonus;
        }
        switch (path) {
            case "/api/opt/quick_comments/": {
                List<Object> gifts = new ArrayList<>();
                synchronized (state) {
                    for (Map.Entry<String, List<String>> entry : state.giftQuickComments.entrySet()) {
                        List<Object> comments = new ArrayList<>();
                        for (String text : entry.getValue()) {
                            Map<String, Object> comment = new LinkedHashMap<>();
                            comment.put("comment", text);
                            comment.put("priority", 1);
                            comments.add(comment);
                        }
                        Map<String, Object> gift = new LinkedHashMap<>();
                        gift.put("gift_id", entry.getKey());
                        gift.put("delay_time", 0);
                        gift.put("display_time", 5);
                        gift.put("comments", comments);
                        gifts.add(gift);
                    }
                }
                Map<String, Object> list = new LinkedHashMap<>();
                list.put("gift", gifts);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("quick_comments", list);
                return StandInServer.ok(data);
            }
            case "/api/calendar/pre_create/": {
                // prenotice.model.CheckPreNoticePermissionResponse: a new scheduled show (id 0)
                // may be made while the user has fewer than maxUpcomingSchedules upcoming.
                if (me == null) {
                    return StandInServer.wrapper(StandInServer.CODE_NOT_LOGGED_IN, "not logged in", null);
                }
                int upcoming = 0;
                synchronized (state) {
                    for (ServerState.Schedule schedule : state.schedules.values()) {
                        if (schedule.uid.equals(me.uid) && schedule.startTime * 1000L > System.currentTimeMillis()) {
                            upcoming++;
                        }
                    }
                    if (upcoming >= state.maxUpcomingSchedules) {
                        return StandInServer.wrapper(StandInServer.CODE_REFUSED,
                                "at most " + state.maxUpcomingSchedules + " scheduled shows", null);
                    }
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("calendar_id", 0);
                return StandInServer.ok(data);
            }
            case "/api/live/link/ack_invite/": {
                if (me == null) {
                    return StandInServer.wrapper(StandInServer.CODE_NOT_LOGGED_IN, "not logged in", null);
                }
                String trackId = params.get("link_track_id");
                ServerState.User red = state.user(params.get("red_uid"));
                ServerState.Pk pk;
                synchronized (state) {
                    if (red == null || !state.pkInvites.contains(red.uid + " -> " + me.uid + ": " + trackId)) {
                        return StandInServer.wrapper(StandInServer.CODE_NOT_FOUND, "no such invitation", null);
                    }
                    state.pkInvites.remove(red.uid + " -> " + me.uid + ": " + trackId);
                    Map<String, Object> data = new LinkedHashMap<>();
                    data.put("link_track_id", trackId);
                    if (!"1".equals(params.get("accept"))) {
                        state.pkRefusals.add(me.uid + " refused " + red.uid + ": " + trackId);
                        data.put("success", 1);
                        data.put("link_id", "");
                        return StandInServer.ok(data);
                    }
                    ServerState.Room redRoom = liveRoom(red);
                    ServerState.Room blueRoom = liveRoom(me);
                    if (redRoom == null || blueRoom == null) {
                        return StandInServer.wrapper(StandInServer.CODE_REFUSED, "not live", null);
                    }
                    pk = new ServerState.Pk();
                    pk.linkId = state.newId("link");
                    pk.trackId = trackId;
                    pk.redUid = red.uid;
                    pk.blueUid = me.uid;
                    pk.redRoomId = redRoom.roomId;
                    pk.blueRoomId = blueRoom.roomId;
                    pk.redStartCredits = redRoom.credits;
                    pk.blueStartCredits = blueRoom.credits;
                    pk.shutdown = System.currentTimeMillis() / 1000 + state.pkSeconds;
                    state.pks.put(pk.linkId, pk);
                    data.put("success", 1);
                    data.put("link_id", pk.linkId);
                    // The PK starts for both anchors once this answer has reached the app.
                    ServerState.User blue = me;
                    LATER.schedule(() -> {
                        hub.pushToUser(red.uid, "LINK", "PK_START", pkStart(pk, redRoom));
                        hub.pushToUser(blue.uid, "LINK", "PK_START", pkStart(pk, blueRoom));
                    }, 300, TimeUnit.MILLISECONDS);
                    LATER.schedule(() -> endPk(pk), state.pkSeconds * 1000 + 300, TimeUnit.MILLISECONDS);
                    return StandInServer.ok(data);
                }
            }
            case "/api/live/link/pk_update/": {
                ServerState.Pk pk = state.pks.get(params.get("link_id"));
                ServerState.Room room = state.rooms.get(params.get("room_id"));
                synchronized (state) {
                    if (pk == null || room == null
                            || !room.roomId.equals(pk.redRoomId) && !room.roomId.equals(pk.blueRoomId)) {
                        return StandInServer.wrapper(StandInServer.CODE_NOT_FOUND, "no such PK", null);
                    }
                    return StandInServer.ok(pkStart(pk, room));
                }
            }
            case "/api/live/screenshot_share_url/": {
                // bean.ShareUrl: the short link of a show's screenshot, the picture uploaded to
                // /api/common/upload_image/ (screenshot_uri).
                ServerState.Room room = state.rooms.get(params.get("room_id"));
                String picture = params.get("screenshot_uri");
                if (room == null || !room.showId.equals(params.get("show_id")) || picture == null
                        || !picture.startsWith(server.url() + "/image/")) {
                    return StandInServer.wrapper(StandInServer.CODE_NOT_FOUND, "no such show or picture", null);
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("short_url", server.url() + "/s/live/" + room.roomId + "/screenshot/"
                        + picture.substring(picture.lastIndexOf('/') + 1));
                return StandInServer.ok(data);
            }
            case "/api/live/extra_info/": {
                // The room (t_uid, else by show_id): its viewers but the anchor, and the credits.
                ServerState.Room room = state.rooms.get(params.get("t_uid"));
                synchronized (state) {
                    for (ServerState.Room each : state.rooms.values()) {
                        if (room == null && each.showId.equals(params.get("show_id"))) {
                            room = each;
                        }
                    }
                    if (room == null) {
                        return StandInServer.wrapper(StandInServer.CODE_NOT_FOUND, "no such room", null);
                    }
                    List<Object> users = new ArrayList<>();
                    for (String uid : room.viewers) {
                        if (!uid.equals(room.anchorUid)) {
                            users.add(server.userJson(state.user(uid), me));
                        }
                    }
                    Map<String, Object> userInfo = new LinkedHashMap<>();
                    userInfo.put("total", users.size());
                    userInfo.put("users", users);
                    userInfo.put("has_more", false);
                    Map<String, Object> anchorCredits = new LinkedHashMap<>();
                    anchorCredits.put("total_received_credits", state.user(room.anchorUid).receivedCredits);
                    anchorCredits.put("daily_total_received_credits", state.receivedToday(state.user(room.anchorUid)));
                    Map<String, Object> credits = new LinkedHashMap<>();
                    credits.put("t_uid", anchorCredits);
                    if (me != null) {
                        Map<String, Object> mine = new LinkedHashMap<>();
                        mine.put("credits", me.coins);
                        credits.put("uid", mine);
                    }
                    Map<String, Object> data = new LinkedHashMap<>();
                    data.put("user_info", userInfo);
                    data.put("credits_info", credits);
                    return StandInServer.ok(data);
                }
            }
            default:
                return null;
        }
    }

    /**
     * The question asked last in the quiz show of the user's room (/api/quiz/question/,
     * live.dati.bean.QuestionResponse: msg_type 0, a question, and once its answer was told msg_type
     * 1, the user's result), a user's answer to it (/api/quiz/answer/, live.dati.bean.QuizAnswer:
     * err_code 0 taken, else why not), and what a room polls: the hourly
     * rank's lucky time (/api/live/lucky_info/hour_rank_lucky_info/, bean.HourRankLuckyInfoData;
     * state 0, none runs here) and the hourly lottery (/api/events_v2/common/live_polling/,
     * bean.HourLotteryData; none runs here). Null = not one of them.
     */
    private MockResponse quizAndRoomPolls(String path, StandInServer.Params params, ServerState.User me) {
        switch (path) {
            case "/api/quiz/question/": {
                Map<String, Object> data = new LinkedHashMap<>();
                synchronized (state) {
                    ServerState.Quiz quiz = me == null || me.roomId == null ? null : state.quizzes.get(me.roomId);
                    if (quiz == null || quiz.asked == 0) {
                        return StandInServer.wrapper(StandInServer.CODE_NOT_FOUND, "no question asked in this room", null);
                    }
                    ServerState.QuizQuestion asked = quiz.questions.get(quiz.asked - 1);
                    Map<String, Object> question = new LinkedHashMap<>();
                    question.put("question_id", quiz.asked);
                    question.put("issue_id", quiz.asked);
                    question.put("question", asked.text);
                    question.put("options", asked.options);
                    int status = quizStatus(quiz, me.uid, quiz.asked - 1);
                    int[] selector = new int[asked.options.size()];
                    int players = 0;
                    int outBefore = 0;
                    for (String uid : quiz.questions.get(0).answers.keySet()) {
                        players++;
                        outBefore += quizStatus(quiz, uid, quiz.asked - 1) == 2 ? 1 : 0;
                    }
                    for (int answer : asked.answers.values()) {
                        if (answer > 0 && answer <= selector.length) {
                            selector[answer - 1]++;
                        }
                    }
                    Map<String, Object> stats = new LinkedHashMap<>();
                    stats.put("selector", selector);
                    // The share of the players who were out before this question (what a player out now beat).
                    stats.put("beats", players == 0 ? 0 : 100 * outBefore / players);
                    data.put("msg_type", quiz.answerTold ? 1 : 0);
                    data.put("round_count", quiz.questions.size());
                    data.put("can_participate", status == 1 ? 1 : 0);
                    data.put("participate_status", status);
                    data.put("participate_count", players - outBefore);
                    data.put("question", question);
                    data.put("stats", stats);
                    if (quiz.answerTold) {
                        Integer answer = asked.answers.get(me.uid);
                        data.put("correct_answer", asked.answer);
                        data.put("user_answer", answer == null ? 0 : answer);
                        data.put("passed", status == 1 && answer != null && answer == asked.answer ? 1 : 0);
                    }
                }
                return StandInServer.ok(data);
            }
            case "/api/quiz/answer/": {
                // Taken once per user and question, while the question is open and the user still plays.
                if (me == null) {
                    return StandInServer.wrapper(StandInServer.CODE_NOT_LOGGED_IN, "not logged in", null);
                }
                Map<String, Object> data = new LinkedHashMap<>();
                synchronized (state) {
                    ServerState.Quiz quiz = me.roomId == null ? null : state.quizzes.get(me.roomId);
                    String refusal = null;
                    if (quiz == null || quiz.asked == 0 || quiz.answerTold
                            || !String.valueOf(quiz.asked).equals(params.get("issue_id"))) {
                        refusal = "the question is closed";
                    } else if (quizStatus(quiz, me.uid, quiz.asked - 1) != 1) {
                        refusal = "you are out of this quiz";
                    } else if (quiz.questions.get(quiz.asked - 1).answers.containsKey(me.uid)) {
                        refusal = "you have answered this question";
                    } else {
                        quiz.questions.get(quiz.asked - 1).answers.put(me.uid,
                                params.get("answer") == null ? 0 : Integer.parseInt(params.get("answer")));
                    }
                    data.put("err_code", refusal == null ? 0 : StandInServer.CODE_REFUSED);
                    data.put("err_msg", refusal == null ? "" : refusal);
                }
                return StandInServer.ok(data);
            }
            case "/api/live/lucky_info/hour_rank_lucky_info/": {
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("hour_list_lucky_state", 0);
                info.put("hour_list_lucky_count_down", 0);
                info.put("hour_list_display_msg", "");
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("hour_rank_lucky_info", info);
                return StandInServer.ok(data);
            }
            case "/api/events_v2/common/live_polling/":
                return StandInServer.ok(new LinkedHashMap<>());
            default:
                return null;
        }
    }

    /**
     * Where a user stands in a quiz at the question of that index (live.dati.bean.QuestionResponse
     * participate_status): 1 plays it (every question before it answered right; all play the
     * first), 2 out (one answered wrong or not at all), 0 not playing (the first not answered).
     */
    private static int quizStatus(ServerState.Quiz quiz, String uid, int index) {
        if (index > 0 && !quiz.questions.get(0).answers.containsKey(uid)) {
            return 0;
        }
        for (int i = 0; i < index; i++) {
            ServerState.QuizQuestion question = quiz.questions.get(i);
            if (!Integer.valueOf(question.answer).equals(question.answers.get(uid))) {
                return 2;
            }
        }
        return 1;
    }

    /**
     * What a room asks on entering and polls: the show's danmakus (/api/events_v2/gw_barrage/,
     * bean.DanmuEventBean: the paid bullet comments sent in the room, oldest first), its gift time
     * (/api/events_v2/gw_battle/gw_sync/, bean.GwSyncInfo: the room's viewers; no gift time runs
     * here) and lucky time (/api/live/lucky_info/, bean.CurrentLuckyInfoData; state 0, none runs
     * here), and a user's extra fields (/api/user/extra_fields_str_info/, ChargeBonusResponse:
     * first_second_deposit_info, status 0 as no deposit bonus runs here, like the recharge
     * banner). Null = not one of them.
     */
    private MockResponse roomEventsAndBonus(String path, StandInServer.Params params) {
        switch (path) {
            case "/api/events_v2/gw_barrage/":
            case "/api/events_v2/gw_battle/gw_sync/": {
                ServerState.Room room = state.rooms.get(params.get("room_id"));
                if (room == null || !room.showId.equals(params.get("show_id"))) {
                    return StandInServer.wrapper(StandInServer.CODE_NOT_FOUND, "no such show", null);
                }
                Map<String, Object> data = new LinkedHashMap<>();
                synchronized (state) {
                    if (path.contains("gw_sync")) {
                        data.put("total_people", room.viewers.size());
                        data.put("total_gift_time", 0);
                        data.put("cur_gift_time", 0);
                        data.put("is_gift_time", 0);
                        data.put("is_gw_gift", 0);
                        return StandInServer.ok(data);
                    }
                    List<Object> danmakus = new ArrayList<>();
                    for (ServerState.Message message : room.messages) {
                        ServerState.User from = state.user(message.fromUid);
                        if (message.danmaku && from != null) {
                            Map<String, Object> danmaku = new LinkedHashMap<>();
                            danmaku.put("message", message.text);
                            danmaku.put("user", server.userJson(from, null));
                            danmakus.add(danmaku);
                        }
                    }
                    data.put("list", danmakus);
                }
                return StandInServer.ok(data);
            }
            case "/api/live/lucky_info/": {
                boolean shown = false;
                synchronized (state) {
                    for (ServerState.Room room : state.rooms.values()) {
                        shown |= room.showId.equals(params.get("show_id"));
                    }
                }
                if (!shown) {
                    return StandInServer.wrapper(StandInServer.CODE_NOT_FOUND, "no such show", null);
                }
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("lucky_value", 0);
                info.put("lucky_state", 0);
                info.put("lucky_period", 0);
                info.put("remain_time", 0);
                info.put("lucky_time_threshold", 0);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("current_lucky_info", info);
                return StandInServer.ok(data);
            }
            case "/api/user/extra_fields_str_info/": {
                if (state.user(params.get("t_uid")) == null) {
                    return StandInServer.wrapper(StandInServer.CODE_NOT_FOUND, "no such user", null);
                }
                Map<String, Object> data = new LinkedHashMap<>();
                if (String.valueOf(params.get("extra_fields")).contains("first_second_deposit_info")) {
                    Map<String, Object> deposit = new LinkedHashMap<>();
                    deposit.put("deposit_status", 0);
                    deposit.put("first_deposit_number", 0);
                    deposit.put("second_deposit_number", 0);
                    deposit.put("first_deposit_reward", new ArrayList<>());
                    deposit.put("second_deposit_reward", new ArrayList<>());
                    data.put("first_second_deposit_info", deposit);
                }
                return StandInServer.ok(data);
            }
            default:
                return null;
        }
    }

    /** A side's score: what its room got since the PK started. */
    private long score(ServerState.Pk pk, ServerState.Room room) {
        return room.credits - (room.roomId.equals(pk.redRoomId) ? pk.redStartCredits : pk.blueStartCredits);
    }

    /** The PK's time is up: each anchor gets LINK PK_END with the result from its own side. */
    private void endPk(ServerState.Pk pk) {
        Map<String, Map<String, Object>> ends = new LinkedHashMap<>();
        synchronized (state) {
            pk.ended = true;
            for (String roomId : new String[]{pk.redRoomId, pk.blueRoomId}) {
                ServerState.Room own = state.rooms.get(roomId);
                ServerState.Room oppo = state.rooms.get(roomId.equals(pk.redRoomId) ? pk.blueRoomId : pk.redRoomId);
                Map<String, Object> body = new LinkedHashMap<>();
                body.put("link_id", pk.linkId);
                body.put("room_id", own.roomId);
                body.put("uid", own.anchorUid);
                body.put("show_id", Long.parseLong(own.showId));
                body.put("cv", score(pk, own));
                body.put("oppo_cv", score(pk, oppo));
                body.put("is_winner", score(pk, own) > score(pk, oppo) ? 1 : 0);
                body.put("shutdown", pk.shutdown);
                ends.put(own.anchorUid, body);
            }
        }
        for (Map.Entry<String, Map<String, Object>> end : ends.entrySet()) {
            hub.pushToUser(end.getKey(), "LINK", "PK_END", end.getValue());
        }
    }

    /**
     * The PK from one room's side (LINK PK_START to its anchor, and /pk_update/): live.pk.PKLiveInfo
     * fields plus the link ids SocketMessageData reads; state 1 while it runs, 2 once it ended.
     */
    private Map<String, Object> pkStart(ServerState.Pk pk, ServerState.Room own) {
        ServerState.Room oppoRoom = state.rooms.get(own.roomId.equals(pk.redRoomId) ? pk.blueRoomId : pk.redRoomId);
        ServerState.User oppo = state.user(oppoRoom.anchorUid);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("room_id", own.roomId);
        body.put("link_id", pk.linkId);
        body.put("link_track_id", pk.trackId);
        body.put("oppo_link_track_id", pk.trackId);
        body.put("show_id", Long.parseLong(own.showId));
        body.put("oppo_uid", oppo.uid);
        body.put("oppo_show_id", Long.parseLong(oppoRoom.showId));
        body.put("oppo_user", server.userJson(oppo, null));
        body.put("score", score(pk, own));
        body.put("oppo_score", score(pk, oppoRoom));
        body.put("shutdown", pk.shutdown);
        body.put("state", pk.ended ? 2 : 1);
        if (pk.ended) {
            body.put("is_winner", score(pk, own) > score(pk, oppoRoom) ? 1 : 0);
        }
        return body;
    }

    private ServerState.Room liveRoom(ServerState.User user) {
        for (ServerState.Room room : state.rooms.values()) {
            if (room.live && user.uid.equals(room.anchorUid)) {
                return room;
            }
        }
        return null;
    }
}
