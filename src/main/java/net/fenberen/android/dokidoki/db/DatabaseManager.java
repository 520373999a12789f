/*
 * Static access layer over one lazily built DokiDatabase, which every method reaches through
 * getDB. It stores download and unzip flags for enter effects and game resources, monitor items,
 * big-gift md5 records, per-key show, enter and exit counters, and the logged-in account's
 * conversations. Counters are kept as a today value plus a past value: when
 * TimeFormatUtils.isOnOtherDay reports that the stored timestamp is on another day, the past
 * column is rewritten from the stored counts and today restarts. Conversation methods return early
 * when nobody is logged in and filter every query by the current uid. Every method except getDB
 * and createDatabase catches Exception, so a failure shows up only as null, 0, false or a skipped
 * write.
 */
package net.fenberen.android.dokidoki.db;

import android.content.ContentValues;
import android.text.TextUtils;

import com.github.gfx.android.orma.Selector;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.bean.Conversation;
import net.fenberen.android.dokidoki.bean.ConversationSelector;
import net.fenberen.android.dokidoki.bean.ConversationUpdater;
import net.fenberen.android.dokidoki.smallwindow.BigGiftFileRecord;
import net.fenberen.android.dokidoki.smallwindow.GiftRecord;
import net.fenberen.android.dokidoki.smallwindow.LiveAccessRecordQuery;
import net.fenberen.android.dokidoki.smallwindow.PromptDialogRecord;
import net.fenberen.android.dokidoki.smallwindow.TimestampedRecord;
import net.fenberen.android.dokidoki.monitor.MonitorDataItem;
import net.fenberen.android.dokidoki.page.game.GameResource;
import net.fenberen.android.dokidoki.util.TimeFormatUtils;
import net.fenberen.android.dokidoki.widget.enter.bean.EnterEffect;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.db.BaseDBAPI;
import timber.log.Timber;

public class DatabaseManager extends BaseDBAPI {

    /**
     * Shared database handle. It stays null until the first getDB call, so the database is created
     * on first use rather than when the class loads.
     */
    private static DokiDatabase database;

