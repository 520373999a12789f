/*
 * Builds filtered, ordered and aggregate queries over the `queue` table through Orma's RxSelector,
 * with every column reference taken from the LogQueue_Schema it holds. Condition methods pass a
 * column, an SQL operator and a value to the inherited where, in or whereBetween, and they return
 * the selector so calls can be chained. Conditions and orderings exist only for id, retryCount and
 * timestamp. Aggregates cover timestamp, retryCount, retryTime, type and status. Each aggregate
 * runs a one-column query, reads the first row, and closes the cursor in a finally block.
 */
package net.fenberen.android.lib_core.applog.db;

import android.database.Cursor;

import com.github.gfx.android.orma.rx.RxOrmaConnection;
import com.github.gfx.android.orma.rx.RxSelector;

import java.util.Arrays;
import java.util.Collection;

@SuppressWarnings("unchecked")
public class LogQueue_Selector extends RxSelector<LogQueue, LogQueue_Selector> {
    /**
     * Supplies the ColumnDef objects that every condition, ordering and aggregate below refers to.
     */
    final LogQueue_Schema schema;

    public LogQueue_Selector(RxOrmaConnection conn, LogQueue_Schema schema) {
        super(conn);
        this.schema = schema;
    }

    /**
     * Takes the schema from the source selector, so the copy queries the same table definition.
     */
    public LogQueue_Selector(LogQueue_Selector selector) {
        super(selector);
        this.schema = selector.getSchema();
    }

    @Override
    public LogQueue_Selector clone() {
        return new LogQueue_Selector(this);
    }

    @Override
    public LogQueue_Schema getSchema() {
        return schema;
    }

    /**
     * Lets a LogQueue_Relation produce a selector over its schema.
     */
    public LogQueue_Selector(LogQueue_Relation relation) {
        super(relation);
        this.schema = relation.getSchema();
    }

    public LogQueue_Selector idEq(long value) {
        // Each id comparison passes the SQL operator as a string; idNotEq uses "<>", the SQL form
        // of not-equal.
        return where(schema.id, "=", value);
    }

    public LogQueue_Selector idGe(long value) {
        return where(schema.id, ">=", value);
    }

    public LogQueue_Selector idGt(long value) {
        return where(schema.id, ">", value);
    }

    public LogQueue_Selector idLe(long value) {
        return where(schema.id, "<=", value);
    }

    public LogQueue_Selector idLt(long value) {
        return where(schema.id, "<", value);
    }

    public LogQueue_Selector idNotEq(long value) {
        return where(schema.id, "<>", value);
    }

    public LogQueue_Selector idIn(Collection<Long> rhs) {
        // The boolean passed to in picks the form: false gives IN and true gives NOT IN, on the
        // same column and collection.
        return in(false, schema.id, rhs);
    }

    public LogQueue_Selector idNotIn(Collection<Long> rhs) {
        return in(true, schema.id, rhs);
    }

    /**
     * The varargs forms wrap their arguments with Arrays.asList and pass them to the Collection
     * overloads. For example, idIn(1L, 5L) becomes idIn([1, 5]).
     */
    public final LogQueue_Selector idIn(Long... rhs) {
        return idIn(Arrays.asList(rhs));
    }

    public final LogQueue_Selector idNotIn(Long... rhs) {
        return idNotIn(Arrays.asList(rhs));
    }

    public LogQueue_Selector idBetween(long lower, long upper) {
        // Passes both bounds to the inherited whereBetween for the id column.
        return whereBetween(schema.id, lower, upper);
    }

    public LogQueue_Selector retryCountEq(int value) {
        // retryCount conditions take int, matching the int.class of that ColumnDef, and mirror the
        // id set operator for operator.
        return where(schema.retryCount, "=", value);
    }

    public LogQueue_Selector retryCountGe(int value) {
        return where(schema.retryCount, ">=", value);
    }

    public LogQueue_Selector retryCountGt(int value) {
        return where(schema.retryCount, ">", value);
    }

    public LogQueue_Selector retryCountLe(int value) {
        return where(schema.retryCount, "<=", value);
    }

    public LogQueue_Selector retryCountLt(int value) {
        return where(schema.retryCount, "<", value);
    }

    public LogQueue_Selector retryCountNotEq(int value) {
        return where(schema.retryCount, "<>", value);
    }

    public LogQueue_Selector retryCountIn(Collection<Integer> rhs) {
        return in(false, schema.retryCount, rhs);
    }

    public LogQueue_Selector retryCountNotIn(Collection<Integer> rhs) {
        return in(true, schema.retryCount, rhs);
    }

    public final LogQueue_Selector retryCountIn(Integer... rhs) {
        return retryCountIn(Arrays.asList(rhs));
    }

    public final LogQueue_Selector retryCountNotIn(Integer... rhs) {
        return retryCountNotIn(Arrays.asList(rhs));
    }

    public LogQueue_Selector retryCountBetween(int lower, int upper) {
        // Same range form as idBetween, applied to retryCount.
        return whereBetween(schema.retryCount, lower, upper);
    }

