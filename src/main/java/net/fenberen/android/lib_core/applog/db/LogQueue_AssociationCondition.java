/*
 * Builds filter conditions over LogQueue rows on the OrmaConnection it was created with. Each
 * filter method adds one comparison on the id, retryCount or timestamp column through the
 * inherited where, whereBetween or in helpers. Each one returns this condition type, so calls
 * chain, as in idGt(10).retryCountLt(3). The schema field supplies the column objects. Every
 * constructor sets it, and the copy constructor and clone carry it over from an existing instance.
 */
package net.fenberen.android.lib_core.applog.db;

import com.github.gfx.android.orma.AssociationCondition;
import com.github.gfx.android.orma.OrmaConnection;

import java.util.Arrays;
import java.util.Collection;

public class LogQueue_AssociationCondition extends AssociationCondition<LogQueue, LogQueue_AssociationCondition> {

    /**
     * Column definitions that every filter method reads. It is final, assigned once by whichever
     * constructor runs, and also returned by getSchema.
     */
    final LogQueue_Schema schema;

    public LogQueue_AssociationCondition(OrmaConnection conn, LogQueue_Schema schema) {
        super(conn);
        this.schema = schema;
    }

    /**
     * Goes through whereBetween, which renders SQL BETWEEN, so both bounds are included. For
     * example, idBetween(3, 5) matches ids 3, 4 and 5, while a lower bound above the upper bound
     * matches nothing.
     */
    public LogQueue_AssociationCondition idBetween(long lower, long upper) {
        return whereBetween(schema.id, lower, upper);
    }

    public LogQueue_AssociationCondition idEq(long value) {
        return where(schema.id, "=", value);
    }

    /**
     * "<>" is the SQL not-equal operator; the other methods pass =, >, >=, < and <= in the same
     * way.
     */
    public LogQueue_AssociationCondition idNotEq(long value) {
        return where(schema.id, "<>", value);
    }

    public LogQueue_AssociationCondition idGt(long value) {
        return where(schema.id, ">", value);
    }

    public LogQueue_AssociationCondition idGe(long value) {
        return where(schema.id, ">=", value);
    }

    public LogQueue_AssociationCondition idLt(long value) {
        return where(schema.id, "<", value);
    }

    public LogQueue_AssociationCondition idLe(long value) {
        return where(schema.id, "<=", value);
    }

    /**
     * The false flag gives a plain IN list; the NotIn variants pass true for the negated form.
     */
    public LogQueue_AssociationCondition idIn(Collection<Long> values) {
        return in(false, schema.id, values);
    }

    public LogQueue_AssociationCondition idNotIn(Collection<Long> values) {
        return in(true, schema.id, values);
    }

    /**
     * @see #idIn(Collection)
     */
    @SuppressWarnings("unchecked")
    public final LogQueue_AssociationCondition idIn(Long... values) {
        // Arrays.asList wraps the varargs array as a fixed-size list, so idIn(1L, 2L) behaves the
        // same as idIn(Arrays.asList(1L, 2L)).
        return idIn(Arrays.asList(values));
    }

    /**
     * @see #idNotIn(Collection)
     */
    @SuppressWarnings("unchecked")
    public final LogQueue_AssociationCondition idNotIn(Long... values) {
        return idNotIn(Arrays.asList(values));
    }

    /**
     * Same pattern as the id filters, but retryCount bounds are int where id and timestamp take
     * long.
     */
    public LogQueue_AssociationCondition retryCountBetween(int lower, int upper) {
        return whereBetween(schema.retryCount, lower, upper);
    }

    public LogQueue_AssociationCondition retryCountEq(int value) {
        return where(schema.retryCount, "=", value);
    }

    public LogQueue_AssociationCondition retryCountNotEq(int value) {
        return where(schema.retryCount, "<>", value);
    }

    public LogQueue_AssociationCondition retryCountGt(int value) {
        return where(schema.retryCount, ">", value);
    }

    public LogQueue_AssociationCondition retryCountGe(int value) {
        return where(schema.retryCount, ">=", value);
    }

    public LogQueue_AssociationCondition retryCountLt(int value) {
        return where(schema.retryCount, "<", value);
    }

    public LogQueue_AssociationCondition retryCountLe(int value) {
        return where(schema.retryCount, "<=", value);
    }

    public LogQueue_AssociationCondition retryCountIn(Collection<Integer> values) {
        return in(false, schema.retryCount, values);
    }

    public LogQueue_AssociationCondition retryCountNotIn(Collection<Integer> values) {
        return in(true, schema.retryCount, values);
    }

    /**
     * @see #retryCountIn(Collection)
     */
    @SuppressWarnings("unchecked")
    public final LogQueue_AssociationCondition retryCountIn(Integer... values) {
        return retryCountIn(Arrays.asList(values));
    }

    /**
     * @see #retryCountNotIn(Collection)
     */
    @SuppressWarnings("unchecked")
    public final LogQueue_AssociationCondition retryCountNotIn(Integer... values) {
        return retryCountNotIn(Arrays.asList(values));
    }

    /**
     * Compares against the stored timestamp value as a plain long, with the same operators and
     * inclusive BETWEEN as the id filters.
     */
    public LogQueue_AssociationCondition timestampBetween(long lower, long upper) {
        return whereBetween(schema.timestamp, lower, upper);
    }

    public LogQueue_AssociationCondition timestampEq(long value) {
        return where(schema.timestamp, "=", value);
    }

    public LogQueue_AssociationCondition timestampNotEq(long value) {
        return where(schema.timestamp, "<>", value);
    }

    public LogQueue_AssociationCondition timestampGt(long value) {
        return where(schema.timestamp, ">", value);
    }

    public LogQueue_AssociationCondition timestampGe(long value) {
        return where(schema.timestamp, ">=", value);
    }

    public LogQueue_AssociationCondition timestampLt(long value) {
        return where(schema.timestamp, "<", value);
    }

    public LogQueue_AssociationCondition timestampLe(long value) {
        return where(schema.timestamp, "<=", value);
    }

    public LogQueue_AssociationCondition timestampIn(Collection<Long> values) {
        return in(false, schema.timestamp, values);
    }

    public LogQueue_AssociationCondition timestampNotIn(Collection<Long> values) {
        return in(true, schema.timestamp, values);
    }

    /**
     * @see #timestampIn(Collection)
     */
    @SuppressWarnings("unchecked")
    public final LogQueue_AssociationCondition timestampIn(Long... values) {
        return timestampIn(Arrays.asList(values));
    }

    /**
     * @see #timestampNotIn(Collection)
     */
    @SuppressWarnings("unchecked")
    public final LogQueue_AssociationCondition timestampNotIn(Long... values) {
        return timestampNotIn(Arrays.asList(values));
    }

    /**
     * Overrides the base class so that query building uses this table's schema.
     */
    @Override
    public LogQueue_Schema getSchema() {
        return schema;
    }

    /**
     * Copy constructor. super(other) copies the base condition state, and the schema is read
     * through getSchema so the copy targets the same columns.
     */
    public LogQueue_AssociationCondition(LogQueue_AssociationCondition other) {
        super(other);
        this.schema = other.getSchema();
    }

    @Override
    public LogQueue_AssociationCondition clone() {
      // Builds the copy through the copy constructor rather than Object.clone, so the final schema
      // field is assigned normally.
      return new LogQueue_AssociationCondition(this);
    }

    /**
     * Starts from a relation's state and takes the schema from it, so any filters added afterwards
     * refer to the same table.
     */
    public LogQueue_AssociationCondition(LogQueue_Relation relation) {
        super(relation);
        this.schema = relation.getSchema();
    }
}
