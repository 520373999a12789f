/*
 * Maps the Conversation model to a SQLite table named Conversation for the Orma library. Each
 * ColumnDef pairs one table column with one model field and reads that column back from a cursor.
 * The schema methods build the table DDL, the insert SQL and the argument arrays from those same
 * columns. Writes go from the model through convertToArgs or bindArgs into the positional
 * placeholders of getInsertStatement. Reads go from a cursor through newModelFromCursor, which
 * expects the columns in the order of getDefaultResultColumns. The insert SQL, argument arrays,
 * bindings, cursor reads and column lists all share the order item_id through uid followed by id,
 * so reordering one of them means reordering all of them.
 */
package net.fenberen.android.dokidoki.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.github.gfx.android.orma.ColumnDef;
import com.github.gfx.android.orma.OrmaConnection;
import com.github.gfx.android.orma.Schema;
import com.github.gfx.android.orma.core.DatabaseStatement;
import com.github.gfx.android.orma.internal.Aliases;

import java.util.Arrays;
import java.util.List;

public class ConversationSchema implements Schema<Conversation> {

    public static final ConversationSchema INSTANCE;

    static {
        // The instance is built and passed to Schemas.register before INSTANCE is assigned, so that
        // call sees a finished schema.
        ConversationSchema schema = new ConversationSchema();
        com.github.gfx.android.orma.internal.Schemas.register(schema);
        INSTANCE = schema;
    }

    /**
     * The shown constructors only ever assign null here, so the alias-dependent methods below
     * always take their no-alias branch.
     */
    private final String tableAlias;


    /**
     * Surrogate key: the table column id maps to the model field _id, not to the field named id.
     * SQLite assigns it on insert through AUTOINCREMENT, and it is the only column the create
     * statement leaves without NOT NULL.
     */
    public final ColumnDef<Conversation, Long> idColumn = new ColumnDef<Conversation, Long>(this, "id", long.class, "INTEGER", ColumnDef.PRIMARY_KEY | ColumnDef.AUTO_VALUE | ColumnDef.AUTOINCREMENT | ColumnDef.INDEXED) {
        @Override
        public Long get(Conversation column) {
            return column._id;
        }
        @Override
        public Long getSerialized(Conversation column) {
            return column._id;
        }
        @Override
        public Long getFromCursor(OrmaConnection db, Cursor cursor, int columnIndex) {
            return cursor.getLong(columnIndex);
        }
    };

    /**
     * The item_id column holds the model field named id. Field names and column names differ here
     * and in several columns below (title, icon, time, isDeleted), so any raw SQL must use the
     * column names.
     */
    public final ColumnDef<Conversation, String> itemIdColumn = new ColumnDef<Conversation, String>(this, "item_id", String.class, "TEXT", ColumnDef.INDEXED) {
        @Override
        public String get(Conversation column) {
            return column.id;
        }
        @Override
        public String getSerialized(Conversation column) {
            return column.id;
        }
        @Override
        public String getFromCursor(OrmaConnection db, Cursor cursor, int columnIndex) {
            return cursor.getString(columnIndex);
        }
    };

    public final ColumnDef<Conversation, String> displayNameColumn = new ColumnDef<Conversation, String>(this, "display_name", String.class, "TEXT", 0) {
        @Override
        public String get(Conversation column) {
            return column.title;
        }
        @Override
        public String getSerialized(Conversation column) {
            return column.title;
        }
        @Override
        public String getFromCursor(OrmaConnection db, Cursor cursor, int columnIndex) {
            return cursor.getString(columnIndex);
        }
    };

    public final ColumnDef<Conversation, String> iconUrlColumn = new ColumnDef<Conversation, String>(this, "icon_url", String.class, "TEXT", 0) {
        @Override
        public String get(Conversation column) {
            return column.icon;
        }
        @Override
        public String getSerialized(Conversation column) {
            return column.icon;
        }
        @Override
        public String getFromCursor(OrmaConnection db, Cursor cursor, int columnIndex) {
            return cursor.getString(columnIndex);
        }
    };

