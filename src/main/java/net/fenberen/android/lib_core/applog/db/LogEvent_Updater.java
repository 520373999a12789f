/*
 * Collects an UPDATE on the `event` table. The id methods add WHERE conditions on id through the
 * inherited where, whereBetween and in helpers, and the column setters store new values in the
 * inherited contents map under backtick-quoted column names. Every builder method returns this, so
 * conditions and setters can be chained in any order.
 */
package net.fenberen.android.lib_core.applog.db;

import com.github.gfx.android.orma.rx.RxOrmaConnection;
import com.github.gfx.android.orma.rx.RxUpdater;
import com.github.gfx.android.orma.internal.OrmaConditionBase;

import java.util.Arrays;
import java.util.Collection;

public class LogEvent_Updater extends RxUpdater<LogEvent, LogEvent_Updater> {

    final LogEvent_Schema schema;

    public LogEvent_Updater(RxOrmaConnection conn, LogEvent_Schema schema) {
        super(conn);
        this.schema = schema;
    }

    /**
     * Set column constraint to equal the specified value
     * @param value value of the column constraint
     */
    public LogEvent_Updater idEq(long value) {
        return where(schema.id, "=", value);
    }
    public LogEvent_Updater idNotEq(long value) {
        return where(schema.id, "<>", value);
    }
    public LogEvent_Updater idGt(long value) {
        return where(schema.id, ">", value);
    }
    public LogEvent_Updater idGe(long value) {
        return where(schema.id, ">=", value);
    }
    public LogEvent_Updater idLt(long value) {
        return where(schema.id, "<", value);
    }
    public LogEvent_Updater idLe(long value) {
        return where(schema.id, "<=", value);
    }
    public LogEvent_Updater idBetween(long left, long right) {
        return whereBetween(schema.id, left, right);
    }

    public LogEvent_Updater idIn(Collection<Long> values) {
        return in(false, schema.id, values);
    }
    /**
     * The varargs form wraps the values in a list, so idIn(1L, 2L) becomes in(false, id, [1, 2]);
     * idNotIn passes true instead to negate the match.
     */
    public final LogEvent_Updater idIn(Long... values) {
        return idIn(Arrays.asList(values));
    }

    public LogEvent_Updater idNotIn(Collection<Long> values) {
        return in(true, schema.id, values);
    }

    public final LogEvent_Updater idNotIn(Long... values) {
        return idNotIn(Arrays.asList(values));
    }

    /**
     * event has no putNull branch, unlike the nullable label, value, extra_str and uid setters,
     * because its column is declared NOT NULL.
     */
    public LogEvent_Updater event(String value) {
        contents.put("`event`", value);
        return this;
    }

    public LogEvent_Updater label(String value) {
        // A null argument is recorded with putNull, keeping the key present with a NULL value.
        if (value == null) {
            contents.putNull("`label`");
        } else {
            contents.put("`label`", value);
        }
        return this;
    }

    public LogEvent_Updater value(String value) {
        if (value == null) {
            contents.putNull("`value`");
        } else {
            contents.put("`value`", value);
        }
        return this;
    }

    public LogEvent_Updater extra_str(String value) {
        if (value == null) {
            contents.putNull("`extra_str`");
        } else {
            contents.put("`extra_str`", value);
        }
        return this;
    }

    public LogEvent_Updater timestamp(long value) {
        contents.put("`timestamp`", value);
        return this;
    }

    public LogEvent_Updater uid(String value) {
        if (value == null) {
            contents.putNull("`uid`");
        } else {
            contents.put("`uid`", value);
        }
        return this;
    }

    /**
     * Takes a primitive int, so this setter cannot set is_active to NULL.
     */
    public LogEvent_Updater is_active(int value) {
        contents.put("`is_active`", value);
        return this;
    }

    public LogEvent_Updater(LogEvent_Updater other) {
        super(other);
        schema = other.getSchema();
    }

    /**
     * Both clone paths go through clone_3 and the copy constructor, so each copy is a
     * LogEvent_Updater sharing this schema.
     */
    @Override
    public OrmaConditionBase clone_2() {
        return clone_3();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return clone_3();
    }

    @Override
    public LogEvent_Updater clone_3() {
        return new LogEvent_Updater(this);
    }

    /**
     * The schema comes from the relation, so the updater targets the same table as the relation it
     * was built from.
     */
    public LogEvent_Updater(LogEvent_Relation relation) {
        super(relation);
        schema = relation.getSchema();
    }

    @Override
    public LogEvent_Schema getSchema() {
        return schema;
    }
}
