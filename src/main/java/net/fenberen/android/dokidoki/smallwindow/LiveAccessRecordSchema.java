/*
 * Maps GiftRecord objects to the SQLite table LiveAccessRecord for the Orma library, with each
 * column storing a differently named GiftRecord field; for example, roomId holds name and
 * enter_times_today holds coins. One instance, INSTANCE, is built and registered when the class
 * loads. Reading and writing depend on one fixed column order: the six INTEGER columns first, then
 * roomId. getDefaultResultColumns, newModelFromCursor, bindArgs, convertToArgs, getInsertStatement
 * and the CREATE TABLE text all share that order, so changing it in one place means changing it in
 * all of them.
 */
package net.fenberen.android.dokidoki.smallwindow;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.Collections;
import java.util.List;

public class LiveAccessRecordSchema implements com.github.gfx.android.orma.Schema<GiftRecord> {

	/**
	 * getEscapedTableAlias and getSelectFromTableClause test this field; while it is null they
	 * return null and the bare escaped table name.
	 */
	private final String tableAlias;

	/**
	 * Primary key column; its accessors read and write GiftRecord.name.
	 */
	public final com.github.gfx.android.orma.ColumnDef<GiftRecord, String> roomId;

	/**
	 * Each INTEGER column here holds one GiftRecord field: enter_times_past holds quantity,
	 * enter_times_today holds coins, last_enter_time holds createdAt, exit_times_past holds
	 * status, exit_times_today holds type, and last_exit_time holds updatedAt.
	 */
	public final com.github.gfx.android.orma.ColumnDef<GiftRecord, Integer> enterTimesPast;

	public final com.github.gfx.android.orma.ColumnDef<GiftRecord, Integer> enterTimesToday;

	public final com.github.gfx.android.orma.ColumnDef<GiftRecord, Long> lastEnterTime;

	public final com.github.gfx.android.orma.ColumnDef<GiftRecord, Integer> exitTimesPast;

	public final com.github.gfx.android.orma.ColumnDef<GiftRecord, Integer> exitTimesToday;

	public final com.github.gfx.android.orma.ColumnDef<GiftRecord, Long> lastExitTime;

	/**
	 * Qualified column names in the order newModelFromCursor reads them by offset. The array is
	 * built once in the constructor, and getDefaultResultColumns returns this same array.
	 */
	private final String[] defaultResultColumns;

	/**
	 * Shared schema built once at class load and passed to
	 * com.github.gfx.android.orma.internal.Schemas.register before it is published.
	 */
	public static final LiveAccessRecordSchema INSTANCE;

	static {
		// If construction or registration throws, initialization of this class fails and INSTANCE
		// is never assigned.
		LiveAccessRecordSchema schema = new LiveAccessRecordSchema();
		com.github.gfx.android.orma.internal.Schemas.register(schema);
		INSTANCE = schema;
	}

	public LiveAccessRecordSchema() {
	    this(null);
	}

