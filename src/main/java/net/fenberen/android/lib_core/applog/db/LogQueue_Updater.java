/*
 * Builds the UPDATE for the LogQueue table through chained calls. The filter methods (id,
 * retryCount, timestamp) add WHERE conditions through the base class's where, in and whereBetween
 * helpers. The setter methods (retryCount, status, retryTime, type, timestamp, data) record new
 * column values in the inherited contents. Every method returns a LogQueue_Updater, so filters and
 * setters can be mixed in one chain before the base class runs the statement. The shared state is
 * the schema field plus whatever conditions and contents the base class holds.
 */
package net.fenberen.android.lib_core.applog.db;

import com.github.gfx.android.orma.rx.RxOrmaConnection;
import com.github.gfx.android.orma.rx.RxUpdater;
import com.github.gfx.android.orma.internal.OrmaConditionBase;

import java.util.Arrays;
import java.util.Collection;

public class LogQueue_Updater extends RxUpdater<LogQueue, LogQueue_Updater> {
    /**
     * Column descriptors for the filters; every where, in and whereBetween call below takes its
     * column from here.
     */
    final LogQueue_Schema schema;

    /**
     * Starts an updater on a connection with the given schema, holding no conditions or values
     * yet; OrmaDatabase.updateLogQueue uses this form.
     */
    public LogQueue_Updater(RxOrmaConnection conn, LogQueue_Schema schema) {
        super(conn);
        this.schema = schema;
    }

    /**
     * Takes the schema from the relation, so the updater targets the same table the relation
     * describes.
     */
    public LogQueue_Updater(LogQueue_Relation relation) {
        super(relation);
        this.schema = relation.getSchema();
    }

    /**
     * Copy constructor behind clone_3; the base class copies its own state and this line copies
     * the schema.
     */
    public LogQueue_Updater(LogQueue_Updater another) {
        super(another);
        this.schema = another.getSchema();
    }

    @Override
    public LogQueue_Schema getSchema() {
        return schema;
    }

    /**
     * Copies through the copy constructor, so the clone shares the schema reference with the
     * original.
     */
    @Override
    public LogQueue_Updater clone_3() {
        return new LogQueue_Updater(this);
    }

    /**
     * Delegates to clone_3, so it never actually throws CloneNotSupportedException.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return clone_3();
    }

    // Same copy, typed as the base condition.
    @Override
    public OrmaConditionBase clone_2() {
        return clone_3();
    }

    /**
     * Each id filter adds one comparison on the id column with the given operator; idEq(7) adds
     * the condition id = 7.
     */
    public LogQueue_Updater idEq(long id) {
        return where(schema.id, "=", id);
    }

    public LogQueue_Updater idNotEq(long id) {
        return where(schema.id, "<>", id);
    }

    public LogQueue_Updater idGt(long id) {
        return where(schema.id, ">", id);
    }

    public LogQueue_Updater idGe(long id) {
        return where(schema.id, ">=", id);
    }

    public LogQueue_Updater idLt(long id) {
        return where(schema.id, "<", id);
    }

    public LogQueue_Updater idLe(long id) {
        return where(schema.id, "<=", id);
    }

    /**
     * A false first argument builds IN and a true one builds NOT IN; idNotIn below passes true
     * over the same column.
     */
    public LogQueue_Updater idIn(Collection<Long> id64s) {
        return in(false, schema.id, id64s);
    }

    /**
     * Wraps the varargs array in a list view and delegates, so idIn(1L, 2L) behaves the same as
     * idIn(Arrays.asList(1L, 2L)).
     */
    public final LogQueue_Updater idIn(Long ... id64s) {
        return idIn(Arrays.asList(id64s));
    }

    public LogQueue_Updater idNotIn(Collection<Long> id64s) {
        return in(true, schema.id, id64s);
    }

    public final LogQueue_Updater idNotIn(Long ... id64s) {
        return idNotIn(Arrays.asList(id64s));
    }

    /**
     * Both bounds are kept, so idBetween(3, 5) matches ids 3, 4 and 5.
     */
    public LogQueue_Updater idBetween(long fromInclusive, long toInclusive) {
        return whereBetween(schema.id, fromInclusive, toInclusive);
    }

