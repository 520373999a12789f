/*
 * Builds delete statements for LogQueue rows on an RxOrmaConnection. Each filter method adds one
 * condition on id, retryCount or timestamp and returns the deleter, so calls chain, as in
 * timestampLt(cutoff).retryCountGe(5). The deletion itself runs through the methods inherited from
 * RxDeleter. The schema field gives every filter its column objects, and all three constructors
 * set it, including the ones that start from a relation or from another deleter.
 */
package net.fenberen.android.lib_core.applog.db;

import com.github.gfx.android.orma.rx.RxDeleter;
import com.github.gfx.android.orma.rx.RxOrmaConnection;

import java.util.Arrays;
import java.util.Collection;

public class LogQueue_Deleter extends RxDeleter<LogQueue, LogQueue_Deleter> {

    /**
     * Source of the id, retryCount and timestamp columns. It is assigned by each constructor and
     * exposed through getSchema.
     */
    final LogQueue_Schema schema;

    public LogQueue_Deleter(RxOrmaConnection conn, LogQueue_Schema schema) {
        super(conn);
        this.schema = schema;
    }

    /**
     * BETWEEN includes both ends, so idBetween(10, 12) restricts the delete to ids 10, 11 and 12.
     */
    public LogQueue_Deleter idBetween(long lower, long upper) {
        return whereBetween(schema.id, lower, upper);
    }

    public LogQueue_Deleter idEq(long value) {
        return where(schema.id, "=", value);
    }

    /**
     * "<>" is SQL not-equal; combined with other filters, this keeps one id out of the delete.
     */
    public LogQueue_Deleter idNotEq(long value) {
        return where(schema.id, "<>", value);
    }

    public LogQueue_Deleter idGt(long value) {
        return where(schema.id, ">", value);
    }

    public LogQueue_Deleter idGe(long value) {
        return where(schema.id, ">=", value);
    }

    public LogQueue_Deleter idLt(long value) {
        return where(schema.id, "<", value);
    }

    public LogQueue_Deleter idLe(long value) {
        return where(schema.id, "<=", value);
    }

    /**
     * The first argument of in is a negate flag: false here gives IN, and idNotIn passes true for
     * NOT IN.
     */
    public LogQueue_Deleter idIn(Collection<Long> values) {
        return in(false, schema.id, values);
    }

    public LogQueue_Deleter idNotIn(Collection<Long> values) {
        return in(true, schema.id, values);
    }

    /**
     * @see #idIn(Collection)
     */
    @SuppressWarnings("unchecked")
    public final LogQueue_Deleter idIn(Long... values) {
        // The varargs form wraps the array with Arrays.asList and delegates to the Collection
        // overload.
        return idIn(Arrays.asList(values));
    }

    /**
     * @see #idNotIn(Collection)
     */
    @SuppressWarnings("unchecked")
    public final LogQueue_Deleter idNotIn(Long... values) {
        return idNotIn(Arrays.asList(values));
    }

    /**
     * Uses int bounds because retryCount is an int column, unlike id and timestamp.
     */
    public LogQueue_Deleter retryCountBetween(int lower, int upper) {
        return whereBetween(schema.retryCount, lower, upper);
    }

    public LogQueue_Deleter retryCountEq(int value) {
        return where(schema.retryCount, "=", value);
    }

    public LogQueue_Deleter retryCountNotEq(int value) {
        return where(schema.retryCount, "<>", value);
    }

    public LogQueue_Deleter retryCountGt(int value) {
        return where(schema.retryCount, ">", value);
    }

    public LogQueue_Deleter retryCountGe(int value) {
        return where(schema.retryCount, ">=", value);
    }

    public LogQueue_Deleter retryCountLt(int value) {
        return where(schema.retryCount, "<", value);
    }

    public LogQueue_Deleter retryCountLe(int value) {
        return where(schema.retryCount, "<=", value);
    }

    public LogQueue_Deleter retryCountIn(Collection<Integer> values) {
        return in(false, schema.retryCount, values);
    }

    public LogQueue_Deleter retryCountNotIn(Collection<Integer> values) {
        return in(true, schema.retryCount, values);
    }

    /**
     * @see #retryCountIn(Collection)
     */
    @SuppressWarnings("unchecked")
    public final LogQueue_Deleter retryCountIn(Integer... values) {
        return retryCountIn(Arrays.asList(values));
    }

    /**
     * @see #retryCountNotIn(Collection)
     */
    @SuppressWarnings("unchecked")
    public final LogQueue_Deleter retryCountNotIn(Integer... values) {
        return retryCountNotIn(Arrays.asList(values));
    }

    /**
     * Inclusive on both ends, like the other BETWEEN filters; timestampBetween(100, 200) covers
     * rows whose timestamp is from 100 to 200.
     */
    public LogQueue_Deleter timestampBetween(long lower, long upper) {
        return whereBetween(schema.timestamp, lower, upper);
    }

    public LogQueue_Deleter timestampEq(long value) {
        return where(schema.timestamp, "=", value);
    }

    public LogQueue_Deleter timestampNotEq(long value) {
        return where(schema.timestamp, "<>", value);
    }

    public LogQueue_Deleter timestampGt(long value) {
        return where(schema.timestamp, ">", value);
    }

    public LogQueue_Deleter timestampGe(long value) {
        return where(schema.timestamp, ">=", value);
    }

    public LogQueue_Deleter timestampLt(long value) {
        return where(schema.timestamp, "<", value);
    }

    public LogQueue_Deleter timestampLe(long value) {
        return where(schema.timestamp, "<=", value);
    }

    public LogQueue_Deleter timestampIn(Collection<Long> values) {
        return in(false, schema.timestamp, values);
    }

    public LogQueue_Deleter timestampNotIn(Collection<Long> values) {
        return in(true, schema.timestamp, values);
    }

    /**
     * @see #timestampIn(Collection)
     */
    @SuppressWarnings("unchecked")
    public final LogQueue_Deleter timestampIn(Long... values) {
        return timestampIn(Arrays.asList(values));
    }

    /**
     * @see #timestampNotIn(Collection)
     */
    @SuppressWarnings("unchecked")
    public final LogQueue_Deleter timestampNotIn(Long... values) {
        return timestampNotIn(Arrays.asList(values));
    }

    /**
     * Lets the base deleter build its statement against this table's schema.
     */
    @Override
    public LogQueue_Schema getSchema() {
        return schema;
    }

    /**
     * Used by LogQueue_Relation.deleter(). super(relation) takes the relation's state, and the
     * schema comes from the relation itself.
     */
    public LogQueue_Deleter(LogQueue_Relation relation) {
        super(relation);
        this.schema = relation.getSchema();
    }

    /**
     * Copy constructor used by clone. The schema is taken through other.getSchema() so the copy
     * addresses the same table.
     */
    public LogQueue_Deleter(LogQueue_Deleter other) {
        super(other);
        this.schema = other.getSchema();
    }

    @Override
    public LogQueue_Deleter clone() {
      // Returns a new deleter via the copy constructor, so the final schema field is set normally.
      return new LogQueue_Deleter(this);
    }
}
