/*
 * Describes how EnterEffect maps onto the `EnterEffect` SQLite table. It covers the table and
 * column names, the SQL that creates and drops the table and its two indexes, and the INSERT text.
 * It also converts model fields into statement arguments and content values, and cursor rows back
 * into models. Every conversion walks the eight columns in one fixed order (url, md5, martgins,
 * animation_type, version, has_download, has_unzip, effect_id), so a new or reordered column must
 * change them all together. One instance is built and registered when the class loads.
 */
package net.fenberen.android.dokidoki.widget.enter.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.github.gfx.android.orma.ColumnDef;
import com.github.gfx.android.orma.OrmaConnection;
import com.github.gfx.android.orma.Schema;
import com.github.gfx.android.orma.core.DatabaseStatement;
import com.github.gfx.android.orma.internal.Aliases;
import com.github.gfx.android.orma.internal.BuiltInSerializers;
import com.github.gfx.android.orma.internal.Schemas;
import com.github.gfx.android.orma.internal.TypeHolder;

import java.util.Arrays;
import java.util.List;

/**
 * The eight ColumnDef fields are created for each instance and refer back to it, so conditions
 * built from them belong to this schema.
 */
public class EnterEffectSchema implements Schema<EnterEffect> {

    /**
     * The no-argument form gives an unaliased schema, which is what the shared INSTANCE uses.
     */
    public EnterEffectSchema() {
        this(null);
    }

    
    /**
     * A null value means SQL refers to the bare table name with no AS clause.
     */
    private final String tableAlias;

    public static final EnterEffectSchema INSTANCE;

    static {
        // Built and registered with Schemas in the static initializer, so the shared description
        // exists as soon as the class is first touched.
        EnterEffectSchema schema = new EnterEffectSchema();
        Schemas.register(schema);
        INSTANCE = schema;
    }

    public EnterEffectSchema(Aliases.ColumnPath tableAlias) {
        if (tableAlias != null) {
            tableAlias.getAlias();
            throw null;
        } else {
            this.tableAlias = null;
        }
    }

    @Override
    public String getEscapedTableName() {
        return "`EnterEffect`";
    }

    @Override
    public String getEscapedTableAlias() {
        // Returns null when there is no alias; otherwise it returns the alias wrapped in
        // backticks.
        return (tableAlias != null) ? ('`' + tableAlias + '`') : null;
    }

    @Override
    public String getTableName() {
        return "EnterEffect";
    }

    @Override
    public ColumnDef<EnterEffect, Integer> getPrimaryKey() {
        // effect_id is the key, and inserts bind it from the model, so a row's identity is the id
        // the model carries.
        return this.effectIdColumn;
    }

    @Override
    public Class<EnterEffect> getModelClass() {
        return EnterEffect.class;
    }

    @Override
    public String getSelectFromTableClause() {
        // With no alias this is just `EnterEffect`; an alias x would make it `EnterEffect` AS `x`.
        return "`EnterEffect`" +
                ((tableAlias != null) ? (" AS `" + tableAlias + '`') : "");
    }

    /**
     * Returns {@code url} column metadata.
     * The type of the column is {@code String}.
     */
    public final ColumnDef<EnterEffect, String> urlColumn = new ColumnDef<EnterEffect, String>(this, "url", String.class, "TEXT", 0) {
        @Override
        public String get(EnterEffect r) {
            return r.url;
        }

        @Override
        public String getSerialized(EnterEffect r) {
            // TEXT columns need no conversion, so the serialized value is the field itself.
            return r.url;
        }

        @Override
        public String getFromCursor(OrmaConnection db, Cursor cursor, int index) {
            return cursor.getString(index);
        }
    };

    /**
     * Returns {@code md5} column metadata.
     * The type of the column is {@code String}.
     */
    public final ColumnDef<EnterEffect, String> md5Column = new ColumnDef<EnterEffect, String>(this, "md5", String.class, "TEXT", 0) {
        @Override
        public String get(EnterEffect r) {
            return r.md5;
        }

        @Override
        public String getSerialized(EnterEffect r) {
            return r.md5;
        }

        @Override
        public String getFromCursor(OrmaConnection db, Cursor cursor, int index) {
            return cursor.getString(index);
        }
    };

