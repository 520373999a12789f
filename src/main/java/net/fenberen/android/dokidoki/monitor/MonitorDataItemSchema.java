/*
 * Maps MonitorDataItem onto the SQLite table monitor for the Orma library. It declares one
 * ColumnDef per column, gives the create, drop and index statements, and holds the code that moves
 * values between a model and a cursor, a bound statement, an argument array or ContentValues. A
 * single instance is built and registered with Orma when the class loads. The insert statement,
 * bindArgs, newModelFromCursor and getDefaultResultColumns all rely on one fixed column order,
 * status first through metrics, with log_id last. Only metrics may hold NULL; every other column
 * is NOT NULL, and log_id is the primary key.
 */
package net.fenberen.android.dokidoki.monitor;

import android.content.ContentValues;
import android.database.Cursor;

import com.github.gfx.android.orma.ColumnDef;
import com.github.gfx.android.orma.OrmaConnection;
import com.github.gfx.android.orma.Schema;
import com.github.gfx.android.orma.core.DatabaseStatement;
import com.github.gfx.android.orma.internal.Aliases;

import java.util.Arrays;
import java.util.List;

/**
 * Helper class to access the table 'monitor' columns and operate on the table.
 */
public class MonitorDataItemSchema implements Schema<MonitorDataItem> {

    /**
     * Shared instance, which the static block registers with Orma's Schemas before publishing it.
     */
    public static final MonitorDataItemSchema INSTANCE;

    static {
        MonitorDataItemSchema schema = new MonitorDataItemSchema();
        com.github.gfx.android.orma.internal.Schemas.register(schema);
        INSTANCE = schema;
    }

    /**
     * Primary key. Only the URL constructor of MonitorDataItem generates a uuid, so items built
     * with the no-argument constructor keep the field default empty string unless a cursor or
     * parcel fills it, and two such items would share that key.
     */
    public final ColumnDef<MonitorDataItem, String> logIdColumn //
            = new ColumnDef<MonitorDataItem, String>(
            this, "log_id", String.class, "TEXT",
            ColumnDef.PRIMARY_KEY) {
        @Override
        public String get(MonitorDataItem model) {
            return model.logId;
        }

        // get and getSerialized return the same value because a String column stores the field as
        // it is.
        @Override
        public String getSerialized(MonitorDataItem model) {
            return model.logId;
        }

        @Override
        public String getFromCursor(OrmaConnection ormConnection,
                Cursor cursor, int columnIndex) {
            return cursor.getString(columnIndex);
        }
    };

    /**
     * The final constructor argument 0 means no column flags, so the column is NOT NULL and not
     * indexed, as the create statement shows.
     */
    public final ColumnDef<MonitorDataItem, Integer> statusColumn //
            = new ColumnDef<MonitorDataItem, Integer>(
            this, "status", int.class, "INTEGER",
            0) {
        // Autoboxes the int field to the Integer that the ColumnDef type requires.
        @Override
        public Integer get(MonitorDataItem model) {
            return model.status;
        }

        @Override
        public Integer getSerialized(MonitorDataItem model) {
            return model.status;
        }

        @Override
        public Integer getFromCursor(OrmaConnection ormConnection,
                Cursor cursor, int columnIndex) {
            return cursor.getInt(columnIndex);
        }
    };

    /**
     * The model starts with api_sample here, so the value is non-null unless it is set to null
     * directly or read as null from a parcel.
     */
    public final ColumnDef<MonitorDataItem, String> logTypeColumn //
            = new ColumnDef<MonitorDataItem, String>(
            this, "log_type", String.class, "TEXT",
            0) {
        @Override
        public String get(MonitorDataItem model) {
            return model.logType;
        }

        @Override
        public String getSerialized(MonitorDataItem model) {
            return model.logType;
        }

        @Override
        public String getFromCursor(OrmaConnection ormConnection,
                Cursor cursor, int columnIndex) {
            return cursor.getString(columnIndex);
        }
    };

