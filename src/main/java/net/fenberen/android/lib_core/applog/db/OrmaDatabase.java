/*
 * Wraps one RxOrmaConnection and hands out per-table helpers for the LogEvent and LogQueue tables:
 * selectors, updaters, deleters, relations, inserters and model factories, all built on that same
 * connection. Schema objects come from the static SCHEMAS list, which the Builder also passes to
 * the connection it creates. The Single and Completable variants delay their work until
 * subscription, while the plain methods act at once. The Builder reports SCHEMA_HASH to its base
 * class through getSchemaHash, and build calls fillDefaults before it creates the connection.
 */
package net.fenberen.android.lib_core.applog.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;

import com.github.gfx.android.orma.DatabaseHandle;
import com.github.gfx.android.orma.ModelFactory;
import com.github.gfx.android.orma.OrmaConnection;
import com.github.gfx.android.orma.OrmaDatabaseBuilderBase;
import com.github.gfx.android.orma.Schema;
import com.github.gfx.android.orma.rx.RxInserter;
import com.github.gfx.android.orma.rx.RxOrmaConnection;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

public class OrmaDatabase implements DatabaseHandle {
    /**
     * Public and not final, so an assignment made before build changes what getSchemaHash returns.
     */
    public static String SCHEMA_HASH = "C241CF68641E0CDFAC7D0DBFA02D90A56F3AFF4808A95E1B8FD1484FE0ADEFE8";

    /**
     * A fixed-size list created once and shared; the Builder hands it to each new connection and
     * getSchemas returns this same instance.
     */
    public static final List<Schema<?>> SCHEMAS = Arrays.asList(
            LogEvent_Schema.INSTANCE
            , LogQueue_Schema.INSTANCE
            );

    /**
     * Set only by the constructor and used by every helper below, so all helpers from one
     * OrmaDatabase work on the same database.
     */
    private final RxOrmaConnection connection;

    public OrmaDatabase(RxOrmaConnection connection) {
        this.connection = connection;
    }

    /**
     * Model creation is left to the connection, with the LogEvent schema and the caller's factory.
     */
    public LogEvent createLogEvent(ModelFactory<LogEvent> factory) {
        return connection.createModel(LogEvent_Schema.INSTANCE, factory);
    }

    public LogQueue createLogQueue(ModelFactory<LogQueue> factory) {
        return connection.createModel(LogQueue_Schema.INSTANCE, factory);
    }

    public LogEvent_Deleter deleteFromLogEvent() {
        return new LogEvent_Deleter(connection, LogEvent_Schema.INSTANCE);
    }

    public LogQueue_Deleter deleteFromLogQueue() {
        return new LogQueue_Deleter(connection, LogQueue_Schema.INSTANCE);
    }

    /**
     * Forwards to the connection; this class holds no per-table state to reset.
     */
    public void deleteAll() {
        connection.deleteAll();
    }

    /**
     * Returns the same object as getConnectionImpl, typed as the base connection.
     */
    public OrmaConnection getConnection() {
        return getConnectionImpl();
    }

    public RxOrmaConnection getConnectionImpl() {
        return connection;
    }

    public List<Schema<?>> getSchemas() {
        return SCHEMAS;
    }

    /**
     * Builds a new inserter on each call and returns the long result of execute.
     */
    public long insertIntoLogEvent(LogEvent model) {
        return prepareInsertIntoLogEvent().execute(model);
    }

    public long insertIntoLogQueue(LogQueue model) {
        return prepareInsertIntoLogQueue().execute(model);
    }

    /**
     * Forwards to the connection; SQLiteConstraintException is unchecked, so callers are not
     * forced to catch it.
     */
    public void migrate() throws SQLiteConstraintException {
        connection.migrate();
    }

    /**
     * Passes 0 as the starting column index to the schema, so the cursor's columns are read
     * starting from its first column.
     */
    public LogEvent newLogEventFromCursor(Cursor cursor) {
        return LogEvent_Schema.INSTANCE.newModelFromCursor(connection, cursor, 0);
    }

    public LogQueue newLogQueueFromCursor(Cursor cursor) {
        return LogQueue_Schema.INSTANCE.newModelFromCursor(connection, cursor, 0);
    }

    /**
     * Fills in 0 for the conflict argument and true for withoutAutoId, then calls the
     * three-argument form.
     */
    public RxInserter<LogEvent> prepareInsertIntoLogEvent() {
        return prepareInsertIntoLogEvent(0, true);
    }

    public RxInserter<LogEvent> prepareInsertIntoLogEvent(int onConflictAlgorithm) {
        return prepareInsertIntoLogEvent(onConflictAlgorithm, true);
    }

    public RxInserter<LogEvent> prepareInsertIntoLogEvent(int onConflictAlgorithm, boolean withoutAutoId) {
        return new RxInserter<>(connection, LogEvent_Schema.INSTANCE, onConflictAlgorithm, withoutAutoId);
    }

    public Single<RxInserter<LogEvent>> prepareInsertIntoLogEventAsSingle() {
        return prepareInsertIntoLogEventAsSingle(0, true);
    }

