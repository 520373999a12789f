/*
 * Queries and writes LogQueue rows on an RxOrmaConnection. Filter methods add conditions on id,
 * retryCount or timestamp, and order methods add sort terms; each returns the relation so calls
 * chain. selector, updater and deleter build the matching statement objects from this relation.
 * upsertWithoutTransaction saves a model by first trying an update by id and falling back to an
 * insert. reload re-reads a model by its id.
 */
package net.fenberen.android.lib_core.applog.db;

import android.content.ContentValues;

import com.github.gfx.android.orma.rx.RxOrmaConnection;
import com.github.gfx.android.orma.rx.RxRelation;

import java.util.Arrays;
import java.util.Collection;

public class LogQueue_Relation extends RxRelation<LogQueue, LogQueue_Relation> {

    /**
     * Columns for every filter and sort method. It is final, set by both constructors, and passed
     * on through getSchema to the selector, updater and deleter built from this relation.
     */
    final LogQueue_Schema schema;

    public LogQueue_Relation(RxOrmaConnection conn, LogQueue_Schema schema) {
        super(conn);
        this.schema = schema;
    }

    /**
     * Renders SQL BETWEEN, so both bounds are included: idBetween(3, 5) matches ids 3, 4 and 5.
     */
    public LogQueue_Relation idBetween(long lower, long upper) {
        return whereBetween(schema.id, lower, upper);
    }

    public LogQueue_Relation idEq(long value) {
        return where(schema.id, "=", value);
    }

    public LogQueue_Relation idNotEq(long value) {
        return where(schema.id, "<>", value);
    }

    public LogQueue_Relation idGt(long value) {
        return where(schema.id, ">", value);
    }

    public LogQueue_Relation idGe(long value) {
        return where(schema.id, ">=", value);
    }

    public LogQueue_Relation idLt(long value) {
        return where(schema.id, "<", value);
    }

    public LogQueue_Relation idLe(long value) {
        return where(schema.id, "<=", value);
    }

    /**
     * The false flag gives IN; idNotIn passes true to get NOT IN.
     */
    public LogQueue_Relation idIn(Collection<Long> values) {
        return in(false, schema.id, values);
    }

    public LogQueue_Relation idNotIn(Collection<Long> values) {
        return in(true, schema.id, values);
    }

    /**
     * @see #idIn(Collection)
     */
    @SuppressWarnings("unchecked")
    public final LogQueue_Relation idIn(Long... values) {
        // Wraps the varargs array with Arrays.asList and delegates to the Collection overload.
        return idIn(Arrays.asList(values));
    }

    /**
     * @see #idNotIn(Collection)
     */
    @SuppressWarnings("unchecked")
    public final LogQueue_Relation idNotIn(Long... values) {
        return idNotIn(Arrays.asList(values));
    }

    public LogQueue_Relation retryCountBetween(int lower, int upper) {
        return whereBetween(schema.retryCount, lower, upper);
    }

    public LogQueue_Relation retryCountEq(int value) {
        return where(schema.retryCount, "=", value);
    }

    public LogQueue_Relation retryCountNotEq(int value) {
        return where(schema.retryCount, "<>", value);
    }

    public LogQueue_Relation retryCountGt(int value) {
        return where(schema.retryCount, ">", value);
    }

    public LogQueue_Relation retryCountGe(int value) {
        return where(schema.retryCount, ">=", value);
    }

    public LogQueue_Relation retryCountLt(int value) {
        return where(schema.retryCount, "<", value);
    }

    public LogQueue_Relation retryCountLe(int value) {
        return where(schema.retryCount, "<=", value);
    }

    public LogQueue_Relation retryCountIn(Collection<Integer> values) {
        return in(false, schema.retryCount, values);
    }

    public LogQueue_Relation retryCountNotIn(Collection<Integer> values) {
        return in(true, schema.retryCount, values);
    }

    /**
     * @see #retryCountIn(Collection)
     */
    @SuppressWarnings("unchecked")
    public final LogQueue_Relation retryCountIn(Integer... values) {
        return retryCountIn(Arrays.asList(values));
    }

    /**
     * @see #retryCountNotIn(Collection)
     */
    @SuppressWarnings("unchecked")
    public final LogQueue_Relation retryCountNotIn(Integer... values) {
        return retryCountNotIn(Arrays.asList(values));
    }

    /**
     * Inclusive range on timestamp; timestampBetween(100, 200) matches rows with timestamp 100
     * through 200.
     */
    public LogQueue_Relation timestampBetween(long lower, long upper) {
        return whereBetween(schema.timestamp, lower, upper);
    }

    public LogQueue_Relation timestampEq(long value) {
        return where(schema.timestamp, "=", value);
    }

