/*
 * Maps the LogQueue model to the SQLite table `queue` for the Orma library, and supplies the DDL,
 * the insert SQL and the conversions in both directions. One fixed column order, data, timestamp,
 * retryCount, retryTime, type, status and then id, is shared by several parts: the insert column
 * list, the bind positions in bindArgs, the slots in convertToArgs, defaultResultColumns and the
 * cursor offsets in newModelFromCursor. Because id comes last, excluding the primary key only
 * drops the final placeholder. A change to any column must be made in all of these places at once.
 */
package net.fenberen.android.lib_core.applog.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.github.gfx.android.orma.ColumnDef;
import com.github.gfx.android.orma.OrmaConnection;
import com.github.gfx.android.orma.Schema;
import com.github.gfx.android.orma.core.DatabaseStatement;
import com.github.gfx.android.orma.internal.Aliases;

import java.util.Arrays;
import java.util.List;

public class LogQueue_Schema implements Schema<LogQueue> {
    /**
     * Always null, because the constructor accepts only a null alias source; so
     * getEscapedTableAlias returns null and the SELECT clause carries no AS part.
     */
    private final String alias;

    public final ColumnDef<LogQueue, Long> id;

    public final ColumnDef<LogQueue, String> data;

    public final ColumnDef<LogQueue, Long> timestamp;

    public final ColumnDef<LogQueue, Integer> retryCount;

    public final ColumnDef<LogQueue, Long> retryTime;

    public final ColumnDef<LogQueue, Integer> type;

    public final ColumnDef<LogQueue, Integer> status;

    private final String[] defaultResultColumns;

    /**
     * Built and registered with Orma's Schemas in the static block below, so the registration
     * happens when the class is first loaded.
     */
    public static final LogQueue_Schema INSTANCE;

    static {
        INSTANCE = new LogQueue_Schema();
        com.github.gfx.android.orma.internal.Schemas.register(INSTANCE);
    }

    public LogQueue_Schema() {
        this((Aliases.ColumnPath) null);
    }

    public LogQueue_Schema(Aliases.ColumnPath aliasSource) {
        // only the unaliased schema can be built
        if (aliasSource != null) {
            aliasSource.getAlias();
            throw null;
        }
        this.alias = null;
        // The id column is the primary key, flagged AUTO_VALUE and AUTOINCREMENT, so SQLite
        // assigns it on insert when callers pass excludePrimaryKey as true.
        this.id = new ColumnDef<LogQueue, Long>(this, "id", long.class, "INTEGER", ColumnDef.PRIMARY_KEY | ColumnDef.AUTO_VALUE | ColumnDef.AUTOINCREMENT | ColumnDef.INDEXED) {
            @Override
            public Long get(LogQueue model) {
                return model.id;
            }

            @Override
            public Long getFromCursor(OrmaConnection conn, Cursor cursor, int index) {
                return cursor.getLong(index);
            }

            @Override
            public Long getSerialized(LogQueue model) {
                return model.id;
            }
        };
        // Flag 0 marks a plain column, yet the CREATE TABLE text declares `data` NOT NULL and
        // convertToArgs rejects a null value.
        this.data = new ColumnDef<LogQueue, String>(this, "data", String.class, "TEXT", 0) {
            @Override
            public String get(LogQueue model) {
                return model.data;
            }

            @Override
            public String getFromCursor(OrmaConnection conn, Cursor cursor, int index) {
                return cursor.getString(index);
            }

            @Override
            public String getSerialized(LogQueue model) {
                return model.data;
            }
        };
        // INDEXED here matches the `index_timestamp_on_queue` statement in
        // getCreateIndexStatements.
        this.timestamp = new ColumnDef<LogQueue, Long>(this, "timestamp", long.class, "INTEGER", ColumnDef.INDEXED) {
            @Override
            public Long get(LogQueue model) {
                return model.timestamp;
            }

            @Override
            public Long getFromCursor(OrmaConnection conn, Cursor cursor, int index) {
                return cursor.getLong(index);
            }

            @Override
            public Long getSerialized(LogQueue model) {
                return model.timestamp;
            }
        };
        // The only other column with INDEXED besides id and timestamp, matching
        // `index_retryCount_on_queue`.
        this.retryCount = new ColumnDef<LogQueue, Integer>(this, "retryCount", int.class, "INTEGER", ColumnDef.INDEXED) {
            @Override
            public Integer get(LogQueue model) {
                return model.retryCount;
            }

            @Override
            public Integer getFromCursor(OrmaConnection conn, Cursor cursor, int index) {
                return cursor.getInt(index);
            }

            @Override
            public Integer getSerialized(LogQueue model) {
                return model.retryCount;
            }
        };
        // retryTime, type and status carry flag 0 and get no index statement.
        this.retryTime = new ColumnDef<LogQueue, Long>(this, "retryTime", long.class, "INTEGER", 0) {
            @Override
            public Long get(LogQueue model) {
                return model.retryTime;
            }

            @Override
            public Long getFromCursor(OrmaConnection conn, Cursor cursor, int index) {
                return cursor.getLong(index);
            }

            @Override
            public Long getSerialized(LogQueue model) {
                return model.retryTime;
            }
        };
        this.type = new ColumnDef<LogQueue, Integer>(this, "type", int.class, "INTEGER", 0) {
            @Override
            public Integer get(LogQueue model) {
                return model.type;
            }

            @Override
            public Integer getFromCursor(OrmaConnection conn, Cursor cursor, int index) {
                return cursor.getInt(index);
            }

            @Override
            public Integer getSerialized(LogQueue model) {
                return model.type;
            }
        };
        this.status = new ColumnDef<LogQueue, Integer>(this, "status", int.class, "INTEGER", 0) {
            @Override
            public Integer get(LogQueue model) {
                return model.status;
            }

            @Override
            public Integer getFromCursor(OrmaConnection conn, Cursor cursor, int index) {
                return cursor.getInt(index);
            }

            @Override
            public Integer getSerialized(LogQueue model) {
                return model.status;
            }
        };
        // The order must equal the offsets read by newModelFromCursor: data at offset 0 through id
        // at offset 6. Reordering one without the other would put values into the wrong fields.
        this.defaultResultColumns = new String[]{
                data.getQualifiedName(),
                timestamp.getQualifiedName(),
                retryCount.getQualifiedName(),
                retryTime.getQualifiedName(),
                type.getQualifiedName(),
                status.getQualifiedName(),
                id.getQualifiedName(),
        };
    }