	/**
	 * Only a null config is accepted. A non-null config calls getAlias() and then throws a
	 * NullPointerException, so tableAlias is always null.
	 */
	public LiveAccessRecordSchema(com.github.gfx.android.orma.internal.Aliases.ColumnPath config) {
		// Aliasing is unsupported: fail with a NullPointerException
		if (config != null) {
			config.getAlias();
			throw null;
		}
		tableAlias = null;

		// The PRIMARY_KEY flag marks the column that getPrimaryKey returns. get and getSerialized
		// both hand back the raw String, so the object value and the column value need no
		// conversion.
		this.roomId = new com.github.gfx.android.orma.ColumnDef<GiftRecord, String>(this, "roomId", String.class, "TEXT", com.github.gfx.android.orma.ColumnDef.PRIMARY_KEY) {
            @Override
            public String get(GiftRecord object) {
                return object.name;
            }

            @Override
            public String getSerialized(GiftRecord object) {
                return object.name;
            }

            @Override
            public String getFromCursor(com.github.gfx.android.orma.OrmaConnection connection, Cursor cursor, int columnIndex) {
                return cursor.getString(columnIndex);
            }
        };

		// Passes flag 0 rather than PRIMARY_KEY; the create statement declares this column INTEGER
		// NOT NULL. getFromCursor boxes the int read at the given index.
		this.enterTimesPast = new com.github.gfx.android.orma.ColumnDef<GiftRecord, Integer>(this, "enter_times_past", int.class, "INTEGER", 0) {
            @Override
            public Integer get(GiftRecord object) {
                return object.quantity;
            }

            @Override
            public Integer getSerialized(GiftRecord object) {
                return object.quantity;
            }

            @Override
            public Integer getFromCursor(com.github.gfx.android.orma.OrmaConnection connection, Cursor cursor, int columnIndex) {
                return cursor.getInt(columnIndex);
            }
        };

		this.enterTimesToday = new com.github.gfx.android.orma.ColumnDef<GiftRecord, Integer>(this, "enter_times_today", int.class, "INTEGER", 0) {
            @Override
            public Integer get(GiftRecord object) {
                return object.coins;
            }

            @Override
            public Integer getSerialized(GiftRecord object) {
                return object.coins;
            }

            @Override
            public Integer getFromCursor(com.github.gfx.android.orma.OrmaConnection connection, Cursor cursor, int columnIndex) {
                return cursor.getInt(columnIndex);
            }
        };

		// Read with getLong so the full 64-bit createdAt value round-trips.
		this.lastEnterTime = new com.github.gfx.android.orma.ColumnDef<GiftRecord, Long>(this, "last_enter_time", long.class, "INTEGER", 0) {
            @Override
            public Long get(GiftRecord object) {
                return object.createdAt;
            }

            @Override
            public Long getSerialized(GiftRecord object) {
                return object.createdAt;
            }

            @Override
            public Long getFromCursor(com.github.gfx.android.orma.OrmaConnection connection, Cursor cursor, int columnIndex) {
                return cursor.getLong(columnIndex);
            }
        };

		this.exitTimesPast = new com.github.gfx.android.orma.ColumnDef<GiftRecord, Integer>(this, "exit_times_past", int.class, "INTEGER", 0) {
            @Override
            public Integer get(GiftRecord object) {
                return object.status;
            }

            @Override
            public Integer getSerialized(GiftRecord object) {
                return object.status;
            }

            @Override
            public Integer getFromCursor(com.github.gfx.android.orma.OrmaConnection connection, Cursor cursor, int columnIndex) {
                return cursor.getInt(columnIndex);
            }
        };

		this.exitTimesToday = new com.github.gfx.android.orma.ColumnDef<GiftRecord, Integer>(this, "exit_times_today", int.class, "INTEGER", 0) {
            @Override
            public Integer get(GiftRecord object) {
                return object.type;
            }

            @Override
            public Integer getSerialized(GiftRecord object) {
                return object.type;
            }

            @Override
            public Integer getFromCursor(com.github.gfx.android.orma.OrmaConnection connection, Cursor cursor, int columnIndex) {
                return cursor.getInt(columnIndex);
            }
        };

		this.lastExitTime = new com.github.gfx.android.orma.ColumnDef<GiftRecord, Long>(this, "last_exit_time", long.class, "INTEGER", 0) {
            @Override
            public Long get(GiftRecord object) {
                return object.updatedAt;
            }

            @Override
            public Long getSerialized(GiftRecord object) {
                return object.updatedAt;
            }

            @Override
            public Long getFromCursor(com.github.gfx.android.orma.OrmaConnection connection, Cursor cursor, int columnIndex) {
                return cursor.getLong(columnIndex);
            }
        };

		// This order differs from getColumns: the six INTEGER columns come first and roomId comes
		// last, matching offsets 0 to 6 in newModelFromCursor. Reordering this array without
		// changing the reader would assign values to the wrong fields.
		defaultResultColumns = new String[] {
			enterTimesPast.getQualifiedName(),
			enterTimesToday.getQualifiedName(),
			lastEnterTime.getQualifiedName(),
			exitTimesPast.getQualifiedName(),
			exitTimesToday.getQualifiedName(),
			lastExitTime.getQualifiedName(),
			roomId.getQualifiedName(),
		};
	}

	@Override
	public Class<GiftRecord> getModelClass() {
		return GiftRecord.class;
	}

	@Override
	public String getTableName() {
		return "LiveAccessRecord";
	}

	@Override
	public String[] getDefaultResultColumns() {
		return defaultResultColumns;
	}

	@Override
	public String getCreateTableStatement() {
		// Column order here matches the INSERT column list. Only roomId lacks NOT NULL, and it is
		// the primary key.
		return ("CREATE TABLE `LiveAccessRecord` (`enter_times_past` INTEGER NOT NULL, `enter_times_today` INTEGER NOT NULL, `last_enter_time` INTEGER NOT NULL, `exit_times_past` INTEGER NOT NULL, `exit_times_today` INTEGER NOT NULL, `last_exit_time` INTEGER NOT NULL, `roomId` TEXT PRIMARY KEY)");
	}

	@Override
	public String getEscapedTableName() {
		return "`LiveAccessRecord`";
	}

	@Override
	public String getEscapedTableAlias() {
		return tableAlias != null ? ("`" + tableAlias + "`") : null;
	}