    public LogQueue_Relation timestampNotEq(long value) {
        return where(schema.timestamp, "<>", value);
    }

    public LogQueue_Relation timestampGt(long value) {
        return where(schema.timestamp, ">", value);
    }

    public LogQueue_Relation timestampGe(long value) {
        return where(schema.timestamp, ">=", value);
    }

    public LogQueue_Relation timestampLt(long value) {
        return where(schema.timestamp, "<", value);
    }

    public LogQueue_Relation timestampLe(long value) {
        return where(schema.timestamp, "<=", value);
    }

    public LogQueue_Relation timestampIn(Collection<Long> values) {
        return in(false, schema.timestamp, values);
    }

    public LogQueue_Relation timestampNotIn(Collection<Long> values) {
        return in(true, schema.timestamp, values);
    }

    /**
     * @see #timestampIn(Collection)
     */
    @SuppressWarnings("unchecked")
    public final LogQueue_Relation timestampIn(Long... values) {
        return timestampIn(Arrays.asList(values));
    }

    /**
     * @see #timestampNotIn(Collection)
     */
    @SuppressWarnings("unchecked")
    public final LogQueue_Relation timestampNotIn(Long... values) {
        return timestampNotIn(Arrays.asList(values));
    }

    /**
     * Each order method adds one sort term through orderBy, using the column's ascending or
     * descending form.
     */
    public LogQueue_Relation orderByIdAsc() {
        return orderBy(schema.id.orderInAscending());
    }

    public LogQueue_Relation orderByIdDesc() {
        return orderBy(schema.id.orderInDescending());
    }

    public LogQueue_Relation orderByRetryCountAsc() {
        return orderBy(schema.retryCount.orderInAscending());
    }

    public LogQueue_Relation orderByRetryCountDesc() {
        return orderBy(schema.retryCount.orderInDescending());
    }

    public LogQueue_Relation orderByTimestampAsc() {
        return orderBy(schema.timestamp.orderInAscending());
    }

    public LogQueue_Relation orderByTimestampDesc() {
        return orderBy(schema.timestamp.orderInDescending());
    }

    @Override
    public LogQueue_Schema getSchema() {
        return schema;
    }

    /**
     * Builds the select statement from this relation through the LogQueue_Selector constructor
     * that takes a relation.
     */
    @Override
    public LogQueue_Selector selector() {
        return new LogQueue_Selector(this);
    }

    /**
     * Used by upsertWithoutTransaction to run the update by id.
     */
    @Override
    public LogQueue_Updater updater() {
        return new LogQueue_Updater(this);
    }

    /**
     * Hands this relation to the LogQueue_Deleter constructor, which takes its schema from it.
     */
    @Override
    public LogQueue_Deleter deleter() {
        return new LogQueue_Deleter(this);
    }

    @Override
    public LogQueue upsertWithoutTransaction(LogQueue model) {
        // Column names are backtick-quoted. id is left out, so an update never changes it and an
        // insert gets whatever id the table assigns.
        ContentValues values = new ContentValues();
        values.put("`data`", model.data);
        values.put("`timestamp`", model.timestamp);
        values.put("`retryCount`", model.retryCount);
        values.put("`retryTime`", model.retryTime);
        values.put("`type`", model.type);
        values.put("`status`", model.status);

        // An id of 0 skips the update and goes straight to the insert.
        if (model.id != 0) {
            // The update is matched on id alone. A nonzero row count means the row exists, so it
            // is re-read and returned, and no insert happens.
            if (LogQueue_Relation.this.updater().idEq(model.id)
                                       .putAll(values).execute() != 0) {
                return LogQueue_Relation.this.selector().idEq(model.id).value();
            }
        }

        // Reached when the id is 0 or the update changed no rows. For example, a model with id 7
        // and no stored row 7 is inserted, and since id is not among the values, the new row's id
        // need not be 7.
        long insertId = conn.insert(schema, values, 0);
        // Returns the stored row by the rowid that insert returned, not the passed-in model. The
        // update, the select and the insert each run as separate statements, and nothing here
        // groups them into a transaction.
        return conn.findByRowId(schema, insertId);
    }

    /**
     * Copy constructor used by clone. The schema is read through getSchema so the copy works on
     * the same columns.
     */
    public LogQueue_Relation(LogQueue_Relation relation) {
        super(relation);
        this.schema = relation.getSchema();
    }

    @Override
    public LogQueue_Relation clone() {
        // Creates the copy with the copy constructor, so the final schema field is assigned
        // normally.
        return new LogQueue_Relation(this);
    }

    public LogQueue reload(LogQueue model) {
        // Looks the row up by model.id only, so the returned object reflects what is stored now,
        // not any unsaved changes on the model passed in.
        return LogQueue_Relation.this.selector().idEq(model.id).value();
    }
}
