/*
 * Tells the Orma ORM how TimestampedRecord maps onto the SmallWindowRecord table. key becomes the
 * TEXT primary key show_id, and timestamp becomes the indexed INTEGER last_show_time. The single
 * INSTANCE registers itself with Schemas when the class loads, and the selector and updater filter
 * through its showIdColumn. Column order is last_show_time then show_id in defaultColumns,
 * newModelFromCursor, bindArgs, convertToArgs, the insert statement and getColumns, so these must
 * change together.
 */
package net.fenberen.android.dokidoki.smallwindow;

import android.content.ContentValues;
import android.database.Cursor;

import com.github.gfx.android.orma.ColumnDef;
import com.github.gfx.android.orma.OrmaConnection;
import com.github.gfx.android.orma.Schema;
import com.github.gfx.android.orma.core.DatabaseStatement;
import com.github.gfx.android.orma.internal.Schemas;

import java.util.Arrays;
import java.util.List;

public class SmallWindowRecordSchema implements Schema<TimestampedRecord> {

    public static final SmallWindowRecordSchema INSTANCE = new SmallWindowRecordSchema();

    static {
        Schemas.register(INSTANCE);
    }

    public final ColumnDef<TimestampedRecord, String> showIdColumn;

    public final ColumnDef<TimestampedRecord, Long> lastShowTimeColumn;

    /**
     * This is null in every instance that gets constructed, because a non-null alias argument
     * makes the constructor throw before the assignment.
     */
    private final String tableAlias;

    private final String[] defaultColumns;

    public SmallWindowRecordSchema() {
        this(null);
    }

    public SmallWindowRecordSchema(com.github.gfx.android.orma.internal.Aliases.ColumnPath tableAlias_) {
        if (tableAlias_ != null) {
            tableAlias_.getAlias();
            throw null;
        }
        tableAlias = null;
        // Primary key column backed by the model's key; reads and writes pass the string through
        // unchanged.
        showIdColumn = new ColumnDef<TimestampedRecord, String>(this, "show_id", String.class, "TEXT", ColumnDef.PRIMARY_KEY) {
            @Override
            public String get(TimestampedRecord timestampedRecord) {
                return timestampedRecord.key;
            }

            @Override
            public String getSerialized(TimestampedRecord model) {
                return model.key;
            }

            @Override
            public String getFromCursor(OrmaConnection schema, Cursor cursor, int columnIndex) {
                return cursor.getString(columnIndex);
            }
        };

        // Indexed column backed by the model's timestamp, stored as INTEGER and read with getLong.
        lastShowTimeColumn = new ColumnDef<TimestampedRecord, Long>(this, "last_show_time", long.class, "INTEGER", ColumnDef.INDEXED) {
            @Override
            public Long get(TimestampedRecord model) {
                return model.timestamp;
            }

            @Override
            public Long getSerialized(TimestampedRecord model) {
                return model.timestamp;
            }

            @Override
            public Long getFromCursor(OrmaConnection schema, Cursor cursor, int columnIndex) {
                return cursor.getLong(columnIndex);
            }
        };

        // This order fixes cursor positions: offset + 0 is last_show_time and offset + 1 is
        // show_id.
        defaultColumns = new String[]{lastShowTimeColumn.getQualifiedName(), showIdColumn.getQualifiedName()};
    }

    @Override
    public Class<TimestampedRecord> getModelClass() {
        return TimestampedRecord.class;
    }

    @Override
    public String getTableName() {
        return "SmallWindowRecord";
    }

    @Override
    public String getEscapedTableName() {
        return "`SmallWindowRecord`";
    }

    @Override
    public String getCreateTableStatement() {
        return "CREATE TABLE `SmallWindowRecord` (`last_show_time` INTEGER NOT NULL, `show_id` TEXT PRIMARY KEY)";
    }

    @Override
    public String getEscapedTableAlias() {
        // Because tableAlias is null, this returns null and the select clause below is the bare
        // escaped table name.
        return tableAlias != null ? '`' + tableAlias + '`' : null;
    }