    @Override
    public Class<LogQueue> getModelClass() {
        return LogQueue.class;
    }

    @Override
    public ColumnDef<LogQueue, Long> getPrimaryKey() {
        return id;
    }

    @Override
    public void bindArgs(OrmaConnection conn, DatabaseStatement st, LogQueue model, boolean excludePrimaryKey) {
        st.bindString(1, model.data);
        st.bindLong(2, model.timestamp);
        st.bindLong(3, model.retryCount);
        st.bindLong(4, model.retryTime);
        st.bindLong(5, model.type);
        st.bindLong(6, model.status);

        if (!excludePrimaryKey) {
            st.bindLong(7, model.id);
        }
    }

    @Override
    public Object[] convertToArgs(OrmaConnection conn, LogQueue model, boolean excludePrimaryKey) {
        // Holds 6 slots without the key and 7 with it. Index i here matches bind position i+1 in
        // bindArgs.
        Object[] args = new Object[excludePrimaryKey ? 6 : 7];

        String data1 = model.data;
        // Fails early with a clear message instead of leaving the NOT NULL constraint on `data` to
        // reject the row inside SQLite.
        if (data1 == null) {
            throw new IllegalArgumentException("LogQueue.data must not be null, or use @Nullable to declare it as NULL");
        }
        args[0] = data1;

        args[1] = model.timestamp;

        args[2] = model.retryCount;

        args[3] = model.retryTime;

        args[4] = model.type;

        args[5] = model.status;

        if (!excludePrimaryKey) {
            args[6] = model.id;
        }
        return args;
    }

    @Override
    public ContentValues convertToContentValues(OrmaConnection conn, LogQueue model, boolean excludePrimaryKey) {
        // Keys are the bare column names; unlike convertToArgs, this path does no null check on
        // data.
        ContentValues values = new ContentValues();
        values.put("data", model.data);
        values.put("timestamp", model.timestamp);
        values.put("retryCount", model.retryCount);
        values.put("retryTime", model.retryTime);
        values.put("type", model.type);
        values.put("status", model.status);
        if (!excludePrimaryKey) {
            values.put("id", model.id);
        }
        return values;
    }