	@Override
	public String getSelectFromTableClause() {
		return new StringBuilder().append("`LiveAccessRecord`").append(tableAlias != null ? " AS `" + tableAlias + "`" : "").toString();
	}

	@Override
	public List<String> getCreateIndexStatements() {
		// Returns an empty list, so creating the table adds no extra indexes.
		return Collections.emptyList();
	}

	@Override
	public com.github.gfx.android.orma.ColumnDef<GiftRecord, String> getPrimaryKey() {
		return roomId;
	}

	@Override
	public GiftRecord newModelFromCursor(com.github.gfx.android.orma.OrmaConnection connection, Cursor c, int offset) {
		// Reads seven consecutive cursor columns starting at offset, in defaultResultColumns
		// order, so the row can follow other columns in a wider result. Example: with offset 2,
		// quantity comes from column 2 and name from column 8.
		GiftRecord object = new GiftRecord();

		object.quantity = c.getInt(offset + 0);
		object.coins = c.getInt(offset + 1);
		object.createdAt = c.getLong(offset + 2);
		object.status = c.getInt(offset + 3);
		object.type = c.getInt(offset + 4);
		object.updatedAt = c.getLong(offset + 5);
		object.name = c.getString(offset + 6);

		return object;
	}

	@Override
	public void bindArgs(com.github.gfx.android.orma.OrmaConnection connection, com.github.gfx.android.orma.core.DatabaseStatement statement, GiftRecord object, boolean insertAutoId) {
		// Statement indices are 1-based and follow the INSERT column list, so index 7 binds roomId
		// from name. The int fields are widened to long for bindLong.
		statement.bindLong(1, object.quantity);
		statement.bindLong(2, object.coins);
		statement.bindLong(3, object.createdAt);
		statement.bindLong(4, object.status);
		statement.bindLong(5, object.type);
		statement.bindLong(6, object.updatedAt);
		statement.bindString(7, object.name);
	}

	@Override
	public Object[] convertToArgs(com.github.gfx.android.orma.OrmaConnection connection, GiftRecord object, boolean insertAutoId) {
		// Array slots are the 0-based counterparts of the statement indices. A null name throws
		// after slots 0 to 5 are filled, so no array is ever returned for such an object.
		Object[] args = new Object[7];

		args[0] = object.quantity;
		args[1] = object.coins;
		args[2] = object.createdAt;
		args[3] = object.status;
		args[4] = object.type;
		args[5] = object.updatedAt;
		if (object.name == null) {
			throw new IllegalArgumentException("LiveAccessRecord.roomId must not be null, or use @Nullable to declare it" + " as NULL");
		}
		args[6] = object.name;

		return args;
	}

	@Override
	public ContentValues convertToContentValues(com.github.gfx.android.orma.OrmaConnection connection, GiftRecord object, boolean insertAutoId) {
		// Keys are column names, so the order of the puts does not matter here. Each int or long
		// is boxed by put, and name is stored as it is.
		ContentValues values = new ContentValues();

		values.put("enter_times_past", object.quantity);
		values.put("enter_times_today", object.coins);
		values.put("last_enter_time", object.createdAt);
		values.put("exit_times_past", object.status);
		values.put("exit_times_today", object.type);
		values.put("last_exit_time", object.updatedAt);
		values.put("roomId", object.name);

		return values;
	}

	@Override
	public String getInsertStatement(int onConflictAlgorithm, boolean insertAutoId) {
		StringBuilder builder = new StringBuilder();

		builder.append("INSERT");
		// Codes 0 to 5 choose the conflict clause; any other code throws before the column list is
		// added. Example: 5 gives INSERT OR REPLACE INTO `LiveAccessRecord` (...) VALUES with
		// seven placeholders, one per bindArgs index.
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
		builder.append(" INTO `LiveAccessRecord` (`enter_times_past`,`enter_times_today`,`last_enter_time`,`exit_times_past`,`exit_times_today`,`last_exit_time`,`roomId`)" + " VALUES (?,?,?,?,?,?,?)");

		return builder.toString();
	}

    @Override
    public java.util.List<com.github.gfx.android.orma.ColumnDef<GiftRecord, ?>> getColumns() {
        // Lists roomId first, unlike defaultResultColumns, so a column's position in this list is
        // not its cursor offset.
        return java.util.Arrays.<com.github.gfx.android.orma.ColumnDef<GiftRecord, ?>>asList(roomId, enterTimesPast, enterTimesToday, lastEnterTime, exitTimesPast, exitTimesToday, lastExitTime);
    }

    @Override
    public String getDropTableStatement() {
        // IF EXISTS makes dropping an absent table do nothing instead of raising an error.
        return "DROP TABLE IF EXISTS `LiveAccessRecord`";
    }
}