    /**
     * Must be non-null to insert through convertToArgs; the URL constructor copies it from
     * MonitorManager, but the no-argument constructor leaves it null.
     */
    public final ColumnDef<MonitorDataItem, String> traceCodeColumn //
            = new ColumnDef<MonitorDataItem, String>(
            this, "trace_code", String.class, "TEXT",
            0) {
        @Override
        public String get(MonitorDataItem model) {
            return model.traceCode;
        }

        @Override
        public String getSerialized(MonitorDataItem model) {
            return model.traceCode;
        }

        @Override
        public String getFromCursor(OrmaConnection ormConnection,
                Cursor cursor, int columnIndex) {
            return cursor.getString(columnIndex);
        }
    };

    public final ColumnDef<MonitorDataItem, Integer> durationColumn //
            = new ColumnDef<MonitorDataItem, Integer>(
            this, "duration", int.class, "INTEGER",
            0) {
        @Override
        public Integer get(MonitorDataItem model) {
            return model.duration;
        }

        @Override
        public Integer getSerialized(MonitorDataItem model) {
            return model.duration;
        }

        @Override
        public Integer getFromCursor(OrmaConnection ormConnection,
                Cursor cursor, int columnIndex) {
            return cursor.getInt(columnIndex);
        }
    };

    /**
     * Column ac holds MonitorDataItem.accessType, so the JSON key, the column name and the field
     * name differ.
     */
    public final ColumnDef<MonitorDataItem, String> accessTypeColumn //
            = new ColumnDef<MonitorDataItem, String>(
            this, "ac", String.class, "TEXT", 0) {
        @Override
        public String get(MonitorDataItem model) {
            return model.accessType;
        }

        @Override
        public String getSerialized(MonitorDataItem model) {
            return model.accessType;
        }

        @Override
        public String getFromCursor(OrmaConnection ormConnection,
                Cursor cursor, int columnIndex) {
            return cursor.getString(columnIndex);
        }
    };

    /**
     * Flagged INDEXED, matching the index that getCreateIndexStatements creates, which can serve
     * the timestamp <= filter in MonitorDataItemSelector.
     */
    public final ColumnDef<MonitorDataItem, Long> timestampColumn //
            = new ColumnDef<MonitorDataItem, Long>(
            this, "timestamp", long.class, "INTEGER", ColumnDef.INDEXED) {
        @Override
        public Long get(MonitorDataItem model) {
            return model.timestamp;
        }

        @Override
        public Long getSerialized(MonitorDataItem model) {
            return model.timestamp;
        }

        // Read with getLong, matching the long field, so values beyond the int range are not
        // truncated.
        @Override
        public Long getFromCursor(OrmaConnection ormConnection,
                Cursor cursor, int columnIndex) {
            return cursor.getLong(columnIndex);
        }
    };

    /**
     * Column uri holds the url field.
     */
    public final ColumnDef<MonitorDataItem, String> urlColumn //
            = new ColumnDef<MonitorDataItem, String>(
            this, "uri", String.class, "TEXT", 0) {
        @Override
        public String get(MonitorDataItem model) {
            return model.url;
        }

        @Override
        public String getSerialized(MonitorDataItem model) {
            return model.url;
        }

        @Override
        public String getFromCursor(OrmaConnection ormConnection,
                Cursor cursor, int columnIndex) {
            return cursor.getString(columnIndex);
        }
    };

    /**
     * Stores 1 or 0 as the URL constructor sets it from the home key state; the field default is
     * 1.
     */
    public final ColumnDef<MonitorDataItem, Integer> isActiveColumn //
            = new ColumnDef<MonitorDataItem, Integer>(
            this, "is_active", int.class, "INTEGER", 0) {
        @Override
        public Integer get(MonitorDataItem model) {
            return model.isActive;
        }

        @Override
        public Integer getSerialized(MonitorDataItem model) {
            return model.isActive;
        }

        @Override
        public Integer getFromCursor(OrmaConnection ormConnection,
                Cursor cursor, int columnIndex) {
            return cursor.getInt(columnIndex);
        }
    };

