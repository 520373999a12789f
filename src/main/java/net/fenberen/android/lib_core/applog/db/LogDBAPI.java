/*
 * Static access layer over one lazily built Orma database. It holds queued log payloads (LogQueue
 * rows with a retry count and timestamp) and individual LogEvent rows. Every operation handles
 * errors the same way: a SQLiteFullException first wipes all tables with deleteAll, then debug
 * builds rethrow and release builds log through Logger2 and return the method's default (0, null
 * or nothing). Queue rows are walked by id through pickAppLog and retired by deleteAppLog,
 * updateAppLog or cleanExpireAppLog. Events are read oldest-first in batches by tryBatchEvent and
 * removed up to an id by deleteEvent.
 */
package net.fenberen.android.lib_core.applog.db;

import android.database.sqlite.SQLiteFullException;

import com.github.gfx.android.orma.Selector;

import logging.log.Logger2;

import java.util.List;

import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.db.BaseDBAPI;
import net.fenberen.android.lib_core.util.CollectionUtils;

public class LogDBAPI extends BaseDBAPI {

    public static final String TAG = "LogDBAPI";
    private static final String DB_NAME = "net.fenberen.android.applog.db";
    private static OrmaDatabase sDB;


    /**
     * The cmd value is stored as the row's type, stamped with the current time. The method returns
     * the new row id.
     */
    public static long insertAppLog(String data, int cmd) {
        LogQueue entity = new LogQueue();
        entity.type = cmd;
        entity.data = data;
        entity.timestamp = System.currentTimeMillis();
        return insertAppLog(entity);
    }

