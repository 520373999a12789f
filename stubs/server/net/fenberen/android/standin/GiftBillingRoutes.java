// Part of the stand-in for the app's server (not available): the store's coin packages and
// recharge banner (page.child.gold), and the gift turntable (gift.TurnTableDialog: its slots and
// the user's draws, a draw, the draws banner; dialog.live.LotteryDialog: what an anchor earns from
// it), answered from ServerState in the JSON shapes of the
// app's beans (bean.ProductList, RechargeBannerResponse, TurnTableDialogData, DrawLotteryData,
// LotteryResultMessageData), gifts' animation packages and the baseball event's hits
// (BaseBallModel), a grab of a room's lucky bag (bean.LuckyBagResult), and the pictures the server hands out for gifts, lucky bags, the share
// lottery's wheel and music categories (a plain shape each, drawn here). Coins are sold only through Google Play, which the billing stand-in answers
// "not purchased" unless a test places a purchase: the app's report of one
// (/api/money/google_callback/, billing.BillingResponse) credits its package once per token.
package net.fenberen.android.standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

final class GiftBillingRoutes {

    private final StandInServer server;
    private final ServerState state;

    GiftBillingRoutes(StandInServer server, ServerState state) {
        this.server = server;
        this.state = state;
    }

    /** The answer for a store or turntable path, or null for a path these routes don't cover. */
    MockResponse answer(String path, StandInServer.Params params, RecordedRequest request, ServerState.User me) {
        if (path.startsWith("/gift_res/")) {
            ServerState.GiftItem gift = state.gifts.get(path.substring("/gift_res/".length()).replaceAll("\\.zip/?$", ""));
            return gift == null || gift.frames.isEmpty() ? new MockResponse().setResponseCode(404)
                    : new MockResponse().setHeader("Content-Type", "application/zip").setBody(new Buffer().write(animationPackage(gift)));
        }
        if (path.startsWith("/gift/") || path.startsWith("/static/lucky_bag/") || path.startsWith("/static/share_lottery/")
                || path.startsWith("/static/music_category/")) {
            return picture(path);
        }
        switch (path) {
            case "/api/events_v2/baseball_v2/add_score/": {
                // BaseBallModel: the hit's score, the distance the user's hits in the show add up
                // to (rank), and whether the hit met the show's lucky number.
                ServerState.Room room = state.rooms.get(params.get("room_id"));
                if (me == null || room == null || !room.live) {
                    return StandInServer.wrapper(StandInServer.CODE_REFUSED, "no such show", null);
                }
                long score = Long.parseLong(params.get("score"));
                Map<String, Object> data = new LinkedHashMap<>();
                synchronized (state) {
                    long distance = room.baseballDistances.merge(me.uid, score, Long::sum);
                    boolean lucky = room.baseballLuckyNumber > 0 && score == room.baseballLuckyNumber;
                    data.put("score", score);
                    data.put("rank", distance);
                    data.put("is_lucky", lucky ? 1 : 0);
                    data.put("show_lucky_msg", lucky ? "Lucky number " + score + "!" : "");
                }
                return StandInServer.ok(data);
            }
            case "/api/events/lucky_bag/": {
                // bean.LuckyBagResult of a grab: an equal share of the coins left among the grabs
                // left ("gold"; "empty" once none are left), credited to the user.
                if (me == null) {
                    return StandInServer.wrapper(StandInServer.CODE_NOT_LOGGED_IN, "not logged in", null);
                }
                long now = System.currentTimeMillis() / 1000;
                Map<String, Object> data = new LinkedHashMap<>();
                synchronized (state) {
                    ServerState.LuckyBag bag = null;
                    ServerState.Room bagRoom = null;
                    for (ServerState.Room room : state.rooms.values()) {
                        for (ServerState.LuckyBag b : room.luckyBags) {
                            if (String.valueOf(b.id).equals(params.get("lucky_bag_id"))) {
                                bag = b;
                                bagRoom = room;
                            }
                        }
                    }
                    if (bag == null) {
                        return StandInServer.wrapper(StandInServer.CODE_NOT_FOUND, "no such lucky bag", null);
                    }
                    if (now < bag.startTime + bag.waitingSeconds || now >= bag.endTime) {
                        return StandInServer.wrapper(StandInServer.CODE_REFUSED, "the lucky bag is not open", null);
                    }
                    if (bag.grabbedBy.containsKey(me.uid)) {
                        return StandInServer.wrapper(StandInServer.CODE_REFUSED, "you have grabbed this lucky bag", null);
                    }
                    long won = bag.grabsLeft > 0 ? bag.coins / bag.grabsLeft : 0;
                    bag.coins -= won;
                    bag.grabsLeft = Math.max(0, bag.grabsLeft - 1);
                    bag.grabbedBy.put(me.uid, won);
                    me.coins += won;
                    ServerState.User anchor = state.user(bagRoom.anchorUid);
                    data.put("type", won > 0 ? "gold" : "empty");
                    data.put("has_received", 1);
                    data.put("golds", won);
                    data.put("title", (anchor == null ? "" : anchor.screenName + "'s ") + "lucky bag");
                    data.put("reward", won + " coins");
                    data.put("tip", bag.coins + " coins left in the bag");
                    data.put("image_url", VideoMusicRoutes.imageJson(server.url() + "/static/lucky_bag/" + bag.id + ".png"));
                }
                return StandInServer.ok(data);
            }
            case "/api/opt/iap_products/": {
                List<Object> products = new ArrayList<>();
                synchronized (state) {
                    for (ServerState.CoinPackage coins : state.coinPackages) {
                        Map<String, Object> json = new LinkedHashMap<>();
                        json.put("product_id", coins.productId);
                        json.put("display_name", coins.name);
                        json.put("display_price", coins.price);
                        json.put("display_promotion", "");
                        json.put("credits", coins.credits);
                        json.put("currency", "USD");
                        products.add(json);
                    }
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("products", products);
                return StandInServer.ok(data);
            }
            case "/api/money/google_callback/": {
                // billing.BillingResponse: a Google Play purchase the app consumed credits the
                // coins of its package to the signed-in user, once per purchase token
                // (err_code 11001: the order was used; 11003: no such package).
                if (me == null) {
                    return StandInServer.wrapper(StandInServer.CODE_NOT_LOGGED_IN, "not logged in", null);
                }
                String token = params.get("receipt_data");
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("order_id", params.get("transaction_identifier"));
                synchronized (state) {
                    ServerState.CoinPackage bought = null;
                    for (ServerState.CoinPackage coins : state.coinPackages) {
                        bought = coins.productId.equals(params.get("product_id")) ? coins : bought;
                    }
                    int code = bought == null || token == null ? 11003 : state.creditedPurchases.add(token) ? 0 : 11001;
                    if (code == 0) {
                        me.coins += bought.credits;
                    }
                    data.put("err_code", code);
                    data.put("err_msg", code == 0 ? "" : code == 11001 ? "order already used" : "no such product");
                }
                data.put("user", server.userJson(me, me));
                return StandInServer.ok(data);
            }
            case "/api/money/recharge_bonus_banner/":
                // No recharge bonus runs on this server: a banner without an image.
                return StandInServer.ok(new LinkedHashMap<>());
            case "/api/lottery/do_lottery/v2/":
                if (me == null) {
                    return StandInServer.wrapper(StandInServer.CODE_NOT_LOGGED_IN, "not logged in", null);
                }
                return "POST".equals(request.getMethod()) ? draw(params, me) : wheel(me);
            case "/api/lottery/anchor_display/": {
                // LotteryAnchorDisplayData: the four slots that earn the anchor most, most first.
                List<ServerState.WheelPrize> prizes;
                synchronized (state) {
                    prizes = new ArrayList<>(state.wheelPrizes);
                }
                prizes.sort((a, b) -> b.anchorReward - a.anchorReward);
                List<Object> shown = new ArrayList<>();
                for (ServerState.WheelPrize prize : prizes.subList(0, Math.min(4, prizes.size()))) {
                    shown.add(prizeJson(prize));
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("anchor_display_reward", shown);
                return StandInServer.ok(data);
            }
            case "/api/lottery/lottery_result_message/": {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("lottery_result_msg", drawMessages());
                return StandInServer.ok(data);
            }
            default:
                return null;
        }
    }

    /** TurnTableDialogData: the user's draws (tickets), the slots, and the latest draws. */
    private MockResponse wheel(ServerState.User me) {
        List<Object> slots = new ArrayList<>();
        Map<String, Object> data = new LinkedHashMap<>();
        synchronized (state) {
            for (ServerState.WheelPrize prize : state.wheelPrizes) {
                slots.add(prizeJson(prize));
            }
            data.put("available_lottery_times", state.lotteryTickets.getOrDefault(me.uid, 0));
        }
        data.put("reward_settings", slots);
        data.put("lottery_result_msg", drawMessages());
        return StandInServer.ok(data);
    }

    /** DrawLotteryData: the prizes of one draw of lottery_times; paid with coins when room_state is sent. */
    private MockResponse draw(StandInServer.Params params, ServerState.User me) {
        int times;
        try {
            times = Integer.parseInt(params.get("lottery_times") == null ? "1" : params.get("lottery_times"));
        } catch (NumberFormatException e) {
            times = 0;
        }
        List<ServerState.WheelPrize> won = state.drawWheel(me, times, params.get("room_state") != null);
        if (won == null) {
            return StandInServer.wrapper(StandInServer.CODE_REFUSED, "not enough coins or draws", null);
        }
        List<Object> results = new ArrayList<>();
        for (ServerState.WheelPrize prize : won) {
            results.add(prizeJson(prize));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        synchronized (state) {
            data.put("available_lottery_times", state.lotteryTickets.getOrDefault(me.uid, 0));
            data.put("lottery_result", results);
            data.put("lottery_result_message", drawMessage(state.wheelDraws.get(state.wheelDraws.size() - 1)));
        }
        return StandInServer.ok(data);
    }

    /** RewardSetting / LotteryResult of a slot: the catalogue gift's name, picture and price. */
    private Map<String, Object> prizeJson(ServerState.WheelPrize prize) {
        ServerState.GiftItem gift = state.gifts.get(prize.giftId);
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("bag_id", Integer.parseInt(prize.giftId));
        json.put("prize_count", prize.count);
        json.put("prize_name", gift == null ? "" : gift.name);
        json.put("prize_img_url", server.url() + "/gift/" + prize.giftId + ".png");
        json.put("price", gift == null ? 0 : gift.price * prize.count);
        json.put("background", "");
        json.put("rate", 0);
        json.put("anchor_reward", prize.anchorReward);
        json.put("hour_rank_score", 0);
        return json;
    }

    private List<Object> drawMessages() {
        List<Object> messages = new ArrayList<>();
        synchronized (state) {
            for (int i = state.wheelDraws.size() - 1; i >= 0 && messages.size() < 10; i--) {
                messages.add(drawMessage(state.wheelDraws.get(i)));
            }
        }
        return messages;
    }

    /** LotteryResultMsg: who drew how many times and the prize. */
    private Map<String, Object> drawMessage(ServerState.WheelDraw draw) {
        ServerState.User user = state.user(draw.uid);
        ServerState.GiftItem gift = state.gifts.get(draw.prize.giftId);
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("user_screen_name", user == null ? "" : user.screenName);
        json.put("prize_name", gift == null ? "" : gift.name);
        json.put("prize_img_url", server.url() + "/gift/" + draw.prize.giftId + ".png");
        json.put("lottery_times", String.valueOf(draw.times));
        json.put("prize_count", draw.prize.count);
        return json;
    }

    /**
     * The picture at a url the server handed out: a catalogue gift's (/gift/ID.png, a disc in the
     * gift's own colour), a room's lucky bag's (/static/lucky_bag/ID.png, an orange square), the
     * share lottery's wheel (/static/share_lottery/roulette.png, a green disc) or a music category's
     * (/static/music_category/ID.png, a blue square); 404 for anything else.
     */
    private MockResponse picture(String path) {
        String name = path.replaceAll("/+$", "");
        String id = name.substring(name.lastIndexOf('/') + 1).replaceAll("\\.png$", "");
        Color colour = null;
        boolean disc = true;
        synchronized (state) {
            if (path.startsWith("/gift/") && state.gifts.containsKey(id)) {
                int[] colours = {0xD81B60, 0xC62828, 0x6A1B9A, 0x00838F, 0xF9A825, 0x4E342E};
                colour = new Color(colours[new ArrayList<>(state.gifts.keySet()).indexOf(id) % colours.length]);
            } else if (path.startsWith("/static/lucky_bag/")) {
                for (ServerState.Room room : state.rooms.values()) {
                    for (ServerState.LuckyBag bag : room.luckyBags) {
                        if (String.valueOf(bag.id).equals(id)) {
                            colour = new Color(0xEF6C00);
                            disc = false;
                        }
                    }
                }
            } else if (name.equals("/static/share_lottery/roulette.png")) {
                colour = new Color(0x2E7D32);
            } else if (path.startsWith("/static/music_category/") && id.matches("[0-9]+")
                    && Integer.parseInt(id) >= 1 && Integer.parseInt(id) <= VideoMusicRoutes.musicArtists(state).size()) {
                colour = new Color(0x3949AB);
                disc = false;
            }
        }
        if (colour == null) {
            return new MockResponse().setResponseCode(404);
        }
        BufferedImage picture = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = picture.createGraphics();
        g.setColor(colour);
        if (disc) {
            g.fillOval(0, 0, 64, 64);
        } else {
            g.fillRect(0, 0, 64, 64);
        }
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ImageIO.write(picture, "png", bytes);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(bytes.toByteArray()));
    }

    /**
     * A gift's animation package: a zip with a folder named by the gift id, a plain picture a
     * frame, each in another colour than the one before.
     */
    static byte[] animationPackage(ServerState.GiftItem gift) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            int[] colours = {0x2E7D32, 0x1565C0, 0xEF6C00};
            for (int i = 0; i < gift.frames.size(); i++) {
                ZipEntry entry = new ZipEntry(gift.id + "/" + gift.frames.get(i) + ".png");
                entry.setTime(0L);
                zip.putNextEntry(entry);
                BufferedImage picture = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = picture.createGraphics();
                g.setColor(new Color(colours[i % colours.length]));
                g.fillRect(0, 0, 8, 8);
                g.dispose();
                ImageIO.write(picture, "png", zip);
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }
}
