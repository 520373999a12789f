/*
 * Remembers, for the current day, which room ids have already shown the World Cup gift hint, and
 * stores that list in Preference as JSON. The singleton loads the list on a background thread when
 * it is created; until loading finishes, isRoomShown returns false and markRoomShown ignores its
 * call. On a new day the stored list is replaced with an empty one. Each newly marked room is
 * written back on another background thread. A static helper tells whether a gift is one of four
 * fixed World Cup gift ids.
 */
package net.fenberen.android.dokidoki.worldcup;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fenberen.android.dokidoki.bean.Gift;
import net.fenberen.android.lib_core.preference.Preference;
import net.fenberen.android.lib_core.thread.ThreadPlus;
import net.fenberen.android.lib_core.util.JacksonUtils;

public class WorldCupShowCache {

    private static WorldCupShowCache instance;
    private static final Object lock = new Object();

    private List<String> shownRoomIds;
    private int lastShowDay;
    private AtomicBoolean loaded = new AtomicBoolean(false);

    /**
     * Loads off the calling thread; callers of getInstance get the object at once, before the list
     * is ready.
     */
    private WorldCupShowCache() {

        new ThreadPlus(new Runnable() {
            @Override
            public void run() {
                lastShowDay = Preference.getInt("world_cup_hint_gift_show_last_day", -1);
                // days since epoch; the stored list is only reused on the same day
                int day = (int) (System.currentTimeMillis() / (1000 * 60 * 60 * 24));
                if (lastShowDay == day) {
                    String jsonString = Preference.getString("world_cup_hint_gift_show", "");
                    TypeReference<List<String>> typeReference = new TypeReference<List<String>>() {
                    };
                    shownRoomIds = JacksonUtils.readValue(jsonString, typeReference);

                    // A missing, empty or unreadable stored value can leave the parsed list null;
                    // an empty list replaces it so later contains and add calls work.
                    if (shownRoomIds == null) {
                        shownRoomIds = new ArrayList<>();
                    }
                } else {
                    shownRoomIds = new ArrayList<>();
                    // The stored room list is cleared along with writing the new day.
                    Preference.putString("world_cup_hint_gift_show", JacksonUtils.writeValueAsString(shownRoomIds));
                    Preference.putInt("world_cup_hint_gift_show_last_day", day);
                }
                // Set only after shownRoomIds is assigned, so the two public methods use the list
                // only once it exists.
                loaded.compareAndSet(false, true);
            }
        }, "load_world_cup_show_room", true).start();
    }

    /**
     * Writes the whole shared list as JSON on a new thread, replacing the stored value; the day
     * key is not touched here.
     */
    private void saveShownRooms() {
        new ThreadPlus(new Runnable() {
            @Override
            public void run() {
                String jsonString = JacksonUtils.writeValueAsString(shownRoomIds);
                Preference.putString("world_cup_hint_gift_show", jsonString);
            }
        }, "save_world_cup_show_room", true).start();
    }

    /**
     * Creates the single instance lazily, checking again inside the lock so two threads cannot
     * both construct it.
     */
    public static WorldCupShowCache getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new WorldCupShowCache();
                }
            }
        }
        return instance;
    }

    /**
     * Returns false while loading is still running, as well as for a room not in today's list.
     */
    public boolean isRoomShown(String roomId) {
        return loaded.get() && shownRoomIds.contains(roomId);
    }

    /**
     * Adds each room at most once and saves only when the list actually changes; calls made before
     * loading finishes are dropped.
     */
    public void markRoomShown(String roomId) {
        if (loaded.get() && shownRoomIds != null && !shownRoomIds.contains(roomId)) {
            shownRoomIds.add(roomId);
            saveShownRooms();
        }
    }

    /**
     * Matches the gift's id against four fixed id strings; a null gift returns false.
     */
    public static boolean isWorldCupGift(Gift gift) {
        if (gift != null) {
            if (gift.id.equals("273") || gift.id.equals("274") || gift.id.equals("30028") || gift.id.equals("30029")) {
                return true;
            }
        }
        return false;
    }
}