    /**
     * The same six comparisons, the IN and NOT IN forms and the range form as for id, applied to
     * the retryCount column with int values.
     */
    public LogQueue_Updater retryCountEq(int retryCount) {
        return where(schema.retryCount, "=", retryCount);
    }

    public LogQueue_Updater retryCountNotEq(int retryCount) {
        return where(schema.retryCount, "<>", retryCount);
    }

    public LogQueue_Updater retryCountGt(int retryCount) {
        return where(schema.retryCount, ">", retryCount);
    }

    public LogQueue_Updater retryCountGe(int retryCount) {
        return where(schema.retryCount, ">=", retryCount);
    }

    public LogQueue_Updater retryCountLt(int retryCount) {
        return where(schema.retryCount, "<", retryCount);
    }

    public LogQueue_Updater retryCountLe(int retryCount) {
        return where(schema.retryCount, "<=", retryCount);
    }

    public LogQueue_Updater retryCountIn(Collection<Integer> retryCounts) {
        return in(false, schema.retryCount, retryCounts);
    }

    public final LogQueue_Updater retryCountIn(Integer ... retryCounts) {
        return retryCountIn(Arrays.asList(retryCounts));
    }

    public LogQueue_Updater retryCountNotIn(Collection<Integer> retryCounts) {
        return in(true, schema.retryCount, retryCounts);
    }

    public final LogQueue_Updater retryCountNotIn(Integer ... retryCounts) {
        return retryCountNotIn(Arrays.asList(retryCounts));
    }

    public LogQueue_Updater retryCountBetween(int fromInclusive, int toInclusive) {
        return whereBetween(schema.retryCount, fromInclusive, toInclusive);
    }

    /**
     * Setters store the value under the backquoted column name; calling the same setter twice puts
     * the second value under the same key.
     */
    public LogQueue_Updater retryCount(int retryCount) {
        contents.put("`retryCount`", retryCount);
        return this;
    }

    /**
     * Of the set-only columns, status, retryTime, type and data have no filter methods in this
     * class; only timestamp and retryCount can be both filtered on and set.
     */
    public LogQueue_Updater status(int status) {
        contents.put("`status`", status);
        return this;
    }

    public LogQueue_Updater retryTime(long retryTime) {
        contents.put("`retryTime`", retryTime);
        return this;
    }

    public LogQueue_Updater type(int type) {
        contents.put("`type`", type);
        return this;
    }

    /**
     * The timestamp filters mirror the id filters, with long values.
     */
    public LogQueue_Updater timestampEq(long timestamp) {
        return where(schema.timestamp, "=", timestamp);
    }

    public LogQueue_Updater timestampNotEq(long timestamp) {
        return where(schema.timestamp, "<>", timestamp);
    }

    public LogQueue_Updater timestampGt(long timestamp) {
        return where(schema.timestamp, ">", timestamp);
    }

    public LogQueue_Updater timestampGe(long timestamp) {
        return where(schema.timestamp, ">=", timestamp);
    }

    public LogQueue_Updater timestampLt(long timestamp) {
        return where(schema.timestamp, "<", timestamp);
    }

    public LogQueue_Updater timestampLe(long timestamp) {
        return where(schema.timestamp, "<=", timestamp);
    }

    public LogQueue_Updater timestampIn(Collection<Long> timestamps) {
        return in(false, schema.timestamp, timestamps);
    }

    public final LogQueue_Updater timestampIn(Long ... timestamps) {
        return timestampIn(Arrays.asList(timestamps));
    }

    public LogQueue_Updater timestampNotIn(Collection<Long> timestamps) {
        return in(true, schema.timestamp, timestamps);
    }

    public final LogQueue_Updater timestampNotIn(Long ... timestamps) {
        return timestampNotIn(Arrays.asList(timestamps));
    }

    public LogQueue_Updater timestampBetween(long fromInclusive, long toInclusive) {
        return whereBetween(schema.timestamp, fromInclusive, toInclusive);
    }

    /**
     * The name timestamp without a suffix sets the column, while timestampEq and the others filter
     * on it.
     */
    public LogQueue_Updater timestamp(long timestamp) {
        contents.put("`timestamp`", timestamp);
        return this;
    }

    /**
     * Stores the string under the data column; a null reaches contents unchanged.
     */
    public LogQueue_Updater data(String data) {
        contents.put("`data`", data);
        return this;
    }
}
