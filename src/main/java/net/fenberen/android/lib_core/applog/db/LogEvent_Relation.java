/*
 * Orma relation for the LogEvent table, the Rx-based entry point that hands out selectors,
 * updaters and deleters of the same schema. It offers the same id filters as the condition and
 * deleter classes, plus ordering by id. It also defines how a model is upserted: an update by id
 * first, and an insert when that is not possible. reload fetches the current row for a model's id.
 */
package net.fenberen.android.lib_core.applog.db;

import android.content.ContentValues;

import com.github.gfx.android.orma.rx.RxOrmaConnection;
import com.github.gfx.android.orma.rx.RxRelation;

import java.util.Arrays;
import java.util.Collection;

@SuppressWarnings("all")
public class LogEvent_Relation extends RxRelation<LogEvent, LogEvent_Relation> {
    final LogEvent_Schema schema;

    public LogEvent_Relation(final RxOrmaConnection conn, LogEvent_Schema schema) {
        super(conn);
        this.schema = schema;
    }

    /**
     * The deleter, selector and updater are built from this relation and take its schema.
     */
    @Override
    public LogEvent_Deleter deleter() {
        return new LogEvent_Deleter(this);
    }

    @Override
    public LogEvent_Selector selector() {
        return new LogEvent_Selector(this);
    }

    @Override
    public LogEvent_Updater updater() {
        return new LogEvent_Updater(this);
    }

    public LogEvent_Relation idBetween(long start, long end) {
        return whereBetween(schema.id, start, end);
    }

    public LogEvent_Relation idEq(long value) {
        return where(schema.id, "=", value);
    }

    public LogEvent_Relation idGe(long value) {
        return where(schema.id, ">=", value);
    }

    public LogEvent_Relation idGt(long value) {
        return where(schema.id, ">", value);
    }

    public LogEvent_Relation idIn(Collection<Long> values) {
        return in(false, schema.id, values);
    }

    public final LogEvent_Relation idIn(Long... values) {
        return idIn(Arrays.asList(values));
    }

    public LogEvent_Relation idLe(long value) {
        return where(schema.id, "<=", value);
    }

    public LogEvent_Relation idLt(long value) {
        return where(schema.id, "<", value);
    }

    public LogEvent_Relation idNotEq(long value) {
        return where(schema.id, "<>", value);
    }

    public LogEvent_Relation idNotIn(Collection<Long> values) {
        return in(true, schema.id, values);
    }

    public final LogEvent_Relation idNotIn(Long... values) {
        return idNotIn(Arrays.asList(values));
    }

    /**
     * Sorts by id. Ids grow with each insert, so ascending order is oldest first.
     */
    public LogEvent_Relation orderByIdAsc() {
        return orderBy(schema.id.orderInAscending());
    }

    public LogEvent_Relation orderByIdDesc() {
        return orderBy(schema.id.orderInDescending());
    }

    /**
     * The column values deliberately leave out id, so an insert gets a fresh id generated by the
     * database.
     */
    @Override
    public LogEvent upsertWithoutTransaction(LogEvent model) {
        ContentValues values = new ContentValues();
        values.put("`event`", model.event);
        values.put("`label`", model.label);
        values.put("`value`", model.value);
        values.put("`extra_str`", model.extra_str);
        values.put("`timestamp`", model.timestamp);
        values.put("`uid`", model.uid);
        values.put("`is_active`", model.is_active);

        // An id of 0 means the model was never stored, so it is inserted directly. Otherwise an
        // update by id is tried. Example: model.id 7 whose row was deleted updates 0 rows, so the
        // model is inserted and comes back with a new id.
        if (model.id == 0 || updater().idEq(model.id).putAll(values).execute() == 0) {
            // insert, then load the stored row by its id
            long insertedId = conn.insert(schema, values, 0);
            return conn.findByRowId(schema, insertedId);
        } else {
            // The update succeeded, so the row is re-read to return its stored state.
            return selector().idEq(model.id).value();
        }
    }

    /**
     * Returns the stored row with the model's id, read through a new selector.
     */
    public LogEvent reload(LogEvent model) {
        return selector().idEq(model.id).value();
    }

    /**
     * Copy constructor used by clone. It keeps the source relation's schema.
     */
    public LogEvent_Relation(LogEvent_Relation r) {
        super(r);
        this.schema = r.getSchema();
    }

    @Override
    public LogEvent_Schema getSchema() {
        return this.schema;
    }

    @Override
    public LogEvent_Relation clone() {
        return new LogEvent_Relation(this);
    }

}