    private static long insertAppLog(LogQueue entity) {
        if (entity == null) {
            return -1;
        }
        // Stays 0 when the insert fails in a release build. Callers therefore see 0 for a failed
        // insert and -1 only for a null entity.
        long id = 0;
        try {
            id = getDB().insertIntoLogQueue(entity);
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof SQLiteFullException) {
                // 数据完全满了，删除全部数据简单粗暴
                getDB().deleteAll();
            }
            if (Framework.isDebug()) {
                throw e;
            } else {
                Logger2.logError(e, "insertAppLog");
            }
        }
        return id;
    }

    /**
     * 删除已经表中已经过期的记录
     */
    public static void cleanExpireAppLog() {
        try {
            // Deletes rows older than 5 days (432000000 ms) and rows retried more than 5 times, in
            // one statement.
            getDB().deleteFromLogQueue().timestampLe(System.currentTimeMillis() - 5 * 24 * 60 * 60 * 1000L).or().retryCountGt(5).execute();
        } catch (Throwable e) {
            e.printStackTrace();
            if (e instanceof SQLiteFullException) {
                // 数据完全满了，删除全部数据简单粗暴
                getDB().deleteAll();
            }
            if (Framework.isDebug()) {
                throw e;
            } else {
                Logger2.logError(e, "cleanExpireAppLog");
            }
        }
    }

    /**
     * 删除指定id的记录
     */
    public static void deleteAppLog(long id) {
        try {
            getDB().deleteFromLogQueue().idEq(id).execute();
        } catch (Throwable e) {
            e.printStackTrace();
            if (e instanceof SQLiteFullException) {
                // 数据完全满了，删除全部数据简单粗暴
                getDB().deleteAll();
            }
            if (Framework.isDebug()) {
                throw e;
            } else {
                Logger2.logError(e, "deleteAppLog");
            }
        }
    }


    /**
     * Returns null both when no row has this id and when the query failed in a release build.
     */
    public static LogQueue selectAppLog(long id) {
        LogQueue entity = null;

        List<LogQueue> result = null;
        try {
            result = getDB().selectFromLogQueue().idEq(id).limit(1).toList();
        } catch (Throwable e) {
            e.printStackTrace();
            if (e instanceof SQLiteFullException) {
                // 数据完全满了，删除全部数据简单粗暴
                getDB().deleteAll();
            }
            if (Framework.isDebug()) {
                throw e;
            } else {
                Logger2.logError(e, "selectAppLog");
            }
        }
        if (!CollectionUtils.isEmpty(result)) {
            entity = result.get(0);
        }


        return entity;
    }

    public static void insertEvent(LogEvent event) {
        if (!LogEvent.isValid(event)) {
            return;
        }

        try {
            getDB().insertIntoLogEvent(event);
            // After the insert, the row with the highest id is taken as the one just written. Its
            // id is copied onto the caller's event so the caller holds the stored id.
            Selector logEvents = getDB().selectFromLogEvent().orderByIdDesc();
            if (!logEvents.isEmpty()) {
                LogEvent localEvent = (LogEvent) logEvents.get(0L);
                event.id = localEvent.id;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            if (e instanceof SQLiteFullException) {
                // 数据完全满了，删除全部数据简单粗暴
                try {
                    getDB().deleteAll();
                } catch (Throwable ee) {
                    if (Framework.isDebug()) {
                        throw ee;
                    } else {
                        Logger2.logError(e, "deleteEvent");
                    }
                }
            }
            if (Framework.isDebug()) {
                throw e;
            } else {
                Logger2.logError(e, "insertEvent");
            }
        }
    }

    public static void deleteEvent(long id) {
        try {
            // Uses <= rather than =, so passing the last id of a sent batch removes that whole
            // batch along with any older events.
            getDB().deleteFromLogEvent().idLe(id).execute();
        } catch (Throwable e) {
            e.printStackTrace();
            if (e instanceof SQLiteFullException) {
                // 数据完全满了，删除全部数据简单粗暴
                getDB().deleteAll();
            }
            if (Framework.isDebug()) {
                throw e;
            } else {
                Logger2.logError(e, "deleteEvent");
            }
        }
    }

    /**
     * Returns the first row whose id is strictly greater than the given one, or null. Calling it
     * with 0 and then with each returned id steps through the queue.
     */
    public static LogQueue pickAppLog(long id) {
        LogQueue entity = null;

        List<LogQueue> result = null;
        try {
            result = getDB().selectFromLogQueue().idGt(id).limit(1).toList();
        } catch (Throwable e) {
            e.printStackTrace();
            if (e instanceof SQLiteFullException) {
                // 数据完全满了，删除全部数据简单粗暴
                getDB().deleteAll();
            }
            if (Framework.isDebug()) {
                throw e;
            } else {
                Logger2.logError(e, "pickAppLog");
            }
        }
        if (!CollectionUtils.isEmpty(result)) {
            entity = result.get(0);
        }

        return entity;
    }


    /**
     * Writes back only retryCount and timestamp for the row matching item.id. item must not be
     * null, because item.id is read before the try.
     */
    public static void updateAppLog(LogQueue item) {
        try {
            getDB().updateLogQueue().idEq(item.id).retryCount(item.retryCount).timestamp(item.timestamp).execute();
        } catch (Throwable e) {
            e.printStackTrace();
            if (e instanceof SQLiteFullException) {
                // 数据完全满了，删除全部数据简单粗暴
                getDB().deleteAll();
            }
            if (Framework.isDebug()) {
                throw e;
            } else {
                Logger2.logError(e, "updateAppLog");
            }
        }
    }


    /**
     * Example with countLimit 50 and 30 stored events: with needClear false the result is null, so
     * small batches wait. With needClear true the 30 oldest events by id are returned.
     */
    public static List<LogEvent> tryBatchEvent(int countLimit, boolean needClear) {
        List<LogEvent> result = null;
        try {

            int total = getDB().selectFromLogEvent().orderByIdAsc().count();
            if (!needClear && total < countLimit) {
                return null;
            }
            result = getDB().selectFromLogEvent().orderByIdAsc().limit(countLimit).toList();

        } catch (Throwable e) {
            e.printStackTrace();
            if (e instanceof SQLiteFullException) {
                // 数据完全满了，删除全部数据简单粗暴
                getDB().deleteAll();
            }
            if (Framework.isDebug()) {
                throw e;
            } else {
                Logger2.logError(e, "tryBatchEvent");
            }
        }
        // Only extra_str is stored, so the extra map of each loaded event is rebuilt from it here.
        if (result != null) {
            for (LogEvent logEvent : result) {
                logEvent.setExtra(logEvent.extra_str);
            }
        }

        return result;
    }


    /**
     * The null check is repeated inside the lock so that only one thread creates the database.
     */
    public static OrmaDatabase getDB() {
        if (sDB == null) {
            synchronized (LogDBAPI.class) {
                if (sDB == null) {
                    sDB = createDatabase(DB_NAME);
                }
            }
        }
        return sDB;
    }

    private static OrmaDatabase createDatabase(String name) {
        // BaseDBAPI's setupV1Database runs for this name before the Orma builder opens the
        // database.
        setupV1Database(name);
        return OrmaDatabase.builder(Framework.getApp())
                .name(name)
                .build();
    }
}