    public final ColumnDef<Conversation, String> contentColumn = new ColumnDef<Conversation, String>(this, "content", String.class, "TEXT", 0) {
        @Override
        public String get(Conversation column) {
            return column.content;
        }
        @Override
        public String getSerialized(Conversation column) {
            return column.content;
        }
        @Override
        public String getFromCursor(OrmaConnection db, Cursor cursor, int columnIndex) {
            return cursor.getString(columnIndex);
        }
    };

    /**
     * get and getSerialized box the int field, and getFromCursor reads it back with getInt.
     */
    public final ColumnDef<Conversation, Integer> unreadMsgCountColumn = new ColumnDef<Conversation, Integer>(this, "unread_msg_count", int.class, "INTEGER", ColumnDef.INDEXED) {
        @Override
        public Integer get(Conversation column) {
            return column.unreadMessageCount;
        }
        @Override
        public Integer getSerialized(Conversation column) {
            return column.unreadMessageCount;
        }
        @Override
        public Integer getFromCursor(OrmaConnection db, Cursor cursor, int columnIndex) {
            return cursor.getInt(columnIndex);
        }
    };

    /**
     * Holds the model's time field as a 64-bit INTEGER, read back with getLong. The selector's
     * descending order sorts on this column.
     */
    public final ColumnDef<Conversation, Long> latestTimestampColumn = new ColumnDef<Conversation, Long>(this, "latest_timestamp", long.class, "INTEGER", ColumnDef.INDEXED) {
        @Override
        public Long get(Conversation column) {
            return column.time;
        }
        @Override
        public Long getSerialized(Conversation column) {
            return column.time;
        }
        @Override
        public Long getFromCursor(OrmaConnection db, Cursor cursor, int columnIndex) {
            return cursor.getLong(columnIndex);
        }
    };

    public final ColumnDef<Conversation, String> typeColumn = new ColumnDef<Conversation, String>(this, "type", String.class, "TEXT", ColumnDef.INDEXED) {
        @Override
        public String get(Conversation column) {
            return column.type;
        }
        @Override
        public String getSerialized(Conversation column) {
            return column.type;
        }
        @Override
        public String getFromCursor(OrmaConnection db, Cursor cursor, int columnIndex) {
            return cursor.getString(columnIndex);
        }
    };

    public final ColumnDef<Conversation, String> openUrlColumn = new ColumnDef<Conversation, String>(this, "open_url", String.class, "TEXT", 0) {
        @Override
        public String get(Conversation column) {
            return column.openUrl;
        }
        @Override
        public String getSerialized(Conversation column) {
            return column.openUrl;
        }
        @Override
        public String getFromCursor(OrmaConnection db, Cursor cursor, int columnIndex) {
            return cursor.getString(columnIndex);
        }
    };

    public final ColumnDef<Conversation, String> nameColumn = new ColumnDef<Conversation, String>(this, "name", String.class, "TEXT", 0) {
        @Override
        public String get(Conversation column) {
            return column.name;
        }
        @Override
        public String getSerialized(Conversation column) {
            return column.name;
        }
        @Override
        public String getFromCursor(OrmaConnection db, Cursor cursor, int columnIndex) {
            return cursor.getString(columnIndex);
        }
    };

    /**
     * The column is declared BOOLEAN but is written as 1 or 0 by convertToArgs and bindArgs.
     * getFromCursor turns any non-zero stored value into true, so a stored 2 also reads as true.
     */
    public final ColumnDef<Conversation, Boolean> deletedColumn = new ColumnDef<Conversation, Boolean>(this, "deleted", boolean.class, "BOOLEAN", ColumnDef.INDEXED) {
        @Override
        public Boolean get(Conversation column) {
            return column.isDeleted;
        }
        @Override
        public Boolean getSerialized(Conversation column) {
            return column.isDeleted;
        }
        @Override
        public Boolean getFromCursor(OrmaConnection db, Cursor cursor, int columnIndex) {
            return cursor.getLong(columnIndex) != 0L;
        }
    };

