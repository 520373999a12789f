/*
 * Builds reactive UPDATE operations on the EnterEffect table, narrowing the affected rows with
 * WHERE conditions taken from the schema's column definitions.
 */
package net.fenberen.android.dokidoki.widget.enter.bean;

import com.github.gfx.android.orma.rx.RxOrmaConnection;
import com.github.gfx.android.orma.rx.RxUpdater;

public class EnterEffectDeleter extends RxUpdater<EnterEffect, EnterEffectDeleter> {
    final EnterEffectSchema schema;

    
    public EnterEffectDeleter(RxOrmaConnection connection, EnterEffectSchema schema) {
        super(connection);
        this.schema = schema;
    }



    /**
     * Adds {@code WHERE `effect_id` = ?} clause to the query.
     */
    public EnterEffectDeleter whereEffectId(int value) {
        // effect_id is the table's primary key, so this condition matches at most one row.
        return where(schema.effectIdColumn, "=", value);
    }

    
    public com.github.gfx.android.orma.internal.OrmaConditionBase clone_2() {
        return clone_3();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return clone_3();
    }

    public EnterEffectDeleter clone_3() {
        return new EnterEffectDeleter(this);
    }

    
    @Override
    public EnterEffectSchema getSchema() {
        return schema;
    }

    
    /**
     * Copy constructor used by clone_3; the copy keeps the same schema, so it builds conditions
     * against the same column definitions.
     */
    public EnterEffectDeleter(EnterEffectDeleter query) {
        super(query);
        this.schema = query.getSchema();
    }
}
