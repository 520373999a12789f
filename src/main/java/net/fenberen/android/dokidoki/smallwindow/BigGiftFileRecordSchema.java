/*
 * Maps BigGiftFileRecord to its SQLite table for Orma through two column definitions, a registered
 * singleton, and the SQL text to create, insert into and drop the table. Several members share one
 * column order, md5 then gift_id: the default result columns, the cursor read, the argument array,
 * the bind order, the insert column list and getColumns. Cursor offsets and bind positions only
 * line up while that order matches everywhere.
 */
package net.fenberen.android.dokidoki.smallwindow;

import android.content.ContentValues;
import android.database.Cursor;

import com.github.gfx.android.orma.ColumnDef;
import com.github.gfx.android.orma.OrmaConnection;
import com.github.gfx.android.orma.Schema;
import com.github.gfx.android.orma.core.DatabaseStatement;
import com.github.gfx.android.orma.internal.Aliases;

import java.util.Collections;
import java.util.List;

public class BigGiftFileRecordSchema implements Schema<BigGiftFileRecord> {

    /**
     * gift_id is flagged as primary key and indexed. Both getters return the raw string because no
     * type conversion is needed.
     */
    public final ColumnDef<BigGiftFileRecord, String> giftIdColumn = new ColumnDef<BigGiftFileRecord, String>(this, "gift_id", String.class, "TEXT", ColumnDef.PRIMARY_KEY | ColumnDef.INDEXED) {

        @Override
        public String get(BigGiftFileRecord model) {
            return model.giftId;
        }

        @Override
        public String getSerialized(BigGiftFileRecord model) {
            return model.giftId;
        }

        @Override
        public String getFromCursor(OrmaConnection connection, Cursor cursor, int columnIndex) {
            return cursor.getString(columnIndex);
        }

    };

    /**
     * The flags are 0, yet the create statement still declares md5 NOT NULL, and convertToArgs
     * rejects a null md5.
     */
    public final ColumnDef<BigGiftFileRecord, String> md5Column = new ColumnDef<BigGiftFileRecord, String>(this, "md5", String.class, "TEXT", 0) {

        @Override
        public String get(BigGiftFileRecord model) {
            return model.md5;
        }

        @Override
        public String getSerialized(BigGiftFileRecord model) {
            return model.md5;
        }

        @Override
        public String getFromCursor(OrmaConnection connection, Cursor cursor, int columnIndex) {
            return cursor.getString(columnIndex);
        }

    };

    /**
     * DokiDatabase passes this one instance to every builder, query and inserter for the table.
     */
    public static final BigGiftFileRecordSchema INSTANCE;

    static {
        // The instance is passed to Schemas.register before INSTANCE is published.
        BigGiftFileRecordSchema instance = new BigGiftFileRecordSchema();
        com.github.gfx.android.orma.internal.Schemas.register(instance);
        INSTANCE = instance;
    }

    /**
     * Built once in the constructor, in md5, gift_id order, and returned as the same array every
     * time.
     */
    private final String[] defaultResultColumns;

    /**
     * Stays null on every constructor path that completes, because a non-null renaming ends in a
     * thrown NullPointerException.
     */
    private final String tableAlias;

    public BigGiftFileRecordSchema() {
        this(null);
    }

    public BigGiftFileRecordSchema(Aliases.ColumnPath renaming) {
        if (renaming != null) {
            renaming.getAlias();
            throw null;
        } else {
            tableAlias = null;
        }

        // This order must match newModelFromCursor, which reads md5 at offset + 0 and gift_id at
        // offset + 1.
        defaultResultColumns = new String[]{
                md5Column.getQualifiedName(),
                giftIdColumn.getQualifiedName(),
        };
    }

    @Override
    public String[] getDefaultResultColumns() {
        return defaultResultColumns;
    }

    @Override
    public BigGiftFileRecord newModelFromCursor(OrmaConnection conn, Cursor cursor, int offset) {
        // The offset allows these columns to sit after others in a joined row. With offset 3, md5
        // comes from column 3 and giftId from column 4.
        BigGiftFileRecord model = new BigGiftFileRecord();
        model.md5 = cursor.getString(offset + 0);
        model.giftId = cursor.getString(offset + 1);
        return model;
    }

    @Override
    public List<String> getCreateIndexStatements() {
        // An empty list means no separate index is created. The primary key is the only lookup
        // structure on gift_id.
        return Collections.emptyList();
    }