    /**
     * Returns {@code martgins} column metadata.
     * The type of the column is {@code List<String>}.
     */
    public final ColumnDef<EnterEffect, List<String>> marginsColumn = new ColumnDef<EnterEffect, List<String>>(this, "martgins", new TypeHolder<List<String>>() {

    }.getType(), "TEXT", 0) {

        // The SQL name of this column is martgins while the Java field is margins. Every SQL
        // string and content-values key in this class uses martgins, and they must stay in step.
        @Override
        public List<String> get(EnterEffect r) {
            return r.margins;
        }

        @Override
        public String getSerialized(EnterEffect r) {
            // The whole list is stored as one TEXT value, and getFromCursor rebuilds it with the
            // matching deserializer.
            return BuiltInSerializers.serializeStringList(r.margins);
        }

        @Override
        @SuppressWarnings("unchecked")
        public List<String> getFromCursor(OrmaConnection db, Cursor cursor, int index) {
            return BuiltInSerializers.deserializeStringList(cursor.getString(index));
        }
    };

    /**
     * Returns {@code animation_type} column metadata.
     * The type of the column is {@code int}.
     */
    public final ColumnDef<EnterEffect, Integer> animationTypeColumn = new ColumnDef<EnterEffect, Integer>(this, "animation_type", int.class, "INTEGER", 0) {
        @Override
        public Integer get(EnterEffect r) {
            return r.animation_type;
        }

        @Override
        public Integer getSerialized(EnterEffect r) {
            return r.animation_type;
        }

        @Override
        public Integer getFromCursor(OrmaConnection db, Cursor cursor, int index) {
            return cursor.getInt(index);
        }
    };

    /**
     * Returns {@code version} column metadata.
     * The type of the column is {@code int}.
     */
    public final ColumnDef<EnterEffect, Integer> versionColumn = new ColumnDef<EnterEffect, Integer>(this, "version", int.class, "INTEGER", 0) {
        @Override
        public Integer get(EnterEffect r) {
            return r.version;
        }

        @Override
        public Integer getSerialized(EnterEffect r) {
            return r.version;
        }

        @Override
        public Integer getFromCursor(OrmaConnection db, Cursor cursor, int index) {
            return cursor.getInt(index);
        }
    };

    /**
     * Returns {@code has_download} column metadata.
     * The type of the column is {@code boolean}.
     */
    public final ColumnDef<EnterEffect, Boolean> hasDownloadColumn = new ColumnDef<EnterEffect, Boolean>(this, "has_download", boolean.class, "BOOLEAN", ColumnDef.INDEXED) {
        // The INDEXED flag corresponds to index_has_download_on_EnterEffect in
        // getCreateIndexStatements.
        @Override
        public Boolean get(EnterEffect r) {
            return r.hasDownload;
        }

        @Override
        public Boolean getSerialized(EnterEffect r) {
            return r.hasDownload;
        }

        @Override
        public Boolean getFromCursor(OrmaConnection db, Cursor cursor, int index) {
            // Booleans are stored as 1 or 0, so any nonzero value reads back as true.
            return cursor.getLong(index) != 0L;
        }
    };

    /**
     * Returns {@code has_unzip} column metadata.
     * The type of the column is {@code boolean}.
     */
    public final ColumnDef<EnterEffect, Boolean> hasUnzipColumn = new ColumnDef<EnterEffect, Boolean>(this, "has_unzip", boolean.class, "BOOLEAN", ColumnDef.INDEXED) {
        @Override
        public Boolean get(EnterEffect r) {
            return r.hasUnzip;
        }

        @Override
        public Boolean getSerialized(EnterEffect r) {
            return r.hasUnzip;
        }

        @Override
        public Boolean getFromCursor(OrmaConnection db, Cursor cursor, int index) {
            // Same 1-or-0 rule as has_download.
            return cursor.getLong(index) != 0L;
        }
    };

