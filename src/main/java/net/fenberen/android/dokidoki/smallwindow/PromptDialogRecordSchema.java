/*
 * Maps PromptDialogRecord objects to the SQLite table PromptDialogRecord for Orma. Each of the
 * four columns is filled from the same-named field, and dialog_id is the INTEGER PRIMARY KEY.
 * INSTANCE is built and registered when the class loads. The order show_times_today,
 * show_times_past, last_show_time, dialog_id is shared by defaultResultColumns,
 * newModelFromCursor, bindArgs, convertToArgs, the INSERT text and the CREATE TABLE text, so
 * changing it in one place means changing it in all of them.
 */
package net.fenberen.android.dokidoki.smallwindow;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.Collections;
import java.util.List;

public class PromptDialogRecordSchema implements com.github.gfx.android.orma.Schema<PromptDialogRecord> {

	/**
	 * getEscapedTableAlias and getSelectFromTableClause test this field; while it is null they
	 * yield null and the bare escaped table name.
	 */
	private final String tableAlias;

	/**
	 * Primary key column bound to the dialogId field.
	 */
	public final com.github.gfx.android.orma.ColumnDef<PromptDialogRecord, Long> dialogId;

	public final com.github.gfx.android.orma.ColumnDef<PromptDialogRecord, Integer> showTimesToday;

	public final com.github.gfx.android.orma.ColumnDef<PromptDialogRecord, Integer> showTimesPast;

    public final com.github.gfx.android.orma.ColumnDef<PromptDialogRecord, Long> lastShowTime;

	/**
	 * Qualified names in cursor-offset order, with dialog_id last. The array is built once and
	 * returned as this same array.
	 */
	private final String[] defaultResultColumns;

	/**
	 * Shared schema built once at class load and registered through
	 * com.github.gfx.android.orma.internal.Schemas.register before it is exposed.
	 */
	public static final PromptDialogRecordSchema INSTANCE;

	static {
		// If construction or registration throws, class initialization fails and INSTANCE stays
		// unassigned.
		PromptDialogRecordSchema schema = new PromptDialogRecordSchema();
		com.github.gfx.android.orma.internal.Schemas.register(schema);
		INSTANCE = schema;
	}

	public PromptDialogRecordSchema() {
	    this(null);
	}

	/**
	 * A non-null config calls getAlias() and then throws a NullPointerException, so only
	 * unaliased schemas can exist.
	 */
	public PromptDialogRecordSchema(com.github.gfx.android.orma.internal.Aliases.ColumnPath config) {

        // Aliasing is unsupported: fail with a NullPointerException
        if (config != null) {
            config.getAlias();
            throw null;
        }
        tableAlias = null;

        // Flagged PRIMARY_KEY, unlike the other three columns, which pass 0. Each column reads
        // with getInt or getLong to match its Java type.
        this.dialogId = new com.github.gfx.android.orma.ColumnDef<PromptDialogRecord, Long>(this, "dialog_id", long.class, "INTEGER", com.github.gfx.android.orma.ColumnDef.PRIMARY_KEY) {
            @Override
            public Long get(PromptDialogRecord object) {
                return object.dialogId;
            }

            @Override
            public Long getSerialized(PromptDialogRecord object) {
                return object.dialogId;
            }

            @Override
            public Long getFromCursor(com.github.gfx.android.orma.OrmaConnection connection, Cursor cursor, int columnIndex) {
                return cursor.getLong(columnIndex);
            }
        };

        this.showTimesToday = new com.github.gfx.android.orma.ColumnDef<PromptDialogRecord, Integer>(this, "show_times_today", int.class, "INTEGER", 0) {
            @Override
            public Integer get(PromptDialogRecord object) {
                return object.showTimesToday;
            }

            @Override
            public Integer getSerialized(PromptDialogRecord object) {
                return object.showTimesToday;
            }

            @Override
            public Integer getFromCursor(com.github.gfx.android.orma.OrmaConnection connection, Cursor cursor, int columnIndex) {
                return cursor.getInt(columnIndex);
            }
        };

        this.showTimesPast = new com.github.gfx.android.orma.ColumnDef<PromptDialogRecord, Integer>(this, "show_times_past", int.class, "INTEGER", 0) {
            @Override
            public Integer get(PromptDialogRecord object) {
                return object.showTimesPast;
            }

            @Override
            public Integer getSerialized(PromptDialogRecord object) {
                return object.showTimesPast;
            }

            @Override
            public Integer getFromCursor(com.github.gfx.android.orma.OrmaConnection connection, Cursor cursor, int columnIndex) {
                return cursor.getInt(columnIndex);
            }
        };

        // Read with getLong so the 64-bit lastShowTime value round-trips.
        this.lastShowTime = new com.github.gfx.android.orma.ColumnDef<PromptDialogRecord, Long>(this, "last_show_time", long.class, "INTEGER", 0) {
            @Override
            public Long get(PromptDialogRecord object) {
                return object.lastShowTime;
            }

            @Override
            public Long getSerialized(PromptDialogRecord object) {
                return object.lastShowTime;
            }

            @Override
            public Long getFromCursor(com.github.gfx.android.orma.OrmaConnection connection, Cursor cursor, int columnIndex) {
                return cursor.getLong(columnIndex);
            }
        };

        // dialog_id comes last here but first in getColumns. newModelFromCursor depends on this
        // order, not on the order of getColumns.
        defaultResultColumns = new String[] {
                showTimesToday.getQualifiedName(),
                showTimesPast.getQualifiedName(),
                lastShowTime.getQualifiedName(),
                dialogId.getQualifiedName(),
        };
    }