    @Override
    public Object[] convertToArgs(OrmaConnection connection, BigGiftFileRecord model, boolean rowId) {
        // rowId is ignored because both columns are always written. A model with giftId "g1" and
        // md5 "m" yields ["m", "g1"]. Null fields fail with IllegalArgumentException before any
        // SQL runs.
        int i = 0;
        Object[] args = new Object[2];
        if (model.md5 == null) {
            throw new IllegalArgumentException("BigGiftFileRecord.md5 must not be null, or use @Nullable to declare it as NULL");
        }
        args[i++] = model.md5;
        if (model.giftId == null) {
            throw new IllegalArgumentException("BigGiftFileRecord.gift_id must not be null, or use @Nullable to declare it as NULL");
        }
        args[i++] = model.giftId;
        return args;
    }

    @Override
    public ContentValues convertToContentValues(OrmaConnection connection, BigGiftFileRecord model, boolean rowId) {
        // Unlike convertToArgs, this method has no null check, so a null field is put as a null
        // value. rowId is ignored here as well.
        ContentValues values = new ContentValues();
        values.put("md5", model.md5);
        values.put("gift_id", model.giftId);
        return values;
    }

    @Override
    public String getSelectFromTableClause() {
        // Without an alias this is just the escaped table name. With alias t it would read
        // `BigGiftFileRecord` AS `t`.
        return "`BigGiftFileRecord`" + (tableAlias != null ? " AS `" + tableAlias + "`" : "");
    }

    @Override
    public String getEscapedTableAlias() {
        if (tableAlias != null) {
            return "`" + tableAlias + "`";
        } else {
            return null;
        }
    }

    @Override
    public String getEscapedTableName() {
        return "`BigGiftFileRecord`";
    }

    @Override
    public String getTableName() {
        return "BigGiftFileRecord";
    }

    @Override
    public Class<BigGiftFileRecord> getModelClass() {
        return BigGiftFileRecord.class;
    }

    @Override
    public String getCreateTableStatement() {
        // md5 is NOT NULL and gift_id is the PRIMARY KEY, so a second row with the same gift_id
        // conflicts on insert.
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE `BigGiftFileRecord` (");
        sb.append("`md5` TEXT NOT NULL");
        sb.append(", ");
        sb.append("`gift_id` TEXT PRIMARY KEY");
        sb.append(")");
        return sb.toString();
    }

    @Override
    public ColumnDef<BigGiftFileRecord, String> getPrimaryKey() {
        return giftIdColumn;
    }

    @Override
    public String getInsertStatement(int algorithm, boolean rowId) {
        String insertPart;
        // Maps the on-conflict number 0 to 5 onto SQLite's INSERT forms. For example, 5 gives
        // "INSERT OR REPLACE INTO `BigGiftFileRecord` (`md5`,`gift_id`) VALUES (?,?)". Any other
        // number throws IllegalArgumentException.
        switch (algorithm) {
            case 1: {
                insertPart = "INSERT OR ROLLBACK";
                break;
            }
            case 2: {
                insertPart = "INSERT OR ABORT";
                break;
            }
            case 3: {
                insertPart = "INSERT OR FAIL";
                break;
            }
            case 4: {
                insertPart = "INSERT OR IGNORE";
                break;
            }
            case 5: {
                insertPart = "INSERT OR REPLACE";
                break;
            }
            case 0: {
                insertPart = "INSERT";
                break;
            }
            default: {
                throw new IllegalArgumentException("Invalid OnConflict algorithm: " + algorithm);
            }
        }
        return insertPart +
                " INTO `BigGiftFileRecord` (`md5`,`gift_id`) VALUES (?,?)";
    }

    @Override
    public void bindArgs(OrmaConnection connection, DatabaseStatement statement, BigGiftFileRecord model, boolean rowId) {
        // Bind positions start at 1, so md5 goes to the first placeholder and gift_id to the
        // second, matching the insert statement's column list.
        int i = 1;
        statement.bindString(i++, model.md5);
        statement.bindString(i++, model.giftId);
    }

    @Override
    public java.util.List<com.github.gfx.android.orma.ColumnDef<BigGiftFileRecord, ?>> getColumns() {
        // Same md5, gift_id order as defaultResultColumns and the insert statement.
        return java.util.Arrays.<com.github.gfx.android.orma.ColumnDef<BigGiftFileRecord, ?>>asList(md5Column, giftIdColumn);
    }

    @Override
    public String getDropTableStatement() {
        // IF EXISTS keeps the drop from failing when the table is absent.
        return "DROP TABLE IF EXISTS `BigGiftFileRecord`";
    }
}
