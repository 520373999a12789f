/*
 * Orma delete builder for the LogEvent table, built on the Rx variant of Orma's deleter. Its id
 * filters (equal, range, comparison, IN and NOT IN) each pass the schema's id column and an
 * operator to the base class and return the deleter for chaining. The varargs overloads forward a
 * list to the Collection versions. Instances are created from a connection and schema, copied by
 * clone, or derived from a LogEvent_Relation.
 */
package net.fenberen.android.lib_core.applog.db;

import com.github.gfx.android.orma.rx.RxDeleter;
import com.github.gfx.android.orma.rx.RxOrmaConnection;

import java.util.Arrays;
import java.util.Collection;

@SuppressWarnings("all")
public class LogEvent_Deleter extends RxDeleter<LogEvent, LogEvent_Deleter> {
    final LogEvent_Schema schema;

    public LogEvent_Deleter(RxOrmaConnection conn, LogEvent_Schema schema) {
        super(conn);
        this.schema = schema;
    }

    public LogEvent_Deleter idBetween(long start, long end) {
        return whereBetween(schema.id, start, end);
    }

    public LogEvent_Deleter idEq(long value) {
        return where(schema.id, "=", value);
    }

    public LogEvent_Deleter idGe(long value) {
        return where(schema.id, ">=", value);
    }

    public LogEvent_Deleter idGt(long value) {
        return where(schema.id, ">", value);
    }

    public LogEvent_Deleter idIn(Collection<Long> values) {
        return in(false, schema.id, values);
    }

    public final LogEvent_Deleter idIn(Long... values) {
        return idIn(Arrays.asList(values));
    }

    /**
     * Removes every row with an id up to and including the given value. This is the filter
     * LogDBAPI.deleteEvent uses.
     */
    public LogEvent_Deleter idLe(long value) {
        return where(schema.id, "<=", value);
    }

    public LogEvent_Deleter idLt(long value) {
        return where(schema.id, "<", value);
    }

    public LogEvent_Deleter idNotEq(long value) {
        return where(schema.id, "<>", value);
    }

    /**
     * Passing true to in builds a NOT IN test, keeping only the listed ids.
     */
    public LogEvent_Deleter idNotIn(Collection<Long> values) {
        return in(true, schema.id, values);
    }

    public final LogEvent_Deleter idNotIn(Long... values) {
        return idNotIn(Arrays.asList(values));
    }

    public LogEvent_Deleter(LogEvent_Deleter r) {
        super(r);
        this.schema = r.getSchema();
    }

    /**
     * Created by LogEvent_Relation.deleter, taking the relation's schema.
     */
    public LogEvent_Deleter(LogEvent_Relation relation) {
        super(relation);
        this.schema = relation.getSchema();
    }

    @Override
    public LogEvent_Schema getSchema() {
        return this.schema;
    }

    @Override
    public LogEvent_Deleter clone() {
        return new LogEvent_Deleter(this);
    }
}