	@Override
	public Class<PromptDialogRecord> getModelClass() {
		return PromptDialogRecord.class;
	}

	@Override
	public String getTableName() {
		return "PromptDialogRecord";
	}

	@Override
	public String[] getDefaultResultColumns() {
		return defaultResultColumns;
	}

	@Override
	public String getCreateTableStatement() {
		// Only dialog_id lacks NOT NULL; in SQLite an INTEGER PRIMARY KEY column is the rowid
		// alias.
		return ("CREATE TABLE `PromptDialogRecord` (`show_times_today` INTEGER NOT NULL, `show_times_past` INTEGER NOT NULL, `last_show_time` INTEGER NOT NULL, `dialog_id` INTEGER PRIMARY KEY)");
	}

	@Override
	public String getEscapedTableName() {
		return "`PromptDialogRecord`";
	}

	@Override
	public String getEscapedTableAlias() {
		return tableAlias != null ? ("`" + tableAlias + "`") : null;
	}

	@Override
	public String getSelectFromTableClause() {
		return new StringBuilder().append("`PromptDialogRecord`").append(tableAlias != null ? " AS `" + tableAlias + "`" : "").toString();
	}

	@Override
	public List<String> getCreateIndexStatements() {
		// No extra index statements run when the table is created.
		return Collections.emptyList();
	}

	@Override
	public com.github.gfx.android.orma.ColumnDef<PromptDialogRecord, Long> getPrimaryKey() {
		return dialogId;
	}

	@Override
	public PromptDialogRecord newModelFromCursor(com.github.gfx.android.orma.OrmaConnection connection, Cursor c, int offset) {
		// Reads four consecutive columns starting at offset. For example, offset 0 takes
		// showTimesToday from column 0 and dialogId from column 3.
		PromptDialogRecord object = new PromptDialogRecord();

		object.showTimesToday = c.getInt(offset + 0);
        object.showTimesPast = c.getInt(offset + 1);
        object.lastShowTime = c.getLong(offset + 2);
        object.dialogId = c.getLong(offset + 3);

		return object;
	}

	@Override
	public void bindArgs(com.github.gfx.android.orma.OrmaConnection connection, com.github.gfx.android.orma.core.DatabaseStatement statement, PromptDialogRecord object, boolean insertAutoId) {
        // Indices are 1-based and follow the INSERT column list, and ints are widened to long.
        // dialogId is always bound, so the key comes from the object whatever insertAutoId says.
        statement.bindLong(1, object.showTimesToday);
        statement.bindLong(2, object.showTimesPast);
        statement.bindLong(3, object.lastShowTime);
        statement.bindLong(4, object.dialogId);
	}

	@Override
	public Object[] convertToArgs(com.github.gfx.android.orma.OrmaConnection connection, PromptDialogRecord object, boolean insertAutoId) {
		// Holds the same values as bindArgs in 0-based slots. All four fields are primitives, so
		// none can be null.
		Object[] args = new Object[4];

		args[0] = object.showTimesToday;
        args[1] = object.showTimesPast;
        args[2] = object.lastShowTime;
        args[3] = object.dialogId;

		return args;
	}

	@Override
	public ContentValues convertToContentValues(com.github.gfx.android.orma.OrmaConnection connection, PromptDialogRecord object, boolean insertAutoId) {
		// Keyed by column name, so the order of the puts does not matter; put boxes each
		// primitive.
		ContentValues values = new ContentValues();

		values.put("show_times_today", object.showTimesToday);
        values.put("show_times_past", object.showTimesPast);
        values.put("last_show_time", object.lastShowTime);
        values.put("dialog_id", object.dialogId);

		return values;
	}

	@Override
	public String getInsertStatement(int onConflictAlgorithm, boolean insertAutoId) {
		StringBuilder builder = new StringBuilder();

		builder.append("INSERT");
		// Codes 0 to 5 choose the conflict clause, and any other code throws. Example: 4 gives
		// INSERT OR IGNORE INTO `PromptDialogRecord` (...) VALUES (?,?,?,?), whose four
		// placeholders match the four bindArgs indices.
		switch (onConflictAlgorithm) {
		case 0: {
			break;
		}
		case 1: {
			builder.append(" OR ROLLBACK");
			break;
		}
		case 2: {
			builder.append(" OR ABORT");
			break;
		}
		case 3: {
			builder.append(" OR FAIL");
			break;
		}
		case 4: {
			builder.append(" OR IGNORE");
			break;
		}
		case 5: {
			builder.append(" OR REPLACE");
			break;
		}
		default: {
			throw new IllegalArgumentException("Invalid OnConflict algorithm: " + onConflictAlgorithm);
		}
		}
		builder.append(" INTO `PromptDialogRecord` (`show_times_today`,`show_times_past`,`last_show_time`,`dialog_id`)" + " VALUES (?,?,?,?)");

		return builder.toString();
	}

    @Override
    public java.util.List<com.github.gfx.android.orma.ColumnDef<PromptDialogRecord, ?>> getColumns() {
        // Lists dialogId first, so positions in this list are not cursor offsets.
        return java.util.Arrays.<com.github.gfx.android.orma.ColumnDef<PromptDialogRecord, ?>>asList(dialogId, showTimesToday, showTimesPast, lastShowTime);
    }

    @Override
    public String getDropTableStatement() {
        // IF EXISTS avoids an error when the table is absent.
        return "DROP TABLE IF EXISTS `PromptDialogRecord`";
    }
}