    /**
     * Returns null only when the query throws. An empty table gives an empty list, so callers must
     * handle both cases.
     */
    public static List<EnterEffect> getAllEnterEffects() {
        try {
            return getDB().enterEffectQuery().toList();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Selects effects that setDownloaded(id, true) has marked but setUnzipped(id, true) has not
     * yet marked.
     */
    public static List<EnterEffect> getEffectsToUnzip() {
        try {
            return getDB().enterEffectQuery().whereHasDownload(true).whereHasUnzip(false).toList();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Only the download flag is tested, so a row stays in this list until setDownloaded(id, true)
     * succeeds, whatever its unzip flag is.
     */
    public static List<EnterEffect> getEffectsToDownload() {
        try {
            return getDB().enterEffectQuery().whereHasDownload(false).toList();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Null or empty input returns before getDB is touched, so it never forces the database to be
     * created. Failures are printed and swallowed, and the caller gets no sign that nothing was
     * saved.
     */
    public static void saveEnterEffects(List<EnterEffect> effects) {
        if (effects == null || effects.isEmpty()) {
            return;
        }

        try {
            getDB().observeEnterEffects(5)
                .executeAll(effects);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes has_download on rows whose effect id equals id. If no row matches, nothing changes.
     * Exceptions are dropped silently. This flag and the one setUnzipped writes are what
     * getEffectsToDownload and getEffectsToUnzip select on.
     */
    public static void setDownloaded(int id, boolean downloaded) {
        try {
            ContentValues values = new ContentValues();
            values.put("has_download", downloaded);

            getDB().enterEffectUpdater().whereEffectId(id)
                .putAll(values)
                .execute();
        } catch (Exception e) {
        }
    }

    /**
     * Same pattern as setDownloaded, applied to the has_unzip column.
     */
    public static void setUnzipped(int id, boolean unzipped) {
        try {
            ContentValues values = new ContentValues();
            values.put("has_unzip", unzipped);
            getDB().enterEffectUpdater().whereEffectId(id)
                .putAll(values)
                .execute();
        } catch (Exception e) {
        }
    }

    /**
     * get(0L) runs only after isEmpty has confirmed at least one row. No match and a thrown lookup
     * both return null.
     */
    public static EnterEffect getEnterEffect(int effectId) {
        try {
            Selector query = getDB().enterEffectQuery().whereEffectId(effectId);
            if (query != null && !query.isEmpty()) {
                return (EnterEffect) query.get(0L);
            }
        } catch (Exception e) {
        }
        return null;
    }

    public static List<GameResource> getGameResources() {
        try {
            return getDB().gameResourceUpdater().toList();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Game-resource counterpart of getEffectsToDownload: rows whose download flag is false.
     */
    public static List<GameResource> getUndownloadedGameResources() {
        try {
            return getDB().gameResourceUpdater().hasDownloadEq(false).toList();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Rows marked downloaded but not yet unzipped, matching the pair of flags written by the two
     * setters below.
     */
    public static List<GameResource> getPendingGameResources() {
        try {
            return getDB().gameResourceUpdater().hasDownloadEq(true).hasUnzipEq(false).toList();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same guard and error handling as saveEnterEffects: null or empty input is skipped and
     * failures are only printed.
     */
    public static void saveGameResources(List<GameResource> resources) {
        if (resources == null || resources.isEmpty()) {
            return;
        }

        try {
            getDB().observeGameResources(5)
                .executeAll(resources);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The md5 argument is the value passed to whereGameId, and has_download is written on every
     * matching row. Failures here are printed, whereas setGameResourceUnzipped drops them
     * silently.
     */
    public static void setGameResourceDownloaded(String md5, boolean downloaded) {
        try {
            ContentValues values = new ContentValues();
            values.put("has_download", downloaded);

            getDB().gameResourceDeleter().whereGameId(md5)
                .putAll(values)
                .execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setGameResourceUnzipped(String md5, boolean unzipped) {
        try {
            ContentValues values = new ContentValues();
            values.put("has_unzip", unzipped);

            getDB().gameResourceDeleter().whereGameId(md5)
                .putAll(values)
                .execute();
        } catch (Exception e) {
        }
    }

    /**
     * Returns the first row that gameIdEq matches for md5. No match and an exception both give
     * null.
     */
    public static GameResource getGameResource(String md5) {
        try {
            Selector query = getDB().gameResourceUpdater().gameIdEq(md5);
            if (query != null && !query.isEmpty()) {
                return (GameResource) query.get(0L);
            }
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * A failed insert is swallowed, so a lost monitor item leaves no trace.
     */
    public static void saveMonitorData(MonitorDataItem record) {
        try {
            getDB().insertMonitorDataItem(record);
        } catch (Exception e) {
        }
    }

    /**
     * Executes whereDialogIdGreaterThan(0L) on profileRecordQuery(). Rows whose dialog id is 0 or
     * below fall outside that condition.
     */
    public static void clearMonitorData() {
        try {
            getDB().profileRecordQuery().whereDialogIdGreaterThan(0L).execute();
        } catch (Exception e) {
        }
    }

    /**
     * 0 means either an empty table or a failed count; the two cannot be told apart.
     */
    public static int getMonitorDataCount() {
        try {
            return getDB().monitorDataItemUpdater().count();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Ordered oldest first by timestamp. Returns null only on an exception.
     */
    public static List<MonitorDataItem> getMonitorDataItems() {
        try {
            return getDB().monitorDataItemUpdater().orderByTimestampAsc().toList();
        } catch (Exception e) {
            return null;
        }
    }

    public static void deleteMonitorDataBefore(long timestamp) {
        try {
            getDB().monitorDataItemQuery().timestampLe(timestamp).execute();
        } catch (Exception e) {
        }
    }

    public static void clearGameResources() {
        try {
            getDB().gameResourceQuery().whereNotEqual("").execute();
        } catch (Exception e) {
        }
    }

    public static void clearResourceMd5s() {
        try {
            getDB().giftRecordQuery().whereNotEqual("").execute();
        } catch (Exception e) {
        }
    }

    /**
     * The cutoff is computed once per call: 259,200,000 ms is 3 × 24 × 60 × 60 × 1000. A row
     * stamped exactly at now minus that amount is matched by whereTimestampLessOrEqual.
     */
    public static void deleteStaleShowRecords() {
        try {
            // three days
            getDB().chatRecordQuery()
                .whereTimestampLessOrEqual(System.currentTimeMillis() - 259200000L)
                .execute();
        } catch (Exception e) {
        }
    }

    /**
     * A missing record is created with type 1 and updatedAt set to now. Otherwise, if updatedAt is
     * on another day, exit_times_past becomes status + type and exit_times_today restarts at 1; on
     * the same day exit_times_today becomes type + 1. Example: status 4 and type 2 updated
     * yesterday give past 6 and today 1; updated today they give today 3.
     */
    public static void recordExit(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        try {
            GiftRecord record = getEnterRecord(key);
            if (record == null) {
                Timber.d("no record");
                record = new GiftRecord();
                record.name = key;
                record.type = 1;
                record.updatedAt = System.currentTimeMillis();
                insertEnterRecord(record);
            } else {
                ContentValues values = new ContentValues();

                if (TimeFormatUtils.isOnOtherDay(record.updatedAt)) {
                    values.put("exit_times_past", record.status + record.type);
                    values.put("exit_times_today", 1);
                } else {
                    values.put("exit_times_today", record.type + 1);
                }

                values.put("last_exit_time", System.currentTimeMillis());
                updateEnterRecord(key, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds today's count into past and zeroes today on an IO thread from Schedulers.io(). The
     * method returns before the write happens, so a read right afterwards can still see the old
     * values. The sum comes from the snapshot passed in: past 5 and today 3 are written as past 8
     * and today 0.
     */
    public static void resetShowTimes(final PromptDialogRecord showRecord) {
        if (showRecord == null) {
            return;
        }

        try {
            // The body never emits, and updateShowRecord catches its own exceptions, so nothing
            // reaches the bare subscribe() call. showRecord must be final because the anonymous
            // class captures it.
            Observable.create(new ObservableOnSubscribe<Object>() {
                @Override
                public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                    ContentValues values = new ContentValues();
                    values.put("show_times_past", showRecord.showTimesPast + showRecord.showTimesToday);
                    values.put("show_times_today", 0);

                    updateShowRecord(showRecord.dialogId, values);
                }
            })
                .subscribeOn(Schedulers.io())
                .subscribe();
        } catch (Exception e) {
        }
    }

    /**
     * Returns the stored today count only when lastShowTime is on the current day. On another day,
     * a non-zero count starts resetShowTimes, and execution falls through to return result, which
     * is 0 and matches the value the background reset will store. A missing record or any
     * exception also yields 0.
     */
    public static int getShowTimesToday(long key) {
        int result = 0;

        try {
            PromptDialogRecord showRecord = getShowRecord(key);
            if (showRecord == null) {
                return 0;
            } else {
                if (TimeFormatUtils.isOnOtherDay(showRecord.lastShowTime)) {
                    if (showRecord.showTimesToday > 0) {
                        resetShowTimes(showRecord);
                    }
                } else {
                    return showRecord.showTimesToday;
                }
            }
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * When whereShowId finds no row, inserts a TimestampedRecord holding the key and the current
     * time. Otherwise it writes last_show_time = now on the matching rows. isNeverShown uses the
     * same emptiness test, so after one successful call here it returns false for that key.
     */
    public static void recordLastShow(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        try {
            if (getDB().chatRecordUpdater().whereShowId(key).isEmpty()) {
                TimestampedRecord record = new TimestampedRecord();
                record.key = key;
                record.timestamp = System.currentTimeMillis();
                getDB().insertChatRecord(record);
            } else {
                ContentValues values = new ContentValues();
                values.put("last_show_time", System.currentTimeMillis());

                getDB().chatRecordDeleter().whereShowId(key)
                    .putAll(values)
                    .execute();
            }
        } catch (Exception e) {
        }
    }

    /**
     * An empty key and a failed query both return false, the same answer as for a key that has a
     * record. Only a confirmed empty result yields true.
     */
    public static boolean isNeverShown(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }

        boolean result = false;

        try {
            result = getDB().chatRecordUpdater().whereShowId(key).isEmpty();
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Exceptions are logged through Timber and the method returns null. An empty table gives an
     * empty list.
     */
    public static List<BigGiftFileRecord> getResourceMd5s() {
        try {
            return getDB().bigGiftFileRecordQuery().toList();
        } catch (Exception e) {
            Timber.d(e);
        }

        return null;
    }

    /**
     * Upsert keyed by giftId: inserts when no row matches, otherwise overwrites only md5. Only the
     * key must be non-empty; md5 itself is not checked.
     */
    public static void saveResourceMd5(String key, String md5) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        try {
            if (getDB().bigGiftFileRecordQuery().whereGiftId(key).isEmpty()) {
                BigGiftFileRecord record = new BigGiftFileRecord();
                record.giftId = key;
                record.md5 = md5;
                getDB().insertBigGiftFileRecord(record);
            } else {
                ContentValues values = new ContentValues();
                values.put("md5", md5);

                getDB().bigGiftFileRecordUpdater().whereGiftId(key)
                    .putAll(values)
                    .execute();
            }
        } catch (Exception e) {
            Timber.d(e);
        }
    }

    /**
     * New records start at today 1, past 0. On a later day, past 5 and today 3 become past 8 and
     * today 1; on the same day, today 3 becomes 4. last_show_time is refreshed in both branches,
     * which moves the day boundary that the next call and getShowTimesToday compare against.
     */
    public static void recordShow(long dialogId) {
        try {
            PromptDialogRecord showRecord = getShowRecord(dialogId);
            if (showRecord == null) {
                showRecord = new PromptDialogRecord();
                showRecord.dialogId = dialogId;
                showRecord.showTimesToday = 1;
                showRecord.showTimesPast = 0;
                showRecord.lastShowTime = System.currentTimeMillis();
                insertShowRecord(showRecord);
            } else {
                ContentValues values = new ContentValues();

                if (TimeFormatUtils.isOnOtherDay(showRecord.lastShowTime)) {
                    values.put("show_times_past", showRecord.showTimesPast + showRecord.showTimesToday);
                    values.put("show_times_today", 1);
                } else {
                    values.put("show_times_today", showRecord.showTimesToday + 1);
                }

                values.put("last_show_time", System.currentTimeMillis());
                updateShowRecord(dialogId, values);
            }
        } catch (Exception e) {
        }
    }

    /**
     * A new record gets coins 1 and createdAt set to now. If createdAt is on another day,
     * enter_times_past is set to quantity + coins and enter_times_today to 1; otherwise
     * enter_times_today becomes coins + 1. Example: quantity 2 and coins 5 from yesterday give
     * past 7 and today 1.
     */
    public static void recordEnter(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        try {
            GiftRecord record = getEnterRecord(key);
            if (record == null) {
                Timber.d("no record");
                record = new GiftRecord();
                record.name = key;
                record.coins = 1;
                record.createdAt = System.currentTimeMillis();
                insertEnterRecord(record);
            } else {
                ContentValues values = new ContentValues();

                if (TimeFormatUtils.isOnOtherDay(record.createdAt)) {
                    values.put("enter_times_past", record.quantity + record.coins);
                    values.put("enter_times_today", 1);
                } else {
                    values.put("enter_times_today", record.coins + 1);
                }

                values.put("last_enter_time", System.currentTimeMillis());
                updateEnterRecord(key, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the sumExitTimesToday aggregate over the rows byRoomId(name) matches. An empty name
     * or an exception gives 0.
     */
    public static long countEnterByName(String name) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }

        try {
            return getDB().giftRecordUpdater().byRoomId(name).sumExitTimesToday();
        } catch (Exception e) {
        }

        return 0;
    }

    /**
     * Returns today plus past from the loaded snapshot. When the day has changed, a reset starts
     * in the background. The reset only moves today into past, so the sum is the same either way:
     * past 5 and today 3 give 8 before and after.
     */
    public static int getTotalShowTimesOf(long dialogId) {
        try {
            PromptDialogRecord showRecord = getShowRecord(dialogId);
            if (showRecord == null) {
                return 0;
            } else {
                if (TimeFormatUtils.isOnOtherDay(showRecord.lastShowTime)) {
                    if (showRecord.showTimesToday > 0) {
                        resetShowTimes(showRecord);
                    }
                }
                return showRecord.showTimesToday + showRecord.showTimesPast;
            }
        } catch (Exception e) {
            return 0;
        }

    }

    /**
     * Two separate aggregates run on the same query object and are added, giving a total across
     * all rows. An exception gives 0.
     */
    public static long getTotalShowTimes() {
        try {
            LiveAccessRecordQuery query = DatabaseManager.getDB().giftRecordUpdater();
            return query.sumExitTimesToday() + query.sumExitTimesPast();
        } catch (Exception e) {
            return 0;
        }
    }

    public static long getTotalEnterTimes() {
        try {
            LiveAccessRecordQuery query = DatabaseManager.getDB().giftRecordUpdater();
            return query.sumEnterTimesToday() + query.sumEnterTimesPast();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * No isOnOtherDay check is made before returning the today aggregate, unlike
     * getShowTimesToday.
     */
    public static long getEnterTimesOf(String key) {
        if (TextUtils.isEmpty(key)) {
            return 0;
        }

        try {
            return DatabaseManager.getDB().giftRecordUpdater().byRoomId(key).sumEnterTimesToday();
        } catch (Exception e) {
        }

        return 0;
    }

    /**
     * Each conversation is looked up by current uid, id and type. A miss inserts it; a hit
     * overwrites the display fields and sets deleted to false, so saving brings back a row hidden
     * by markConversationRead. The class lock keeps concurrent saves from overlapping their
     * check-then-insert steps; other methods here do not take it. An exception ends the loop, so
     * earlier items stay written and later ones are skipped.
     */
    public static synchronized void saveConversations(List<Conversation> conversations) {
        if (conversations == null || conversations.isEmpty()) {
            return;
        }

        if (!AccountManager.getInstance().isLogin()) {
            return;
        }

        try {
            String currUid = AccountManager.getInstance().getCurrentUser().uid;
            for (Conversation dbConv: conversations) {
                ConversationSelector latestConv = getDB().conversationQuery().whereUid(currUid).whereItemId(dbConv.id).whereType(dbConv.type);
                if (latestConv.isEmpty()) {
                    // The caller's object is modified, and uid is set only on this insert path.
                    dbConv.uid = currUid;
                    getDB().insertConversation(dbConv);
                } else {
                    ContentValues values = new ContentValues();
                    values.put("display_name", dbConv.title);
                    values.put("icon_url", dbConv.icon);
                    values.put("content", dbConv.content);
                    values.put("unread_msg_count", dbConv.unreadMessageCount);
                    values.put("latest_timestamp", dbConv.time);
                    values.put("open_url", dbConv.openUrl);
                    values.put("name", dbConv.name);
                    values.put("deleted", false);
                    // This update is filtered by uid, item id and type, so it reaches only the
                    // current account's row.
                    getDB().conversationUpdater().whereUid(currUid).whereItemId(dbConv.id).whereType(dbConv.type)
                        .putAll(values)
                        .execute();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Zeroes the unread count on every row of the current uid, including rows flagged deleted.
     */
    public static void clearAllConversationUnread() {
        if (!AccountManager.getInstance().isLogin()) {
            return;
        }

        try {
            String currUid = AccountManager.getInstance().getCurrentUser().uid;
            ConversationUpdater updater = getDB().conversationUpdater().whereUid(currUid);
            updater.setUnreadMsgCount(0);
            updater.execute();
        } catch (Exception e) {

        }
    }

    /**
     * Sets deleted = true on the row matching uid, id and type. getConversations and
     * getUnreadConversationCount filter on deleted = false, so the row drops out of both, but
     * getLatestConversation has no such filter. A later saveConversations call for the same id and
     * type sets deleted back to false.
     */
    public static void markConversationRead(String id, String type) {
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(type)) {
            return;
        }

        if (!AccountManager.getInstance().isLogin()) {
            return;
        }

        try {
            String currUid = AccountManager.getInstance().getCurrentUser().uid;
            ConversationUpdater updater = getDB().conversationUpdater().whereUid(currUid).whereItemId(id).whereType(type);
            updater.setDeleted(true);
            updater.execute();
        } catch (Exception e) {

        }
    }

    /**
     * Sums unread counts over the current account's non-deleted rows. Being logged out, having no
     * rows, or an exception all yield 0.
     */
    public static long getUnreadConversationCount() {
        if (!AccountManager.getInstance().isLogin()) {
            return 0;
        }

        try {
            String currUid = AccountManager.getInstance().getCurrentUser().uid;
            ConversationSelector selector = getDB().conversationQuery().whereUid(currUid).whereDeleted(false);
            if (selector != null && !selector.isEmpty()) {
                return selector.sumUnreadMsgCount();
            }
        } catch (Exception e) {

        }

        return 0;
    }

    /**
     * Zeroes the unread count of one conversation and leaves deleted untouched, so unlike
     * markConversationRead the row stays listed.
     */
    public static void clearConversationUnread(String id, String type) {
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(type)) {
            return;
        }

        if (!AccountManager.getInstance().isLogin()) {
            return;
        }

        try {
            String currUid = AccountManager.getInstance().getCurrentUser().uid;
            ConversationUpdater updater = getDB().conversationUpdater().whereUid(currUid).whereItemId(id).whereType(type);
            updater.setUnreadMsgCount(0);
            updater.execute();
        } catch (Exception e) {

        }
    }

    /**
     * Newest first. Returns null when logged out or on an exception, and an empty list when the
     * account has no visible rows.
     */
    public static List<Conversation> getConversations() {
        if (!AccountManager.getInstance().isLogin()) {
            return null;
        }
        try {
            String currUid = AccountManager.getInstance().getCurrentUser().uid;
            return getDB().conversationQuery().whereDeleted(false).whereUid(currUid).orderByLatestTimestampDesc().toList();
        } catch (Exception e) {

        }

        return null;
    }

    /**
     * limit(1L) with descending latest timestamp picks the newest row. Deleted rows are not
     * filtered out here.
     */
    public static Conversation getLatestConversation() {
        if (!AccountManager.getInstance().isLogin()) {
            return null;
        }

        try {
            String currUid = AccountManager.getInstance().getCurrentUser().uid;
            Selector convs = getDB().conversationQuery().whereUid(currUid).orderByLatestTimestampDesc().limit(1L);
            if (convs.isEmpty()) {
                return null;
            }
            return (Conversation) convs.get(0L);
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * setupV1Database runs with the same name before the builder opens the database, so it always
     * precedes the first access. Any exception here propagates through getDB into the caller's
     * catch block.
     */
    private static DokiDatabase createDatabase(String dbName) {
        BaseDBAPI.setupV1Database(dbName);
        return DokiDatabase.builder(Framework.getApp()).name(dbName).build();
    }

    /**
     * The outer null test skips the lock once the handle exists. The test repeated under the class
     * lock ensures that racing first callers build the database only once.
     */
    public static DokiDatabase getDB() {
        if (database == null) {
            synchronized (DatabaseManager.class) {
                if (database == null) {
                    database = createDatabase("net.fenberen.android.doki.db");
                }
            }
        }
        return database;
    }

    /**
     * Returns the first row whose dialog id equals dialogId, or null when there is none or the
     * lookup throws.
     */
    public static PromptDialogRecord getShowRecord(long dialogId) {
        try {
            Selector query = getDB().profileRecordUpdater().whereDialogIdEquals(dialogId);
            if (!query.isEmpty()) {
                return (PromptDialogRecord) query.get(0L);
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Null values are ignored. Otherwise the values are applied to rows matched by dialog id.
     */
    public static void updateShowRecord(long dialogId, ContentValues values) {
        if (values == null) {
            return;
        }
        try {
            getDB().profileRecordDeleter().whereDialogIdEquals(dialogId)
                .putAll(values)
                .execute();
        } catch (Exception e) {
        }
    }

    public static void insertShowRecord(PromptDialogRecord record) {
        if (record == null) {
            return;
        }

        try {
            getDB().insertProfileRecord(record);
        } catch (Exception e) {
        }
    }

    /**
     * Returns the first row that byRoomId(key) matches. recordEnter and recordExit treat null as
     * "create a new record", so a lookup exception also leads them to insert.
     */
    public static GiftRecord getEnterRecord(String key) {
        try {
            Selector query = getDB().giftRecordUpdater().byRoomId(key);
            if (!query.isEmpty()) {
                return (GiftRecord) query.get(0L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void insertEnterRecord(GiftRecord record) {
        if (record == null) {
            Timber.d("record is null");
            return;
        }

        try {
            getDB().insertGiftRecord(record);
            Timber.d("insert record");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * "update record" is logged after the try block, so it appears even when the update threw.
     */
    public static void updateEnterRecord(String key, ContentValues values) {
        if (TextUtils.isEmpty(key) || values == null) {
            return;
        }

        try {
            getDB().giftRecordDeleter().byRoomId(key)
                .putAll(values)
                .execute();
        } catch (Exception e) {

        }
        Timber.d("update record");
    }
}