    public final ColumnDef<Conversation, String> uidColumn = new ColumnDef<Conversation, String>(this, "uid", String.class, "TEXT", ColumnDef.INDEXED) {
        @Override
        public String get(Conversation column) {
            return column.uid;
        }
        @Override
        public String getSerialized(Conversation column) {
            return column.uid;
        }
        @Override
        public String getFromCursor(OrmaConnection db, Cursor cursor, int columnIndex) {
            return cursor.getString(columnIndex);
        }
    };

    /**
     * Qualified names in the order newModelFromCursor reads them: the eleven data columns at
     * offsets 0 to 10, then id last at offset 11.
     */
    private final String[] defaultColumns = {itemIdColumn.getQualifiedName(), displayNameColumn.getQualifiedName(), iconUrlColumn.getQualifiedName(), contentColumn.getQualifiedName(), unreadMsgCountColumn.getQualifiedName(), latestTimestampColumn.getQualifiedName(), typeColumn.getQualifiedName(), openUrlColumn.getQualifiedName(), nameColumn.getQualifiedName(), deletedColumn.getQualifiedName(), uidColumn.getQualifiedName(), idColumn.getQualifiedName()};

    public ConversationSchema() {
        this(null);
    }

    public ConversationSchema(Aliases.ColumnPath config) {
        if (config != null) {
            config.getAlias();
            throw null;
        }
        tableAlias = null;

    }

    @Override
    public Class<Conversation> getModelClass() {
        return Conversation.class;
    }

    @Override
    public String getTableName() {
        return "Conversation";
    }

    @Override
    public String getEscapedTableName() {
        return "`Conversation`";
    }

    @Override
    public ColumnDef<Conversation, Long> getPrimaryKey() {
        return idColumn;
    }

    @Override
    public String getEscapedTableAlias() {
        // While tableAlias is null this returns null. An alias c would give `c`.
        return tableAlias != null ? ("`" + tableAlias + "`") : null;
    }

    @Override
    public String getSelectFromTableClause() {
        // Without an alias the clause is just `Conversation`. An alias c would give `Conversation`
        // AS `c`.
        return "`Conversation`" + (tableAlias != null ? (" AS `" + tableAlias + "`") : "");
    }

    @Override
    public String[] getDefaultResultColumns() {
        // Returns the field's own array, so callers that modify it change it for every later
        // query.
        return defaultColumns;
    }

    @Override
    public Object[] convertToArgs(OrmaConnection db, Conversation model, boolean forInsert) {
        // Uses eleven slots for an insert, where id is left for SQLite to assign. Otherwise it
        // uses twelve slots with the row's _id last, matching the twelve placeholders of the
        // non-raw insert statement.
        Object[] args = new Object[forInsert ? 11 : 12];

        // Every TEXT column is declared NOT NULL, so a null string field is rejected here with
        // IllegalArgumentException before any SQL runs. The first null found, in column order,
        // decides the message.
        if (model.id == null) {
            throw new IllegalArgumentException("Conversation.id must not be null, or use @Nullable to declare it as NULL");
        }
        args[0] = model.id;
        if (model.title == null) {
            throw new IllegalArgumentException("Conversation.title must not be null, or use @Nullable to declare it as NULL");
        }
        args[1] = model.title;
        if (model.icon == null) {
            throw new IllegalArgumentException("Conversation.icon must not be null, or use @Nullable to declare it as NULL");
        }
        args[2] = model.icon;
        if (model.content == null) {
            throw new IllegalArgumentException("Conversation.content must not be null, or use @Nullable to declare it as NULL");
        }
        args[3] = model.content;
        // The int and long fields are primitives and so cannot be null, which is why these slots
        // need no check.
        args[4] = model.unreadMessageCount;
        args[5] = model.time;
        if (model.type == null) {
            throw new IllegalArgumentException("Conversation.type must not be null, or use @Nullable to declare it as NULL");
        }
        args[6] = model.type;
        if (model.openUrl == null) {
            throw new IllegalArgumentException("Conversation.openUrl must not be null, or use @Nullable to declare it as NULL");
        }
        args[7] = model.openUrl;
        if (model.name == null) {
            throw new IllegalArgumentException("Conversation.name must not be null, or use @Nullable to declare it as NULL");
        }
        args[8] = model.name;
        // Booleans go in as 1 or 0, which getFromCursor and newModelFromCursor read back as
        // non-zero equals true.
        args[9] = model.isDeleted ? 1 : 0;
        if (model.uid == null) {
            throw new IllegalArgumentException("Conversation.uid must not be null, or use @Nullable to declare it as NULL");
        }
        args[10] = model.uid;

        if (!forInsert) {
            args[11] = model._id;
        }

        return args;
    }

