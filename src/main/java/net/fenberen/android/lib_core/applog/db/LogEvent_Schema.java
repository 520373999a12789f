/*
 * Maps LogEvent objects to the SQLite table `event` for the Orma library. It supplies the table
 * and insert SQL and one ColumnDef per column, and it converts a model to bound statement
 * arguments, an argument array or ContentValues, and a cursor row back to a model. One instance is
 * built and registered in the static initializer and exposed as INSTANCE. The column order event,
 * label, value, extra_str, timestamp, uid, is_active, id is shared by the CREATE statement, the
 * insert column list, the bind positions, the default result columns and the cursor reader, so a
 * column change has to be made in all of them together.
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
import java.util.Collections;
import java.util.List;

public class LogEvent_Schema implements Schema<LogEvent> {

    /**
     * Set once by the static initializer, after the schema has been registered, so callers share
     * this single instance.
     */
    public static final LogEvent_Schema INSTANCE;

    /**
     * Always null, because the only constructor path that completes assigns null, so every
     * alias-dependent method below takes its unaliased branch.
     */
    private final String alias;

    public final ColumnDef<LogEvent, Long> id;

    public final ColumnDef<LogEvent, String> event;

    public final ColumnDef<LogEvent, String> label;

    public final ColumnDef<LogEvent, String> value;

    public final ColumnDef<LogEvent, String> extra_str;

    public final ColumnDef<LogEvent, Long> timestamp;

    public final ColumnDef<LogEvent, String> uid;

    public final ColumnDef<LogEvent, Integer> is_active;

    /**
     * Qualified column names, built at the end of the constructor in the same order that
     * newModelFromCursor reads them, so a row selected with exactly these columns is read with
     * offset 0.
     */
    private final String[] defaultResultColumns;

    @Override
    public String getTableName() {
        return "event";
    }

    public String getTableAlias() {
        return alias;
    }

    @Override
    public String getEscapedTableName() {
        return "`event`";
    }

    @Override
    public String getEscapedTableAlias() {
        // With alias null this returns null, not an empty quoted name.
        return alias != null ? "`" + alias + "`" : null;
    }

    @Override
    public String getSelectFromTableClause() {
        // With alias null the clause is just `event`; an alias e would give `event` AS `e`.
        return "`event`"
            + ((alias != null) ? " AS `" + alias + "`" : "")
            ;
    }

    @Override
    public String[] getDefaultResultColumns() {
        return defaultResultColumns;
    }

    @Override
    public String getCreateTableStatement() {
        // id is declared last here, matching its last position in getColumns, the insert column
        // list and the cursor reader; event and timestamp are NOT NULL, and is_active defaults to
        // 0 in rows written without it.
        return "CREATE TABLE `event` (`event` TEXT NOT NULL, `label` TEXT , `value` TEXT , `extra_str` TEXT , `timestamp` INTEGER NOT NULL, `uid` TEXT , `is_active` INTEGER DEFAULT 0, `id` INTEGER PRIMARY KEY AUTOINCREMENT)";
    }

    public List<ColumnDef<LogEvent, ?>> getColumns() {
        // Wraps a fresh array, so each call returns a fixed-size list in table column order with
        // id last.
        return Arrays.asList(new ColumnDef[]{event, label, value, extra_str, timestamp, uid, is_active, id});
    }

    public String getDropTableStatement() {
        return "DROP TABLE IF EXISTS `event`";
    }

    @Override
    public List<String> getCreateIndexStatements() {
        // No secondary indexes are created; lookups by id rely on it being the INTEGER PRIMARY
        // KEY.
        return Collections.emptyList();
    }

    @Override
    public String getInsertStatement(int onConflict, boolean withoutAutoId) {
        StringBuilder builder = new StringBuilder();
        builder.append("INSERT");
        // The codes map in order: 0 plain INSERT, 1 ROLLBACK, 2 ABORT, 3 FAIL, 4 IGNORE, 5
        // REPLACE. For example, onConflict 4 with withoutAutoId true yields INSERT OR IGNORE INTO
        // `event` with seven columns and seven placeholders.
        switch (onConflict) {
            case 0:
                break;
            case 1:
                builder.append(" OR ROLLBACK");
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
            default:
                // Any code outside 0 to 5 fails here, before any SQL text is returned.
                throw new IllegalArgumentException("Invalid OnConflict algorithm: " + onConflict);
        }
        // Leaving id out lets AUTOINCREMENT assign it, while the eight-column form writes the
        // model's own id. bindArgs and convertToArgs must get the same flag so their argument
        // count matches the placeholders.
        if (withoutAutoId) {
            builder.append(" INTO `event` (`event`,`label`,`value`,`extra_str`,`timestamp`,`uid`,`is_active`) VALUES (?,?,?,?,?,?,?)");
        } else {
            builder.append(" INTO `event` (`event`,`label`,`value`,`extra_str`,`timestamp`,`uid`,`is_active`,`id`) VALUES (?,?,?,?,?,?,?,?)");
        }
        return builder.toString();
    }

    @Override
    public Class<LogEvent> getModelClass() {
        return LogEvent.class;
    }

    @Override
    public void bindArgs(OrmaConnection conn, DatabaseStatement stmt,
                         LogEvent model, boolean withoutRowId) {
        // Positions are 1-based and follow the insert column list, so event goes to 1 and
        // is_active to 7.
        stmt.bindString(1, model.event);
        if (model.label != null) {
            stmt.bindString(2, model.label);
        } else {
            stmt.bindNull(2);
        }
        if (model.value != null) {
            stmt.bindString(3, model.value);
        } else {
            stmt.bindNull(3);
        }
        if (model.extra_str != null) {
            stmt.bindString(4, model.extra_str);
        } else {
            stmt.bindNull(4);
        }
        stmt.bindLong(5, model.timestamp);
        if (model.uid != null) {
            stmt.bindString(6, model.uid);
        } else {
            stmt.bindNull(6);
        }
        stmt.bindLong(7, model.is_active);
        // Position 8 exists only in the eight-placeholder insert, so id is bound only when the row
        // id is being written.
        if (!withoutRowId) {
            stmt.bindLong(8, model.id);
        }
    }

    @Override
    public Object[] convertToArgs(OrmaConnection conn,
                                  LogEvent model, boolean withoutRowId) {
        // The array is sized to the placeholder count, 7 without id and 8 with it; index i here
        // corresponds to bind position i+1.
        Object[] args = new Object[withoutRowId ? 7 : 8];
        if (model.event != null) {
            args[0] = model.event;
        } else {
            // event is the only text column declared NOT NULL, so a missing value is rejected here
            // before any array is returned.
            throw new IllegalArgumentException(
                "LogEvent.event must not be null"
                + ", or use @Nullable to declare it as NULL");
        }
        // A null nullable field leaves its slot as null.
        if (model.label != null) {
            args[1] = model.label;
        }
        if (model.value != null) {
            args[2] = model.value;
        }
        if (model.extra_str != null) {
            args[3] = model.extra_str;
        }
        args[4] = model.timestamp;
        if (model.uid != null) {
            args[5] = model.uid;
        }
        args[6] = model.is_active;
        if (!withoutRowId) {
            args[7] = model.id;
        }
        return args;
    }

    @Override
    public ContentValues convertToContentValues(OrmaConnection conn,
                                                LogEvent model, boolean withoutRowId) {
        // Keys are bare column names, unlike the backtick-quoted keys the updater uses; nullable
        // fields go through putNull so the key is present with a NULL value.
        ContentValues values = new ContentValues();
        values.put("event", model.event);
        if (model.label != null) {
            values.put("label", model.label);
        } else {
            values.putNull("label");
        }
        if (model.value != null) {
            values.put("value", model.value);
        } else {
            values.putNull("value");
        }
        if (model.extra_str != null) {
            values.put("extra_str", model.extra_str);
        } else {
            values.putNull("extra_str");
        }
        values.put("timestamp", model.timestamp);
        if (model.uid != null) {
            values.put("uid", model.uid);
        } else {
            values.putNull("uid");
        }
        values.put("is_active", model.is_active);
        // id is added only when the row id is wanted, the same rule that bindArgs and
        // convertToArgs follow.
        if (!withoutRowId) {
            values.put("id", model.id);
        }
        return values;
    }

    @Override
    public LogEvent newModelFromCursor(OrmaConnection conn,
                                       Cursor cursor, int columnOffset) {
        LogEvent model = new LogEvent();
        // columnOffset is the index of this table's first column in the row, so with offset 3
        // event is read from 3 and id from 10; the reads must follow the defaultResultColumns
        // order.
        int col = columnOffset;
        model.event = cursor.getString(col + 0);
        // Nullable text columns are checked with isNull first, so a NULL cell always becomes a
        // null field.
        model.label = cursor.isNull(col + 1) ? null : cursor.getString(col + 1);
        model.value = cursor.isNull(col + 2) ? null : cursor.getString(col + 2);
        model.extra_str = cursor.isNull(col + 3) ? null : cursor.getString(col + 3);
        model.timestamp = cursor.getLong(col + 4);
        model.uid = cursor.isNull(col + 5) ? null : cursor.getString(col + 5);
        model.is_active = cursor.isNull(col + 6) ? null : cursor.getInt(col + 6);
        // id is read without a null check because, as the INTEGER PRIMARY KEY, it has a value in
        // every stored row.
        model.id = cursor.getLong(col + 7);
        return model;
    }

    @Override
    public ColumnDef<LogEvent, Long> getPrimaryKey() {
        return id;
    }

    static
    {
        // Registration runs before INSTANCE is assigned, so the schema is in Orma's registry as
        // soon as the class is initialized.
        LogEvent_Schema schema = new LogEvent_Schema();
        com.github.gfx.android.orma.internal.Schemas.register(schema);
        INSTANCE = schema;
    }

    public LogEvent_Schema() {
        this(null);
    }

    public LogEvent_Schema(Aliases.ColumnPath nullable) {
        // only the unaliased schema is supported; a given path fails here
        if (nullable != null) {
            nullable.getAlias();
            throw null;
        }
        alias = null;
        // Each ColumnDef pairs a column name, its Java and SQL types and flag bits with accessors;
        // id carries the primary key, auto value, autoincrement and indexed flags that match its
        // DDL.
        id = new ColumnDef<LogEvent, Long>(this, "id", Long.TYPE, "INTEGER", ColumnDef.PRIMARY_KEY | ColumnDef.AUTO_VALUE | ColumnDef.AUTOINCREMENT | ColumnDef.INDEXED) {
            @Override
            public Long get(LogEvent model) {
                return model.id;
            }
            
            @Override
            public Long getFromCursor(OrmaConnection conn, Cursor cursor, int columnIndex) {
                return cursor.getLong(columnIndex);
            }

            @Override
            public Long getSerialized(LogEvent model) {
                return model.id;
            }
        };
        // Flags 0 mark event as a required column, matching TEXT NOT NULL, so getFromCursor reads
        // it without an isNull check.
        event = new ColumnDef<LogEvent, String>(this, "event", String.class, "TEXT", 0) {
            @Override
            public String get(LogEvent model) {
                return model.event;
            }
            
            @Override
            public String getFromCursor(OrmaConnection conn, Cursor cursor, int columnIndex) {
                return cursor.getString(columnIndex);
            }

            @Override
            public String getSerialized(LogEvent model) {
                return model.event;
            }
        };
        // NULLABLE columns check isNull in getFromCursor, so a NULL cell yields null.
        label = new ColumnDef<LogEvent, String>(this, "label", String.class, "TEXT", ColumnDef.NULLABLE) {
            @Override
            public String get(LogEvent model) {
                return model.label;
            }
            
            @Override
            public String getFromCursor(OrmaConnection conn, Cursor cursor, int columnIndex) {
                return cursor.isNull(columnIndex) ? null : cursor.getString(columnIndex);
            }

            @Override
            public String getSerialized(LogEvent model) {
                return model.label;
            }
        };
        value = new ColumnDef<LogEvent, String>(this, "value", String.class, "TEXT", ColumnDef.NULLABLE) {
            @Override
            public String get(LogEvent model) {
                return model.value;
            }
            
            @Override
            public String getFromCursor(OrmaConnection conn, Cursor cursor, int columnIndex) {
                return cursor.isNull(columnIndex) ? null : cursor.getString(columnIndex);
            }

            @Override
            public String getSerialized(LogEvent model) {
                return model.value;
            }
        };
        extra_str = new ColumnDef<LogEvent, String>(this, "extra_str", String.class, "TEXT", ColumnDef.NULLABLE) {
            @Override
            public String get(LogEvent model) {
                return model.extra_str;
            }
            
            @Override
            public String getFromCursor(OrmaConnection conn, Cursor cursor, int columnIndex) {
                return cursor.isNull(columnIndex) ? null : cursor.getString(columnIndex);
            }

            @Override
            public String getSerialized(LogEvent model) {
                return model.extra_str;
            }
        };
        // Like event, timestamp has flags 0 to match its NOT NULL declaration and is read directly
        // as a long.
        timestamp = new ColumnDef<LogEvent, Long>(this, "timestamp", Long.TYPE, "INTEGER", 0) {
            @Override
            public Long get(LogEvent model) {
                return model.timestamp;
            }
            
            @Override
            public Long getFromCursor(OrmaConnection conn, Cursor cursor, int columnIndex) {
                return cursor.getLong(columnIndex);
            }

            @Override
            public Long getSerialized(LogEvent model) {
                return model.timestamp;
            }
        };
        uid = new ColumnDef<LogEvent, String>(this, "uid", String.class, "TEXT", ColumnDef.NULLABLE) {
            @Override
            public String get(LogEvent model) {
                return model.uid;
            }
            
            @Override
            public String getFromCursor(OrmaConnection conn, Cursor cursor, int columnIndex) {
                return cursor.isNull(columnIndex) ? null : cursor.getString(columnIndex);
            }

            @Override
            public String getSerialized(LogEvent model) {
                return model.uid;
            }
        };
        is_active = new ColumnDef<LogEvent, Integer>(this, "is_active", Integer.TYPE, "INTEGER", ColumnDef.NULLABLE) {
            @Override
            public Integer get(LogEvent model) {
                return model.is_active;
            }
            
            @Override
            public Integer getFromCursor(OrmaConnection conn, Cursor cursor, int columnIndex) {
                return cursor.isNull(columnIndex) ? null : cursor.getInt(columnIndex);
            }

            @Override
            public Integer getSerialized(LogEvent model) {
                return model.is_active;
            }
        };
        // Built last because it needs every ColumnDef assigned above, and its order must stay
        // aligned with newModelFromCursor.
        defaultResultColumns = new String[] {
            event.getQualifiedName(),
            label.getQualifiedName(),
            value.getQualifiedName(),
            extra_str.getQualifiedName(),
            timestamp.getQualifiedName(),
            uid.getQualifiedName(),
            is_active.getQualifiedName(),
            id.getQualifiedName()
        };
    }
}
