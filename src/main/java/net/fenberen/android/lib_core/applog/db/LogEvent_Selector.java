package net.fenberen.android.lib_core.applog.db;

import android.database.Cursor;

import com.github.gfx.android.orma.rx.RxOrmaConnection;
import com.github.gfx.android.orma.rx.RxSelector;

import java.util.Arrays;
import java.util.Collection;

/**
 * Query builder for LogEvent rows; id conditions are chained onto the query, and the aggregates
 * run at once and return a single value.
 */
public class LogEvent_Selector extends RxSelector<LogEvent, LogEvent_Selector> {

    final LogEvent_Schema schema;

    public LogEvent_Selector(RxOrmaConnection conn, LogEvent_Schema schema) {
        super(conn);
        this.schema = schema;
    }

    /**
     * Set column constraint to equal the specified value
     * @param value value of the column constraint
     */
    public LogEvent_Selector idEq(long value) {
        return where(schema.id, "=", value);
    }
    public LogEvent_Selector idNotEq(long value) {
        return where(schema.id, "<>", value);
    }
    public LogEvent_Selector idGt(long value) {
        return where(schema.id, ">", value);
    }
    public LogEvent_Selector idGe(long value) {
        return where(schema.id, ">=", value);
    }
    public LogEvent_Selector idLt(long value) {
        return where(schema.id, "<", value);
    }
    public LogEvent_Selector idLe(long value) {
        return where(schema.id, "<=", value);
    }
    /**
     * Both bounds are included, following SQL BETWEEN.
     */
    public LogEvent_Selector idBetween(long left, long right) {
        return whereBetween(schema.id, left, right);
    }

    /**
     * Passing true as the first argument of in() turns the condition into NOT IN, as idNotIn does.
     */
    public LogEvent_Selector idIn(Collection<Long> values) {
        return in(false, schema.id, values);
    }
    public final LogEvent_Selector idIn(Long... values) {
        return idIn(Arrays.asList(values));
    }

    public LogEvent_Selector idNotIn(Collection<Long> values) {
        return in(true, schema.id, values);
    }

    public final LogEvent_Selector idNotIn(Long... values) {
        return idNotIn(Arrays.asList(values));
    }

    public LogEvent_Selector orderByIdAsc() {
        return orderBy(schema.id.orderInAscending());
    }

    public LogEvent_Selector orderByIdDesc() {
        return orderBy(schema.id.orderInDescending());
    }

    /**
     * aggregate function: AVG
     * @return the average of {@code LogEvent.is_active} in this query
     */
    public Double avgByIs_active() {
        // An aggregate always returns exactly one row, so moveToFirst succeeds; that value is NULL
        // when no row matches, and the method then returns null.
        Cursor cursor = executeWithColumns(schema.is_active.buildCallExpr("AVG"));
        try {
            cursor.moveToFirst();
            // AVG is read as a double even though the column holds integers, so an average of 0
            // and 1 comes out as 0.5.
            return cursor.isNull(0) ? null : cursor.getDouble(0);
        } finally {
            cursor.close();
        }
    }
    
    /**
     * aggregate function: MAX
     * @return the maximum of {@code LogEvent.is_active} in this query
     */
    public Integer maxByIs_active() {
        Cursor cursor = executeWithColumns(schema.is_active.buildCallExpr("MAX"));
        try {
            cursor.moveToFirst();
            return cursor.isNull(0) ? null : schema.is_active.getFromCursor(conn, cursor, 0);
        } finally {
            cursor.close();
        }
    }
    
    /**
     * aggregate function: MIN
     * @return the minimum of {@code LogEvent.is_active} in this query
     */
    public Integer minByIs_active() {
        Cursor cursor = executeWithColumns(schema.is_active.buildCallExpr("MIN"));
        try {
            cursor.moveToFirst();
            return cursor.isNull(0) ? null : schema.is_active.getFromCursor(conn, cursor, 0);
        } finally {
            cursor.close();
        }
    }
    
    /**
     * aggregate function: SUM
     * @return the sum of {@code LogEvent.is_active} in this query
     */
    public Long sumByIs_active() {
        Cursor cursor = executeWithColumns(schema.is_active.buildCallExpr("SUM"));
        try {
            cursor.moveToFirst();
            // SUM is returned as Long rather than Integer so that a total of many int values has
            // more room before it overflows.
            return cursor.isNull(0) ? null : cursor.getLong(0);
        } finally {
            cursor.close();
        }
    }

    /**
     * aggregate function: AVG
     * @return the average of {@code LogEvent.timestamp} in this query
     */
    public Double avgByTimestamp() {
        Cursor cursor = executeWithColumns(schema.timestamp.buildCallExpr("AVG"));
        try {
            cursor.moveToFirst();
            return cursor.isNull(0) ? null : cursor.getDouble(0);
        } finally {
            cursor.close();
        }
    }
    
    /**
     * aggregate function: MAX
     * @return the maximum of {@code LogEvent.timestamp} in this query
     */
    public Long maxByTimestamp() {
        Cursor cursor = executeWithColumns(schema.timestamp.buildCallExpr("MAX"));
        try {
            cursor.moveToFirst();
            return cursor.isNull(0) ? null : schema.timestamp.getFromCursor(conn, cursor, 0);
        } finally {
            cursor.close();
        }
    }
    
    /**
     * aggregate function: MIN
     * @return the minimum of {@code LogEvent.timestamp} in this query
     */
    public Long minByTimestamp() {
        Cursor cursor = executeWithColumns(schema.timestamp.buildCallExpr("MIN"));
        try {
            cursor.moveToFirst();
            return cursor.isNull(0) ? null : schema.timestamp.getFromCursor(conn, cursor, 0);
        } finally {
            cursor.close();
        }
    }
    
    /**
     * aggregate function: SUM
     * @return the sum of {@code LogEvent.timestamp} in this query
     */
    public Long sumByTimestamp() {
        Cursor cursor = executeWithColumns(schema.timestamp.buildCallExpr("SUM"));
        try {
            cursor.moveToFirst();
            return cursor.isNull(0) ? null : cursor.getLong(0);
        } finally {
            cursor.close();
        }
    }

    /**
     * Copy constructor used by clone_2; it takes the same schema as the source.
     */
    public LogEvent_Selector(LogEvent_Selector other) {
        super(other);
        schema = other.getSchema();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return clone_2();
    }

    @Override
    public LogEvent_Selector clone_2() {
        return new LogEvent_Selector(this);
    }

    public LogEvent_Selector(LogEvent_Relation relation) {
        super(relation);
        schema = relation.getSchema();
    }

    @Override
    public LogEvent_Schema getSchema() {
        return schema;
    }
}