    /**
     * NOT NULL, but neither MonitorDataItem constructor assigns it, so it must be set before an
     * insert, or convertToArgs throws.
     */
    public final ColumnDef<MonitorDataItem, String> errorDomainColumn //
            = new ColumnDef<MonitorDataItem, String>(
            this, "error_domain", String.class, "TEXT", 0) {
        @Override
        public String get(MonitorDataItem model) {
            return model.error_domain;
        }

        @Override
        public String getSerialized(MonitorDataItem model) {
            return model.error_domain;
        }

        @Override
        public String getFromCursor(OrmaConnection ormConnection,
                Cursor cursor, int columnIndex) {
            return cursor.getString(columnIndex);
        }
    };

    /**
     * The only NULLABLE column; the cursor reader, bindArgs and convertToContentValues each check
     * for null instead of reading or binding a string.
     */
    public final ColumnDef<MonitorDataItem, String> metricsColumn //
            = new ColumnDef<MonitorDataItem, String>(
            this, "metrics", String.class, "TEXT", ColumnDef.NULLABLE) {
        @Override
        public String get(MonitorDataItem model) {
            return model.metricsJsonStr;
        }

        @Override
        public String getSerialized(MonitorDataItem model) {
            return model.metricsJsonStr;
        }

        @Override
        public String getFromCursor(OrmaConnection ormConnection,
                Cursor cursor, int columnIndex) {
            // Checks isNull first, so a SQL NULL maps to a Java null explicitly.
            return cursor.isNull(columnIndex) ? null : cursor.getString(columnIndex);
        }
    };

    /**
     * Always null, because the constructor rejects alias options; the alias branches in the
     * getters below therefore never add an alias.
     */
    private final String tableAlias;

    /**
     * Qualified column names, in the same order in which newModelFromCursor reads them by offset.
     */
    private final String[] defaultResultColumns;

    public MonitorDataItemSchema() {
        this(null);
    }

    /**
     * A non-null option ends in throw null, which the JVM turns into a NullPointerException; only
     * the null case completes.
     */
    public MonitorDataItemSchema(Aliases.ColumnPath options) {
        // a non-null alias option is not accepted by this schema
        if (options != null) {
            options.getAlias();
            throw null;
        }
        tableAlias = null;
        // Built after the ColumnDef fields, because field initializers run before the constructor
        // body, so getQualifiedName can be called on each one.
        defaultResultColumns = new String[]{
                statusColumn.getQualifiedName(),
                logTypeColumn.getQualifiedName(),
                traceCodeColumn.getQualifiedName(),
                durationColumn.getQualifiedName(),
                accessTypeColumn.getQualifiedName(),
                timestampColumn.getQualifiedName(),
                urlColumn.getQualifiedName(),
                isActiveColumn.getQualifiedName(),
                errorDomainColumn.getQualifiedName(),
                metricsColumn.getQualifiedName(),
                logIdColumn.getQualifiedName()
        };
    }

    @Override
    public String getEscapedTableAlias() {
        return tableAlias != null ? "`" + tableAlias + "`" : null;
    }

    @Override
    public Class<MonitorDataItem> getModelClass() {
        return MonitorDataItem.class;
    }

    @Override
    public String getTableName() {
        // This method and the hard-coded SQL strings below all name monitor, so renaming the table
        // means changing each of them.
        return "monitor";
    }

    @Override
    public String getEscapedTableName() {
        return "`monitor`";
    }

    @Override
    public String getSelectFromTableClause() {
        return "`monitor`" + (tableAlias != null ? " AS `" + tableAlias + "`" : "");
    }

    @Override
    public List<String> getCreateIndexStatements() {
        String sql0 = "CREATE INDEX `index_timestamp_on_monitor` ON `monitor` (`timestamp`)";
        return Arrays.asList(sql0);
    }