    @Override
    public ContentValues convertToContentValues(OrmaConnection db, Conversation model, boolean forInsert) {
        // Keys are the plain column names rather than positions, so the order of the puts does not
        // matter here.
        ContentValues values = new ContentValues();

        values.put("item_id", model.id);
        values.put("display_name", model.title);
        values.put("icon_url", model.icon);
        values.put("content", model.content);
        values.put("unread_msg_count", model.unreadMessageCount);
        values.put("latest_timestamp", model.time);
        values.put("type", model.type);
        values.put("open_url", model.openUrl);
        values.put("name", model.name);
        values.put("deleted", model.isDeleted);
        values.put("uid", model.uid);

        if (!forInsert) {
            values.put("id", model._id);
        }

        return values;
    }

    @Override
    public String getInsertStatement(int onConflict, boolean forRawInsert) {
        StringBuilder sb = new StringBuilder();
        sb.append("INSERT");
        // Maps the conflict code to SQLite's OR clause: 0 adds nothing, 1 is ROLLBACK, 2 is ABORT,
        // 3 is FAIL, 4 is IGNORE and 5 is REPLACE, and any other value throws. For example,
        // onConflict 5 with forRawInsert true yields INSERT OR REPLACE INTO `Conversation` with
        // the eleven data columns and eleven placeholders.
        switch (onConflict) {
            case 1:
                sb.append(" OR ROLLBACK");
                break;
            case 2:
                sb.append(" OR ABORT");
                break;
            case 3:
                sb.append(" OR FAIL");
                break;
            case 5:
                sb.append(" OR REPLACE");
                break;
            case 4:
                sb.append(" OR IGNORE");
                break;
            case 0:
                break;
            default:
                throw new IllegalArgumentException("Invalid OnConflict algorithm: " + onConflict);
        }

        // The raw form leaves out id so that SQLite generates it. The other form lists id twelfth
        // so that a supplied _id is written. The placeholder count, 11 or 12, must match the
        // argument count chosen in convertToArgs or bindArgs.
        if (forRawInsert) {
            sb.append(" INTO `Conversation` (`item_id`,`display_name`,`icon_url`,`content`,`unread_msg_count`,`latest_timestamp`,`type`,`open_url`,`name`,`deleted`,`uid`) VALUES (?,?,?,?,?,?,?,?,?,?,?)");
        } else {
            sb.append(" INTO `Conversation` (`item_id`,`display_name`,`icon_url`,`content`,`unread_msg_count`,`latest_timestamp`,`type`,`open_url`,`name`,`deleted`,`uid`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)");
        }

        return sb.toString();
    }

