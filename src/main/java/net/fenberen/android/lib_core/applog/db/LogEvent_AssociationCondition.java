/*
 * Orma condition builder for LogEvent associations, offering typed filters on the id column only.
 * Each filter hands the base class the schema's id column and an SQL operator, through where,
 * whereBetween or in, and returns the builder so calls can be chained. The varargs overloads wrap
 * their values in a list and call the Collection version. The schema comes from the constructor
 * argument or is copied from another condition or a relation, and clone goes through the copy
 * constructor.
 */
package net.fenberen.android.lib_core.applog.db;

import com.github.gfx.android.orma.AssociationCondition;
import com.github.gfx.android.orma.OrmaConnection;

import java.util.Arrays;
import java.util.Collection;

@SuppressWarnings("all")
public class LogEvent_AssociationCondition extends AssociationCondition<LogEvent, LogEvent_AssociationCondition> {
    final LogEvent_Schema schema;

    public LogEvent_AssociationCondition(OrmaConnection op, LogEvent_Schema schema) {
        super(op);
        this.schema = schema;
    }

    public LogEvent_AssociationCondition idBetween(long start, long end) {
        return whereBetween(schema.id, start, end);
    }

    public LogEvent_AssociationCondition idEq(long value) {
        return where(schema.id, "=", value);
    }

    public LogEvent_AssociationCondition idGe(long value) {
        return where(schema.id, ">=", value);
    }

    public LogEvent_AssociationCondition idGt(long value) {
        return where(schema.id, ">", value);
    }

    /**
     * Passing false to in builds an IN test. The idNotIn methods below pass true to build NOT IN.
     */
    public LogEvent_AssociationCondition idIn(Collection<Long> values) {
        return in(false, schema.id, values);
    }

    public final LogEvent_AssociationCondition idIn(Long... values) {
        return idIn(Arrays.asList(values));
    }

    public LogEvent_AssociationCondition idLe(long value) {
        return where(schema.id, "<=", value);
    }

    public LogEvent_AssociationCondition idLt(long value) {
        return where(schema.id, "<", value);
    }

    /**
     * "<>" is SQL's not-equal operator.
     */
    public LogEvent_AssociationCondition idNotEq(long value) {
        return where(schema.id, "<>", value);
    }

    public LogEvent_AssociationCondition idNotIn(Collection<Long> values) {
        return in(true, schema.id, values);
    }

    public final LogEvent_AssociationCondition idNotIn(Long... values) {
        return idNotIn(Arrays.asList(values));
    }

    /**
     * Copy constructor used by clone. It takes its schema from the source condition.
     */
    public LogEvent_AssociationCondition(LogEvent_AssociationCondition r) {
        super(r);
        this.schema = r.getSchema();
    }

    /**
     * Builds a condition from a relation and takes the relation's schema.
     */
    public LogEvent_AssociationCondition(LogEvent_Relation relation) {
        super(relation);
        this.schema = relation.getSchema();
    }

    @Override
    public LogEvent_Schema getSchema() {
        return this.schema;
    }

    @Override
    public LogEvent_AssociationCondition clone() {
        return new LogEvent_AssociationCondition(this);
    }
}