    /**
     * Returns {@code effect_id} column metadata.
     * The type of the column is {@code int}.
     */
    public final ColumnDef<EnterEffect, Integer> effectIdColumn = new ColumnDef<EnterEffect, Integer>(this, "effect_id", int.class, "INTEGER", ColumnDef.PRIMARY_KEY) {
        // PRIMARY_KEY matches `effect_id` INTEGER PRIMARY KEY in the CREATE TABLE text, so two
        // models with the same effect_id map to one row.
        @Override
        public Integer get(EnterEffect r) {
            return r.effect_id;
        }

        @Override
        public Integer getSerialized(EnterEffect r) {
            return r.effect_id;
        }

        @Override
        public Integer getFromCursor(OrmaConnection db, Cursor cursor, int index) {
            return cursor.getInt(index);
        }
    };

    
    @Override
    public List<String> getCreateIndexStatements() {
        // One single-column index on each of the two INDEXED flag columns, serving the
        // has_download and has_unzip filters of the query class.
        return Arrays.asList("CREATE INDEX `index_has_download_on_EnterEffect` ON `EnterEffect` (`has_download`)", "CREATE INDEX `index_has_unzip_on_EnterEffect` ON `EnterEffect` (`has_unzip`)");
    }

    
    @Override
    public List<ColumnDef<EnterEffect, ?>> getColumns() {
        // This order matches the positions newModelFromCursor reads and the order of
        // defaultResultColumns.
        return Arrays.<ColumnDef<EnterEffect, ?>>asList(urlColumn, md5Column, marginsColumn, animationTypeColumn,
                versionColumn, hasDownloadColumn, hasUnzipColumn, effectIdColumn);
    }

    @Override
    public String getDropTableStatement() {
        return "DROP TABLE IF EXISTS `EnterEffect`";
    }

    @Override
    public String getCreateTableStatement() {
        // Every column except effect_id is NOT NULL. This is why convertToArgs refuses a null url,
        // md5 or margins.
        return "CREATE TABLE `EnterEffect` (`url` TEXT NOT NULL, `md5` TEXT NOT NULL, `martgins` TEXT NOT NULL, `animation_type` INTEGER NOT NULL, `version` INTEGER NOT NULL, `has_download` BOOLEAN NOT NULL, `has_unzip` BOOLEAN NOT NULL, `effect_id` INTEGER PRIMARY KEY)";
    }

    /**
     * Field initializers run in textual order, so this array must stay below the column fields.
     * Moved above them, it would call getQualifiedName on fields that are still null.
     */
    private final String[] defaultResultColumns = {
        urlColumn.getQualifiedName(),
        md5Column.getQualifiedName(),
        marginsColumn.getQualifiedName(),
        animationTypeColumn.getQualifiedName(),
        versionColumn.getQualifiedName(),
        hasDownloadColumn.getQualifiedName(),
        hasUnzipColumn.getQualifiedName(),
        effectIdColumn.getQualifiedName()
        };

    @Override
    public String[] getDefaultResultColumns() {
        // The same array object is returned on each call, so a caller that changes it changes it
        // for every later use.
        return defaultResultColumns;
    }

    /**
     * Constant to control the behavior of ON CONFLICT clause, used by INSERT statements
     */
    
    protected static final int ON_CONFLICT_NONE = 0;

    /**
     * Constant to control the behavior of ON CONFLICT clause, used by INSERT statements
     */
    
    protected static final int ON_CONFLICT_ROLLBACK = 1;

    /**
     * Constant to control the behavior of ON CONFLICT clause, used by INSERT statements
     */
    
    protected static final int ON_CONFLICT_ABORT = 2;

    /**
     * Constant to control the behavior of ON CONFLICT clause, used by INSERT statements
     */
    
    protected static final int ON_CONFLICT_FAIL = 3;

    /**
     * Constant to control the behavior of ON CONFLICT clause, used by INSERT statements
     */
    
    protected static final int ON_CONFLICT_IGNORE = 4;

    /**
     * Constant to control the behavior of ON CONFLICT clause, used by INSERT statements
     */
    