    @Override
    public void bindArgs(OrmaConnection db, DatabaseStatement stmt, Conversation model, boolean forInsert) {
        // Bind indexes are 1-based and follow the insert column list, from item_id at 1 through
        // uid at 11.
        stmt.bindString(1, model.id);
        stmt.bindString(2, model.title);
        stmt.bindString(3, model.icon);
        stmt.bindString(4, model.content);
        stmt.bindLong(5, model.unreadMessageCount);
        stmt.bindLong(6, model.time);
        stmt.bindString(7, model.type);
        stmt.bindString(8, model.openUrl);
        stmt.bindString(9, model.name);
        // The boolean is bound as 1 or 0, in the same way convertToArgs stores it.
        stmt.bindLong(10, model.isDeleted ? (long) 1 : 0);
        stmt.bindString(11, model.uid);

        if (!forInsert) {
            // Fills the twelfth placeholder, which is id in the non-raw insert.
            stmt.bindLong(12, model._id);
        }
    }

    @Override
    public Conversation newModelFromCursor(OrmaConnection db, Cursor cursor, int _start) {
        // Reads twelve consecutive columns starting at _start, which lets a cursor carry other
        // columns before this model's. With _start 3, item_id comes from cursor column 3 and id
        // from column 14.
        Conversation modelConversation = new Conversation();

        modelConversation.id = cursor.getString(_start + 0);
        modelConversation.title = cursor.getString(_start + 1);
        modelConversation.icon = cursor.getString(_start + 2);
        modelConversation.content = cursor.getString(_start + 3);
        modelConversation.unreadMessageCount = cursor.getInt(_start + 4);
        modelConversation.time = cursor.getLong(_start + 5);
        modelConversation.type = cursor.getString(_start + 6);
        modelConversation.openUrl = cursor.getString(_start + 7);
        modelConversation.name = cursor.getString(_start + 8);
        // Any non-zero stored value reads as true.
        modelConversation.isDeleted = cursor.getLong(_start + 9) != 0L;
        modelConversation.uid = cursor.getString(_start + 10);

        modelConversation._id = cursor.getLong(_start + 11);
        return modelConversation;
    }

    /** Same order as the default result columns. */
    @Override
    @SuppressWarnings("unchecked")
    public List<ColumnDef<Conversation, ?>> getColumns() {
        // Builds a new fixed-size list on each call from the column fields.
        return Arrays.asList(new ColumnDef[]{itemIdColumn, displayNameColumn, iconUrlColumn, contentColumn, unreadMsgCountColumn, latestTimestampColumn, typeColumn, openUrlColumn, nameColumn, deletedColumn, uidColumn, idColumn});
    }

    @Override
    public String getDropTableStatement() {
        // IF EXISTS lets the drop succeed even when the table is absent.
        return "DROP TABLE IF EXISTS `Conversation`";
    }

    @Override
    public String getCreateTableStatement() {
        // Every data column is NOT NULL, which is why convertToArgs rejects null strings. id is
        // the AUTOINCREMENT primary key, so SQLite does not reuse the ids of deleted rows.
        return "CREATE TABLE `Conversation` (`item_id` TEXT NOT NULL, `display_name` TEXT NOT NULL, `icon_url` TEXT NOT NULL, `content` TEXT NOT NULL, `unread_msg_count` INTEGER NOT NULL, `latest_timestamp` INTEGER NOT NULL, `type` TEXT NOT NULL, `open_url` TEXT NOT NULL, `name` TEXT NOT NULL, `deleted` BOOLEAN NOT NULL, `uid` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT)";
    }

    @Override
    public List<String> getCreateIndexStatements() {
        // Creates one index for each column flagged INDEXED, six statements in all. id is left out
        // because, as the primary key, it needs no separate index.
        return Arrays.asList("CREATE INDEX `index_item_id_on_Conversation` ON `Conversation` (`item_id`)", "CREATE INDEX `index_unread_msg_count_on_Conversation` ON `Conversation` (`unread_msg_count`)", "CREATE INDEX `index_latest_timestamp_on_Conversation` ON `Conversation` (`latest_timestamp`)", "CREATE INDEX `index_type_on_Conversation` ON `Conversation` (`type`)", "CREATE INDEX `index_deleted_on_Conversation` ON `Conversation` (`deleted`)", "CREATE INDEX `index_uid_on_Conversation` ON `Conversation` (`uid`)");
    }
}