    @Override
    public String getSelectFromTableClause() {
        return "`SmallWindowRecord`" + (tableAlias != null ? " AS `" + tableAlias + '`' : "");
    }

    @Override
    public List<String> getCreateIndexStatements() {
        // The one index covers last_show_time, matching its INDEXED flag.
        return Arrays.asList("CREATE INDEX `index_last_show_time_on_SmallWindowRecord` ON `SmallWindowRecord` (`last_show_time`)");
    }

    @Override
    public ColumnDef<TimestampedRecord, String> getPrimaryKey() {
        return showIdColumn;
    }

    @Override
    public String[] getDefaultResultColumns() {
        return defaultColumns;
    }

    @Override
    public TimestampedRecord newModelFromCursor(OrmaConnection schema, Cursor cursor, int columnIndexOffset) {
        TimestampedRecord model = new TimestampedRecord();
        // Example: with columnIndexOffset 3, timestamp comes from column 3 and key from column 4.
        model.timestamp = cursor.getLong(columnIndexOffset + 0);
        model.key = cursor.getString(columnIndexOffset + 1);
        return model;
    }

    @Override
    public void bindArgs(OrmaConnection schema, DatabaseStatement stmt, TimestampedRecord model, boolean withPrimaryKey) {
        // Statement parameters are 1-based and follow the insert's VALUES (?,?) order; the key is
        // bound whatever withPrimaryKey says.
        stmt.bindLong(1, model.timestamp);
        stmt.bindString(2, model.key);
    }

    @Override
    public ContentValues convertToContentValues(OrmaConnection schema, TimestampedRecord model, boolean withPrimaryKey) {
        ContentValues values = new ContentValues();
        values.put("last_show_time", model.timestamp);
        values.put("show_id", model.key);
        return values;
    }

    @Override
    public Object[] convertToArgs(OrmaConnection schema, TimestampedRecord model, boolean withPrimaryKey) {
        Object[] args = new Object[2];
        args[0] = model.timestamp;
        // Only the key is checked; a null key fails here before any arguments are returned.
        if (model.key == null) {
            throw new IllegalArgumentException("SmallWindowRecord.showId must not be null, or use @Nullable to declare it as NULL");
        }
        args[1] = model.key;
        return args;
    }

    @Override
    public String getInsertStatement(int conflictAlgorithm, boolean withPrimaryKey) {
        // Codes 0 to 5 pick the conflict clause: 5 yields INSERT OR REPLACE INTO
        // `SmallWindowRecord` ..., 0 gives a plain INSERT, and any other code throws.
        StringBuilder sql = new StringBuilder("INSERT");
        switch (conflictAlgorithm) {
            case 0:
                break;
            case 1:
                sql.append(" OR ROLLBACK");
                break;
            case 2:
                sql.append(" OR ABORT");
                break;
            case 3:
                sql.append(" OR FAIL");
                break;
            case 4:
                sql.append(" OR IGNORE");
                break;
            case 5:
                sql.append(" OR REPLACE");
                break;
            default:
                throw new IllegalArgumentException("Invalid OnConflict algorithm: " + conflictAlgorithm);
        }
        sql.append(" INTO `SmallWindowRecord` (`last_show_time`,`show_id`) VALUES (?,?)");
        return sql.toString();
    }

    @Override
    public java.util.List<com.github.gfx.android.orma.ColumnDef<TimestampedRecord, ?>> getColumns() {
        // Same order as defaultColumns.
        return java.util.Arrays.<com.github.gfx.android.orma.ColumnDef<TimestampedRecord, ?>>asList(lastShowTimeColumn, showIdColumn);
    }

    @Override
    public String getDropTableStatement() {
        // IF EXISTS keeps the drop from failing when the table is absent.
        return "DROP TABLE IF EXISTS `SmallWindowRecord`";
    }
}