    public Single<RxInserter<LogEvent>> prepareInsertIntoLogEventAsSingle(final int onConflictAlgorithm) {
        return prepareInsertIntoLogEventAsSingle(onConflictAlgorithm, true);
    }

    /**
     * Single.fromCallable creates the inserter only on subscription, and each subscription gets a
     * fresh one.
     */
    public Single<RxInserter<LogEvent>> prepareInsertIntoLogEventAsSingle(final int onConflictAlgorithm, final boolean withoutAutoId) {
        return Single.fromCallable(new Callable<RxInserter<LogEvent>>() {
            @Override
            public RxInserter<LogEvent> call() throws Exception {
                return new RxInserter<>(connection, LogEvent_Schema.INSTANCE, onConflictAlgorithm, withoutAutoId);
            }
        });
    }

    public RxInserter<LogQueue> prepareInsertIntoLogQueue() {
        return prepareInsertIntoLogQueue(0, true);
    }

    public RxInserter<LogQueue> prepareInsertIntoLogQueue(int onConflictAlgorithm) {
        return prepareInsertIntoLogQueue(onConflictAlgorithm, true);
    }

    public RxInserter<LogQueue> prepareInsertIntoLogQueue(int onConflictAlgorithm, boolean withoutAutoId) {
        return new RxInserter<>(connection, LogQueue_Schema.INSTANCE, onConflictAlgorithm, withoutAutoId);
    }

    public Single<RxInserter<LogQueue>> prepareInsertIntoLogQueueAsSingle() {
        return prepareInsertIntoLogQueueAsSingle(0, true);
    }

    public Single<RxInserter<LogQueue>> prepareInsertIntoLogQueueAsSingle(final int onConflictAlgorithm) {
        return prepareInsertIntoLogQueueAsSingle(onConflictAlgorithm, true);
    }

    /**
     * Same deferral as the LogEvent form; onConflictAlgorithm and withoutAutoId are captured here
     * and read when the callable runs.
     */
    public Single<RxInserter<LogQueue>> prepareInsertIntoLogQueueAsSingle(final int onConflictAlgorithm, final boolean withoutAutoId) {
        return Single.fromCallable(new Callable<RxInserter<LogQueue>>() {
            @Override
            public RxInserter<LogQueue> call() throws Exception {
                return new RxInserter<>(connection, LogQueue_Schema.INSTANCE, onConflictAlgorithm, withoutAutoId);
            }
        });
    }

    public LogEvent_Relation relationOfLogEvent() {
        return new LogEvent_Relation(connection, LogEvent_Schema.INSTANCE);
    }

    public LogQueue_Relation relationOfLogQueue() {
        return new LogQueue_Relation(connection, LogQueue_Schema.INSTANCE);
    }

    public LogEvent_Selector selectFromLogEvent() {
        return new LogEvent_Selector(connection, LogEvent_Schema.INSTANCE);
    }

    public LogQueue_Selector selectFromLogQueue() {
        return new LogQueue_Selector(connection, LogQueue_Schema.INSTANCE);
    }

    /**
     * Completable.fromRunnable runs the transaction on subscription on the subscribing thread; an
     * exception thrown by task ends the Completable with onError instead of being thrown to the
     * caller.
     */
    public Completable transactionAsCompletable(final Runnable task) {
        return Completable.fromRunnable(new Runnable() {
            @Override
            public void run() {
                transactionSync(task);
            }
        });
    }

    /**
     * Same deferral as transactionAsCompletable, but it calls the non-exclusive transaction.
     */
    public Completable transactionNonExclusiveAsCompletable(final Runnable task) {
        return Completable.fromRunnable(new Runnable() {
            @Override
            public void run() {
                transactionNonExclusiveSync(task);
            }
        });
    }

    /**
     * Non-exclusive transaction. This uses connection.transactionNonExclusiveSync, while transactionSync uses connection.transactionSync.
     */
    public void transactionNonExclusiveSync(Runnable task) {
        connection.transactionNonExclusiveSync(task);
    }

    /**
     * Runs the task in the connection's transaction and returns only after the task is done.
     */
    public void transactionSync(Runnable task) {
        connection.transactionSync(task);
    }

    public LogEvent_Updater updateLogEvent() {
        return new LogEvent_Updater(connection, LogEvent_Schema.INSTANCE);
    }

    /**
     * Each call returns a new updater with no conditions or values, so conditions from one update
     * do not carry into the next.
     */
    public LogQueue_Updater updateLogQueue() {
        return new LogQueue_Updater(connection, LogQueue_Schema.INSTANCE);
    }

    /**
     * Collects settings in the base builder; only build and the schema hash are specific to this
     * database.
     */
    public static class Builder extends OrmaDatabaseBuilderBase<Builder> {

        public Builder(Context context) {
            super(context);
        }

        /**
         * fillDefaults completes the builder's settings before the connection is created with
         * SCHEMAS.
         */
        public OrmaDatabase build() {
            return new OrmaDatabase(new RxOrmaConnection(fillDefaults(), SCHEMAS));
        }

        @Override
        protected String getSchemaHash() {
            return SCHEMA_HASH;
        }
    }

    /**
     * Same as new Builder(context).
     */
    public static Builder builder(Context context) {
        return new Builder(context);
    }

}
