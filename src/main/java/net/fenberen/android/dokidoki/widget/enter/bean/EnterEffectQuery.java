/*
 * Builds reactive SELECT queries over the EnterEffect table. Each where method adds an equality
 * condition on one column of the shared schema and returns the query, so calls chain. For example,
 * whereHasDownload(true).whereHasUnzip(false) selects rows where has_download is 1 and has_unzip
 * is 0.
 */
package net.fenberen.android.dokidoki.widget.enter.bean;

import com.github.gfx.android.orma.rx.RxOrmaConnection;
import com.github.gfx.android.orma.rx.RxSelector;

public class EnterEffectQuery extends RxSelector<EnterEffect, EnterEffectQuery> {
    final EnterEffectSchema schema;

    
    public EnterEffectQuery(RxOrmaConnection connection, EnterEffectSchema schema) {
        super(connection);
        this.schema = schema;
    }



    /**
     * Adds {@code WHERE `has_download` = ?} clause to the query.
     */
    public EnterEffectQuery whereHasDownload(boolean value) {
        // has_download and has_unzip each have an index in the schema, so these two filters can
        // use it rather than scan every row.
        return where(schema.hasDownloadColumn, "=", value);
    }

    /**
     * Adds {@code WHERE `has_unzip` = ?} clause to the query.
     */
    public EnterEffectQuery whereHasUnzip(boolean value) {
        return where(schema.hasUnzipColumn, "=", value);
    }

    /**
     * Adds {@code WHERE `effect_id` = ?} clause to the query.
     */
    public EnterEffectQuery whereEffectId(int value) {
        return where(schema.effectIdColumn, "=", value);
    }

    
    @Override
    public Object clone() throws CloneNotSupportedException {
        return clone_2();
    }

    @Override
    public EnterEffectQuery clone_2() {
        return new EnterEffectQuery(this);
    }

    
    @Override
    public EnterEffectSchema getSchema() {
        return schema;
    }

    
    /**
     * Copy constructor behind clone_2; it keeps the source query's schema so the copy filters on
     * the same columns.
     */
    public EnterEffectQuery(EnterEffectQuery query) {
        super(query);
        this.schema = query.getSchema();
    }
}