    /** Same order as the default result columns. */
    @Override
    @SuppressWarnings("unchecked")
    public List<ColumnDef<MonitorDataItem, ?>> getColumns() {
        return Arrays.asList(new ColumnDef[]{statusColumn, logTypeColumn, traceCodeColumn, durationColumn, accessTypeColumn, timestampColumn, urlColumn, isActiveColumn, errorDomainColumn, metricsColumn, logIdColumn});
    }

    @Override
    public String getDropTableStatement() {
        // IF EXISTS keeps the drop from failing when the table is absent.
        return "DROP TABLE IF EXISTS `monitor`";
    }

    @Override
    public String getCreateTableStatement() {
        // Changing a column here without changing getInsertStatement, bindArgs and
        // newModelFromCursor shifts every later positional index.
        return "CREATE TABLE `monitor` (`status` INTEGER NOT NULL, `log_type` TEXT NOT NULL, `trace_code` TEXT NOT NULL, `duration` INTEGER NOT NULL, `ac` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `uri` TEXT NOT NULL, `is_active` INTEGER NOT NULL, `error_domain` TEXT NOT NULL, `metrics` TEXT , `log_id` TEXT PRIMARY KEY)";
    }

    @Override
    public String[] getDefaultResultColumns() {
        return defaultResultColumns;
    }

    @Override
    public ColumnDef<MonitorDataItem, String> getPrimaryKey() {
        return logIdColumn;
    }

    /**
     * Reads by position from offset, so the cursor must select the columns in default result
     * order; with offset 0, index 0 is status and index 10 is log_id.
     */
    @Override
    public MonitorDataItem newModelFromCursor(
            OrmaConnection ormConnection,
            Cursor cursor, int offset) {
        // Uses the no-argument constructor, so no new uuid or trace code is generated; every field
        // is then overwritten from the row.
        MonitorDataItem model = new MonitorDataItem();
        model.setStatus(cursor.getInt(offset + 0));
        model.logType = cursor.getString(offset + 1);
        model.traceCode = cursor.getString(offset + 2);
        model.setDuration(cursor.getInt(offset + 3));
        model.accessType = cursor.getString(offset + 4);
        model.setTimestamp(cursor.getLong(offset + 5));
        model.setUrl(cursor.getString(offset + 6));
        model.isActive = cursor.getInt(offset + 7);
        model.error_domain = cursor.getString(offset + 8);
        model.metricsJsonStr = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        model.logId = cursor.getString(offset + 10);
        return model;
    }

    /**
     * Placeholders are 1-based, so column i in the insert list takes index i + 1: status is 1,
     * metrics is 10 and log_id is 11. The all flag is not consulted.
     */
    @Override
    public void bindArgs(OrmaConnection ormConnection,
            DatabaseStatement binder, MonitorDataItem model, boolean all) {
        binder.bindLong(1, model.status);
        binder.bindString(2, model.logType);
        binder.bindString(3, model.traceCode);
        binder.bindLong(4, model.duration);
        binder.bindString(5, model.accessType);
        binder.bindLong(6, model.timestamp);
        binder.bindString(7, model.url);
        binder.bindLong(8, model.isActive);
        binder.bindString(9, model.error_domain);
        // metrics is bound explicitly as NULL when absent, since it is the one nullable column.
        if (model.metricsJsonStr != null) {
            binder.bindString(10, model.metricsJsonStr);
        } else {
            binder.bindNull(10);
        }
        binder.bindString(11, model.logId);
    }