    protected static final int ON_CONFLICT_REPLACE = 5;

    
    @Override
    public String getInsertStatement(int onConflict, boolean orReplace) {
        StringBuilder builder = new StringBuilder();
        builder.append("INSERT");

        
        switch (onConflict) {
            // For 0 the statement is a plain INSERT. For 5 it reads INSERT OR REPLACE INTO
            // `EnterEffect` (...) VALUES (?,?,?,?,?,?,?,?).
            case ON_CONFLICT_NONE:
                break;
            case ON_CONFLICT_REPLACE:
                builder.append(" OR REPLACE");
                break;
            case ON_CONFLICT_ROLLBACK:
                builder.append(" OR ROLLBACK");
                break;
            case ON_CONFLICT_ABORT:
                builder.append(" OR ABORT");
                break;
            case ON_CONFLICT_FAIL:
                builder.append(" OR FAIL");
                break;
            case ON_CONFLICT_IGNORE:
                builder.append(" OR IGNORE");
                break;
            // Any value outside 0 to 5 is rejected with IllegalArgumentException.
            default:
                throw new IllegalArgumentException("Invalid OnConflict algorithm: " + onConflict);
        }

        // There are eight placeholders in the same column order as bindArgs indexes 1 to 8 and
        // convertToArgs slots 0 to 7.
        builder.append(" INTO `EnterEffect` (`url`,`md5`,`martgins`,`animation_type`,`version`,`has_download`,`has_unzip`,`effect_id`) VALUES (?,?,?,?,?,?,?,?)");

        return builder.toString();
    }

    
    @Override
    public EnterEffect newModelFromCursor(OrmaConnection db, Cursor cursor, int offset) {
        // Values are read purely by position, with offset marking where this table's first column
        // sits in the row. With offset 3, url comes from column 3 and effect_id from column 10.
        EnterEffect model = new EnterEffect();
        
        model.url = cursor.getString(0 + offset);
        
        model.md5 = cursor.getString(1 + offset);
        
        // margins is rebuilt from the serialized TEXT form written by bindArgs, convertToArgs and
        // convertToContentValues.
        model.margins = BuiltInSerializers.deserializeStringList(cursor.getString(2 + offset));
        
        model.animation_type = cursor.getInt(3 + offset);
        
        model.version = cursor.getInt(4 + offset);
        
        // Nonzero means true, matching the 1 or 0 bound on write.
        model.hasDownload = cursor.getLong(5 + offset) != 0;
        
        model.hasUnzip = cursor.getLong(6 + offset) != 0;
        
        model.effect_id = cursor.getInt(7 + offset);
        
        return model;
    }

    
    @Override
    public void bindArgs(OrmaConnection db, DatabaseStatement stmt, EnterEffect r,
                         boolean isInsert) {
        
        // Statement parameters are 1-based, running from url at 1 to effect_id at 8 in the INSERT
        // column order.
        stmt.bindString(1, r.url);
        
        stmt.bindString(2, r.md5);
        
        // The list is bound as its serialized text, the same form the cursor readers deserialize.
        stmt.bindString(3, BuiltInSerializers.serializeStringList(r.margins));
        
        stmt.bindLong(4, r.animation_type);
        
        stmt.bindLong(5, r.version);
        
        // Booleans are bound as 1 or 0, the form the cursor readers expect.
        stmt.bindLong(6, r.hasDownload ? 1L : 0L);
        
        stmt.bindLong(7, r.hasUnzip ? 1L : 0L);
        
        stmt.bindLong(8, r.effect_id);
        
    }

    
    @Override
    public Object[] convertToArgs(OrmaConnection db, EnterEffect r,
                                  boolean isInsert) {
        // Slots are 0-based, one per column in the INSERT order.
        Object[] array = new Object[8];
        
        // A null url, md5 or margins fails here with IllegalArgumentException before any SQL runs,
        // because the table declares those columns NOT NULL.
        if (r.url == null) {
            throw new IllegalArgumentException("EnterEffect.url must not be null, or use @Nullable to declare it as NULL");
        } else {
            array[0] = r.url;
        }
        
        if (r.md5 == null) {
            throw new IllegalArgumentException("EnterEffect.md5 must not be null, or use @Nullable to declare it as NULL");
        } else {
            array[1] = r.md5;
        }
        
        if (r.margins == null) {
            throw new IllegalArgumentException("EnterEffect.margins must not be null, or use @Nullable to declare it as NULL");
        } else {
            array[2] = BuiltInSerializers.serializeStringList(r.margins);
        }
        
        array[3] = r.animation_type;
        
        array[4] = r.version;
        
        // The flags become Integer 1 or 0 to match the stored form.
        array[5] = (r.hasDownload ? 1 : 0);
        
        array[6] = (r.hasUnzip ? 1 : 0);
        
        array[7] = r.effect_id;
        
        return array;
    }

    
    @Override
    public ContentValues convertToContentValues(OrmaConnection db, EnterEffect r, boolean useDefaultValue) {
        // Keys are the SQL column names, so margins goes in under martgins as its serialized text.
        ContentValues values = new ContentValues();
        
        values.put("url", r.url);
        
        values.put("md5", r.md5);
        
        values.put("martgins", BuiltInSerializers.serializeStringList(r.margins));
        
        values.put("animation_type", r.animation_type);
        
        values.put("version", r.version);
        
        values.put("has_download", r.hasDownload);
        
        values.put("has_unzip", r.hasUnzip);
        
        // effect_id is included, so the id in the model decides which primary key these values
        // carry.
        values.put("effect_id", r.effect_id);
        
        return values;
    }
}