    @Override
    public LogQueue newModelFromCursor(OrmaConnection conn, Cursor cursor, int leadingOffset) {
        // Reads by position from leadingOffset, so the cursor must list the columns in
        // defaultResultColumns order. For example, with leadingOffset 3, data comes from column 3,
        // status from column 8 and id from column 9.
        LogQueue model = new LogQueue();
        model.data = cursor.getString(leadingOffset + 0);
        model.timestamp = cursor.getLong(leadingOffset + 1);
        model.retryCount = cursor.getInt(leadingOffset + 2);
        model.retryTime = cursor.getLong(leadingOffset + 3);
        model.type = cursor.getInt(leadingOffset + 4);
        model.status = cursor.getInt(leadingOffset + 5);
        model.id = cursor.getLong(leadingOffset + 6);
        return model;
    }

    @Override
    public String getCreateTableStatement() {
        // Every integer column except id is NOT NULL DEFAULT 0. An insert that omits `id` lets
        // AUTOINCREMENT pick a value larger than any id used before in the table.
        return "CREATE TABLE `queue` (`data` TEXT NOT NULL, `timestamp` INTEGER NOT NULL DEFAULT 0, `retryCount` INTEGER NOT NULL DEFAULT 0, `retryTime` INTEGER NOT NULL DEFAULT 0, `type` INTEGER NOT NULL DEFAULT 0, `status` INTEGER NOT NULL DEFAULT 0, `id` INTEGER PRIMARY KEY AUTOINCREMENT)";
    }

    @Override
    public List<String> getCreateIndexStatements() {
        // Only timestamp and retryCount get secondary indexes; id needs none because it is the
        // INTEGER PRIMARY KEY.
        return Arrays.asList(
                "CREATE INDEX `index_timestamp_on_queue` ON `queue` (`timestamp`)",
                "CREATE INDEX `index_retryCount_on_queue` ON `queue` (`retryCount`)"
        );
    }

    public String getDropTableStatement() {
        // IF EXISTS keeps this from failing when the table is absent.
        return "DROP TABLE IF EXISTS `queue`";
    }

    @Override
    public String getEscapedTableName() {
        return "`queue`";
    }

    @Override
    public String getEscapedTableAlias() {
        return (alias != null) ? "`" + alias + "`" : null;
    }

    @Override
    public String getSelectFromTableClause() {
        // With alias always null this yields just "`queue`".
        return "`queue`" + ((alias != null) ? (" AS `" + alias + "`") : "");
    }

    public List<ColumnDef<LogQueue, ?>> getColumns() {
        // Same order as defaultResultColumns, with id last.
        return Arrays.asList(
                data,
                timestamp,
                retryCount,
                retryTime,
                type,
                status,
                id
        );
    }

    @Override
    public String getTableName() {
        return "queue";
    }

    public String getTableAlias() {
        return alias;
    }

    @Override
    public String[] getDefaultResultColumns() {
        // Returns the same array instance on every call rather than a new copy.
        return defaultResultColumns;
    }

    @Override
    public String getInsertStatement(int onConflictAlgorithm, boolean excludePrimaryKey) {
        // Example: onConflictAlgorithm 4 with excludePrimaryKey true gives "INSERT OR IGNORE INTO
        // `queue` (`data`,`timestamp`,`retryCount`,`retryTime`,`type`,`status`) VALUES
        // (?,?,?,?,?,?)".
        StringBuilder builder = new StringBuilder();
        builder.append("INSERT");

        // 0 means no conflict clause
        switch (onConflictAlgorithm) {
            case 0:
                break;
            case 2:
                builder.append(" OR ABORT");
                break;
            case 3:
                builder.append(" OR FAIL");
                break;
            case 4:
                builder.append(" OR IGNORE");
                break;
            case 5:
                builder.append(" OR REPLACE");
                break;
            // The values 0 to 5 follow the numbering of Android SQLiteDatabase's CONFLICT_
            // constants, with 1 meaning ROLLBACK.
            case 1:
                builder.append(" OR ROLLBACK");
                break;
            default:
                // Any value outside 0 to 5, such as -1 or 6, is rejected before any SQL is built.
                throw new IllegalArgumentException("Invalid OnConflict algorithm: " + onConflictAlgorithm);
        }

        // The two column lists differ only by the trailing `id`, which keeps the placeholder
        // positions in step with bindArgs and convertToArgs.
        if (excludePrimaryKey) {
            builder.append(" INTO `queue` (`data`,`timestamp`,`retryCount`,`retryTime`,`type`,`status`) VALUES (?,?,?,?,?,?)");
        } else {
            builder.append(" INTO `queue` (`data`,`timestamp`,`retryCount`,`retryTime`,`type`,`status`,`id`) VALUES (?,?,?,?,?,?,?)");
        }

        return builder.toString();
    }
}