    public LogQueue_Selector timestampEq(long value) {
        // timestamp conditions take long, matching its long.class ColumnDef; this column and
        // retryCount are the ones with secondary indexes in the schema.
        return where(schema.timestamp, "=", value);
    }

    public LogQueue_Selector timestampGe(long value) {
        return where(schema.timestamp, ">=", value);
    }

    public LogQueue_Selector timestampGt(long value) {
        return where(schema.timestamp, ">", value);
    }

    public LogQueue_Selector timestampLe(long value) {
        return where(schema.timestamp, "<=", value);
    }

    public LogQueue_Selector timestampLt(long value) {
        return where(schema.timestamp, "<", value);
    }

    public LogQueue_Selector timestampNotEq(long value) {
        return where(schema.timestamp, "<>", value);
    }

    public LogQueue_Selector timestampIn(Collection<Long> rhs) {
        return in(false, schema.timestamp, rhs);
    }

    public LogQueue_Selector timestampNotIn(Collection<Long> rhs) {
        return in(true, schema.timestamp, rhs);
    }

    public final LogQueue_Selector timestampIn(Long... rhs) {
        return timestampIn(Arrays.asList(rhs));
    }

    public final LogQueue_Selector timestampNotIn(Long... rhs) {
        return timestampNotIn(Arrays.asList(rhs));
    }

    public LogQueue_Selector timestampBetween(long lower, long upper) {
        return whereBetween(schema.timestamp, lower, upper);
    }

    public LogQueue_Selector orderByIdAsc() {
        // Each ordering passes the column's ascending or descending term to orderBy; id,
        // retryCount and timestamp are the only columns offered.
        return orderBy(schema.id.orderInAscending());
    }

    public LogQueue_Selector orderByIdDesc() {
        return orderBy(schema.id.orderInDescending());
    }

    public LogQueue_Selector orderByRetryCountAsc() {
        return orderBy(schema.retryCount.orderInAscending());
    }

    public LogQueue_Selector orderByRetryCountDesc() {
        return orderBy(schema.retryCount.orderInDescending());
    }

    public LogQueue_Selector orderByTimestampAsc() {
        return orderBy(schema.timestamp.orderInAscending());
    }

    public LogQueue_Selector orderByTimestampDesc() {
        return orderBy(schema.timestamp.orderInDescending());
    }

    public Long sumByTimestamp() {
        // Runs a query whose only column is SUM over `timestamp`, under the conditions already
        // placed on this selector.
        Cursor cursor = executeWithColumns(schema.timestamp.buildCallExpr("SUM"));
        try {
            cursor.moveToFirst();
            // SQL SUM over zero matching rows yields NULL, so this returns null rather than 0 when
            // nothing matches.
            return cursor.isNull(0) ? null : cursor.getLong(0);
        } finally {
            cursor.close();
        }
    }

    public Double avgByTimestamp() {
        // AVG is read as a double. For example, timestamps 10, 20 and 40 give 23.333..., and an
        // empty match gives null.
        Cursor cursor = executeWithColumns(schema.timestamp.buildCallExpr("AVG"));
        try {
            cursor.moveToFirst();
            return cursor.isNull(0) ? null : cursor.getDouble(0);
        } finally {
            cursor.close();
        }
    }

    public Long maxByTimestamp() {
        Cursor cursor = executeWithColumns(schema.timestamp.buildCallExpr("MAX"));
        try {
            cursor.moveToFirst();
            // MAX and MIN return a column value, so the column's own getFromCursor is used and the
            // boxed type stays Long for this long column.
            return cursor.isNull(0) ? null : schema.timestamp.getFromCursor(conn, cursor, 0);
        } finally {
            cursor.close();
        }
    }

    public Long minByTimestamp() {
        // With timestamps 10, 20 and 40, MIN gives 10 and MAX gives 40; with no matching rows both
        // give null.
        Cursor cursor = executeWithColumns(schema.timestamp.buildCallExpr("MIN"));
        try {
            cursor.moveToFirst();
            return cursor.isNull(0) ? null : schema.timestamp.getFromCursor(conn, cursor, 0);
        } finally {
            cursor.close();
        }
    }

    public Long sumByRetryCount() {
        // The sum of an int column is still read with getLong and returned as Long, so a total
        // above the int range, such as many rows each near Integer.MAX_VALUE, is kept in full.
        Cursor cursor = executeWithColumns(schema.retryCount.buildCallExpr("SUM"));
        try {
            cursor.moveToFirst();
            return cursor.isNull(0) ? null : cursor.getLong(0);
        } finally {
            cursor.close();
        }
    }

    public Double avgByRetryCount() {
        Cursor cursor = executeWithColumns(schema.retryCount.buildCallExpr("AVG"));
        try {
            cursor.moveToFirst();
            // For retryCount values 1, 2 and 4 this returns 2.333..., while sumByRetryCount
            // returns 7.
            return cursor.isNull(0) ? null : cursor.getDouble(0);
        } finally {
            cursor.close();
        }
    }