    /**
     * Produces the same 11 values as bindArgs, in a 0-based array. It checks each NOT NULL string
     * field in turn and throws an IllegalArgumentException that names the field; for example, with
     * logType null the call fails before any later field is looked at.
     */
    @Override
    public Object[] convertToArgs(OrmaConnection ormConnection,
            MonitorDataItem model, boolean all) {
        Object[] args = new Object[11];
        args[0] = model.status;
        if (model.logType != null) {
            args[1] = model.logType;
        } else {
            throw new IllegalArgumentException(
                    "MonitorDataItem.logType must not be null, or use @Nullable to declare it as NULL");
        }
        if (model.traceCode != null) {
            args[2] = model.traceCode;
        } else {
            throw new IllegalArgumentException(
                    "MonitorDataItem.traceCode must not be null, or use @Nullable to declare it as NULL");
        }
        args[3] = model.duration;
        if (model.accessType != null) {
            args[4] = model.accessType;
        } else {
            throw new IllegalArgumentException(
                    "MonitorDataItem.accessType must not be null, or use @Nullable to declare it as NULL");
        }
        args[5] = model.timestamp;
        if (model.url != null) {
            args[6] = model.url;
        } else {
            throw new IllegalArgumentException(
                    "MonitorDataItem.url must not be null, or use @Nullable to declare it as NULL");
        }
        args[7] = model.isActive;
        if (model.error_domain != null) {
            args[8] = model.error_domain;
        } else {
            throw new IllegalArgumentException(
                    "MonitorDataItem.error_domain must not be null, or use @Nullable to declare it as NULL");
        }
        // A null metrics value is left as the array's default null rather than rejected.
        if (model.metricsJsonStr != null) {
            args[9] = model.metricsJsonStr;
        }
        if (model.logId != null) {
            args[10] = model.logId;
        } else {
            throw new IllegalArgumentException(
                    "MonitorDataItem.logId must not be null, or use @Nullable to declare it as NULL");
        }
        return args;
    }

    /**
     * Keys values by column name, so entry order does not matter here, unlike the positional
     * methods; only metrics gets an explicit putNull.
     */
    @Override
    public ContentValues convertToContentValues(
            OrmaConnection ormConnection, MonitorDataItem model, boolean all) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("status", model.status);
        contentValues.put("log_type", model.logType);
        contentValues.put("trace_code", model.traceCode);
        contentValues.put("duration", model.duration);
        contentValues.put("ac", model.accessType);
        contentValues.put("timestamp", model.timestamp);
        contentValues.put("uri", model.url);
        contentValues.put("is_active", model.isActive);
        contentValues.put("error_domain", model.error_domain);
        if (model.metricsJsonStr != null) {
            contentValues.put("metrics", model.metricsJsonStr);
        } else {
            contentValues.putNull("metrics");
        }
        contentValues.put("log_id", model.logId);
        return contentValues;
    }

    /**
     * Maps onConflict codes to SQLite conflict clauses, with the same numbering as the
     * SQLiteDatabase CONFLICT_ constants: 0 adds nothing, 1 ROLLBACK, 2 ABORT, 3 FAIL, 4 IGNORE
     * and 5 REPLACE; any other code throws. For example, 5 yields INSERT OR REPLACE INTO `monitor`
     * followed by the column list and 11 placeholders. The all flag is ignored.
     */
    @Override
    public String getInsertStatement(int onConflict, boolean all) {
        StringBuilder $ = new StringBuilder();
        $.append("INSERT");
        switch (onConflict) {
            case 5: {
                $.append(" OR REPLACE");
                break;
            }
            case 1: {
                $.append(" OR ROLLBACK");
                break;
            }
            case 2: {
                $.append(" OR ABORT");
                break;
            }
            case 3: {
                $.append(" OR FAIL");
                break;
            }
            case 4: {
                $.append(" OR IGNORE");
                break;
            }
            case 0: {
                // do nothing;
                break;
            }
            default: {
                throw new IllegalArgumentException("Invalid OnConflict algorithm: " + onConflict);
            }
        }
        // The column list and placeholder order must match bindArgs indexes 1 to 11.
        $.append(" INTO `monitor` (`status`,`log_type`,`trace_code`,`duration`,`ac`,`timestamp`,`uri`,`is_active`,`error_domain`,`metrics`,`log_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?)");
        return $.toString();
    }
}