    public Integer maxByRetryCount() {
        Cursor cursor = executeWithColumns(schema.retryCount.buildCallExpr("MAX"));
        try {
            cursor.moveToFirst();
            // The result is Integer here because retryCount's getFromCursor reads with getInt.
            return cursor.isNull(0) ? null : schema.retryCount.getFromCursor(conn, cursor, 0);
        } finally {
            cursor.close();
        }
    }

    public Integer minByRetryCount() {
        Cursor cursor = executeWithColumns(schema.retryCount.buildCallExpr("MIN"));
        try {
            cursor.moveToFirst();
            return cursor.isNull(0) ? null : schema.retryCount.getFromCursor(conn, cursor, 0);
        } finally {
            cursor.close();
        }
    }

    public Long sumByRetryTime() {
        // retryTime has aggregates but no condition or ordering methods, so it can be summarised
        // yet not filtered through this selector.
        Cursor cursor = executeWithColumns(schema.retryTime.buildCallExpr("SUM"));
        try {
            cursor.moveToFirst();
            return cursor.isNull(0) ? null : cursor.getLong(0);
        } finally {
            cursor.close();
        }
    }

    public Double avgByRetryTime() {
        Cursor cursor = executeWithColumns(schema.retryTime.buildCallExpr("AVG"));
        try {
            cursor.moveToFirst();
            return cursor.isNull(0) ? null : cursor.getDouble(0);
        } finally {
            cursor.close();
        }
    }

    public Long maxByRetryTime() {
        Cursor cursor = executeWithColumns(schema.retryTime.buildCallExpr("MAX"));
        try {
            cursor.moveToFirst();
            // retryTime is a long column, so MAX and MIN come back as Long through its
            // getFromCursor.
            return cursor.isNull(0) ? null : schema.retryTime.getFromCursor(conn, cursor, 0);
        } finally {
            cursor.close();
        }
    }

    public Long minByRetryTime() {
        Cursor cursor = executeWithColumns(schema.retryTime.buildCallExpr("MIN"));
        try {
            cursor.moveToFirst();
            return cursor.isNull(0) ? null : schema.retryTime.getFromCursor(conn, cursor, 0);
        } finally {
            cursor.close();
        }
    }

    public Long sumByType() {
        // type is an int column: SUM returns Long, AVG returns Double, and MAX and MIN return
        // Integer.
        Cursor cursor = executeWithColumns(schema.type.buildCallExpr("SUM"));
        try {
            cursor.moveToFirst();
            return cursor.isNull(0) ? null : cursor.getLong(0);
        } finally {
            cursor.close();
        }
    }

    public Double avgByType() {
        Cursor cursor = executeWithColumns(schema.type.buildCallExpr("AVG"));
        try {
            cursor.moveToFirst();
            return cursor.isNull(0) ? null : cursor.getDouble(0);
        } finally {
            cursor.close();
        }
    }

    public Integer maxByType() {
        Cursor cursor = executeWithColumns(schema.type.buildCallExpr("MAX"));
        try {
            cursor.moveToFirst();
            // A NULL result, which only an empty match can produce since `type` is NOT NULL,
            // returns null before getFromCursor is reached.
            return cursor.isNull(0) ? null : schema.type.getFromCursor(conn, cursor, 0);
        } finally {
            cursor.close();
        }
    }

    public Integer minByType() {
        Cursor cursor = executeWithColumns(schema.type.buildCallExpr("MIN"));
        try {
            cursor.moveToFirst();
            return cursor.isNull(0) ? null : schema.type.getFromCursor(conn, cursor, 0);
        } finally {
            cursor.close();
        }
    }

    public Long sumByStatus() {
        // status uses the same pattern as type, with a Long sum for an int column.
        Cursor cursor = executeWithColumns(schema.status.buildCallExpr("SUM"));
        try {
            cursor.moveToFirst();
            return cursor.isNull(0) ? null : cursor.getLong(0);
        } finally {
            cursor.close();
        }
    }

    public Double avgByStatus() {
        Cursor cursor = executeWithColumns(schema.status.buildCallExpr("AVG"));
        try {
            cursor.moveToFirst();
            // For status values 0, 0 and 3 this gives 1.0; with no matching rows it gives null.
            return cursor.isNull(0) ? null : cursor.getDouble(0);
        } finally {
            cursor.close();
        }
    }

    public Integer maxByStatus() {
        Cursor cursor = executeWithColumns(schema.status.buildCallExpr("MAX"));
        try {
            cursor.moveToFirst();
            // The cursor is closed in the finally block whether the read succeeds or throws.
            return cursor.isNull(0) ? null : schema.status.getFromCursor(conn, cursor, 0);
        } finally {
            cursor.close();
        }
    }

    public Integer minByStatus() {
        Cursor cursor = executeWithColumns(schema.status.buildCallExpr("MIN"));
        try {
            cursor.moveToFirst();
            // With status values 0, 0 and 3, MIN gives 0 and MAX gives 3, both as Integer.
            return cursor.isNull(0) ? null : schema.status.getFromCursor(conn, cursor, 0);
        } finally {
            cursor.close();
        }
    }
}
