/*
 * Maps the GameResource model to a nine-column SQLite table for Orma. Each ColumnDef field reads
 * one model field, gives its stored form and reads it back from a cursor. The schema uses one
 * fixed column order for the result column list, the CREATE and INSERT statements, statement
 * bindings, argument arrays and ContentValues. cover_url is the one value not stored as it is: its
 * ImageInfo is kept as JSON text through ImageInfoCodec, and the two flags are written as 0 or 1.
 * A single instance is built and registered when the class loads.
 */
package net.fenberen.android.dokidoki.page.game;

import android.content.ContentValues;
import android.database.Cursor;

import com.github.gfx.android.orma.core.DatabaseStatement;
import com.github.gfx.android.orma.internal.Schemas;

import java.util.Arrays;
import java.util.List;

import net.fenberen.android.dokidoki.db.converter.ImageInfoCodec;

/** 游戏资源 */
public class GameResourceSchema implements com.github.gfx.android.orma.Schema<net.fenberen.android.dokidoki.page.game.GameResource> {

    /**
     * {@code `GameResource`.url}
     */
    public final com.github.gfx.android.orma.ColumnDef<net.fenberen.android.dokidoki.page.game.GameResource, String> urlColumn =
    new com.github.gfx.android.orma.ColumnDef<net.fenberen.android.dokidoki.page.game.GameResource, String>(this, "url", String.class, "TEXT", 0) {

        // get returns the model value, while getSerialized returns what is written to the
        // database; for plain text columns like this one both are the same string.
        @Override
        public String get(net.fenberen.android.dokidoki.page.game.GameResource model) {
            return model.url;
        }

        @Override
        public String getSerialized(net.fenberen.android.dokidoki.page.game.GameResource model) {
            return model.url;
        }

        // Reads by position, so columnIndex must point at this column in the cursor's current
        // projection.
        @Override
        public String getFromCursor(com.github.gfx.android.orma.OrmaConnection connection, Cursor cursor, int columnIndex) {
            return cursor.getString(columnIndex);
        }
    };

    /**
     * {@code `GameResource`.md5}
     */
    public final com.github.gfx.android.orma.ColumnDef<net.fenberen.android.dokidoki.page.game.GameResource, String> md5Column =
    new com.github.gfx.android.orma.ColumnDef<net.fenberen.android.dokidoki.page.game.GameResource, String>(this, "md5", String.class, "TEXT", 0) {

        @Override
        public String get(net.fenberen.android.dokidoki.page.game.GameResource model) {
            return model.md5;
        }

        @Override
        public String getSerialized(net.fenberen.android.dokidoki.page.game.GameResource model) {
            return model.md5;
        }

        @Override
        public String getFromCursor(com.github.gfx.android.orma.OrmaConnection connection, Cursor cursor, int columnIndex) {
            return cursor.getString(columnIndex);
        }
    };

    /**
     * {@code `GameResource`.version}
     */
    public final com.github.gfx.android.orma.ColumnDef<net.fenberen.android.dokidoki.page.game.GameResource, Integer> versionColumn =
    new com.github.gfx.android.orma.ColumnDef<net.fenberen.android.dokidoki.page.game.GameResource, Integer>(this, "version", int.class, "INTEGER", 0) {

        // The int model field is boxed to Integer here; the column is declared with int.class and
        // stored as INTEGER.
        @Override
        public Integer get(net.fenberen.android.dokidoki.page.game.GameResource model) {
            return model.version;
        }

        @Override
        public Integer getSerialized(net.fenberen.android.dokidoki.page.game.GameResource model) {
            return model.version;
        }

        @Override
        public Integer getFromCursor(com.github.gfx.android.orma.OrmaConnection connection, Cursor cursor, int columnIndex) {
            return cursor.getInt(columnIndex);
        }
    };

    /**
     * {@code `GameResource`.name}
     */
    public final com.github.gfx.android.orma.ColumnDef<net.fenberen.android.dokidoki.page.game.GameResource, String> nameColumn =
    new com.github.gfx.android.orma.ColumnDef<net.fenberen.android.dokidoki.page.game.GameResource, String>(this, "name", String.class, "TEXT", 0) {

        @Override
        public String get(net.fenberen.android.dokidoki.page.game.GameResource model) {
            return model.name;
        }

        @Override
        public String getSerialized(net.fenberen.android.dokidoki.page.game.GameResource model) {
            return model.name;
        }

        @Override
        public String getFromCursor(com.github.gfx.android.orma.OrmaConnection connection, Cursor cursor, int columnIndex) {
            return cursor.getString(columnIndex);
        }
    };

    /**
     * {@code `GameResource`.cover_uri}
     */
    public final com.github.gfx.android.orma.ColumnDef<net.fenberen.android.dokidoki.page.game.GameResource, String> coverUriColumn =
    new com.github.gfx.android.orma.ColumnDef<net.fenberen.android.dokidoki.page.game.GameResource, String>(this, "cover_uri", String.class, "TEXT", 0) {

        @Override
        public String get(net.fenberen.android.dokidoki.page.game.GameResource model) {
            return model.cover_uri;
        }

        @Override
        public String getSerialized(net.fenberen.android.dokidoki.page.game.GameResource model) {
            return model.cover_uri;
        }

        @Override
        public String getFromCursor(com.github.gfx.android.orma.OrmaConnection connection, Cursor cursor, int columnIndex) {
            return cursor.getString(columnIndex);
        }
    };

    /**
     * {@code `GameResource`.cover_url}
     */
    public final com.github.gfx.android.orma.ColumnDef<net.fenberen.android.dokidoki.page.game.GameResource, net.fenberen.android.lib_core.image.ImageInfo> coverUrlColumn =
    new com.github.gfx.android.orma.ColumnDef<net.fenberen.android.dokidoki.page.game.GameResource, net.fenberen.android.lib_core.image.ImageInfo>(this, "cover_url", net.fenberen.android.lib_core.image.ImageInfo.class, "TEXT", 0) {

        @Override
        public net.fenberen.android.lib_core.image.ImageInfo get(net.fenberen.android.dokidoki.page.game.GameResource model) {
            return model.cover_url;
        }

        // Returns the JSON text rather than the ImageInfo, because the column is stored as TEXT;
        // getFromCursor reverses this with ImageInfoCodec.fromJson.
        @Override
        public String getSerialized(net.fenberen.android.dokidoki.page.game.GameResource model) {
            return ImageInfoCodec.toJson(model.cover_url);
        }

        @Override
        public net.fenberen.android.lib_core.image.ImageInfo getFromCursor(com.github.gfx.android.orma.OrmaConnection connection, android.database.Cursor cursor, int columnIndex) {
            return ImageInfoCodec.fromJson(cursor.getString(columnIndex));
        }
    };

    /**
     * {@code `GameResource`.has_download}
     */
    public final com.github.gfx.android.orma.ColumnDef<net.fenberen.android.dokidoki.page.game.GameResource, Boolean> hasDownloadColumn =
    new com.github.gfx.android.orma.ColumnDef<net.fenberen.android.dokidoki.page.game.GameResource, Boolean>(this, "has_download", boolean.class, "BOOLEAN", com.github.gfx.android.orma.ColumnDef.INDEXED) {

        @Override
        public Boolean get(net.fenberen.android.dokidoki.page.game.GameResource model) {
            return model.hasDownload;
        }

        // Serialized as the Boolean itself, whereas bindArgs and convertToArgs write the flag as 1
        // or 0.
        @Override
        public Boolean getSerialized(net.fenberen.android.dokidoki.page.game.GameResource model) {
            return model.hasDownload;
        }

        // Any nonzero stored value reads as true: 1 gives true, 0 gives false, and 2 would also
        // give true.
        @Override
        public Boolean getFromCursor(com.github.gfx.android.orma.OrmaConnection connection, android.database.Cursor cursor, int columnIndex) {
            return cursor.getLong(columnIndex) != 0;
        }
    };

    /**
     * {@code `GameResource`.has_unzip}
     */
    public final com.github.gfx.android.orma.ColumnDef<net.fenberen.android.dokidoki.page.game.GameResource, Boolean> hasUnzipColumn =
    new com.github.gfx.android.orma.ColumnDef<net.fenberen.android.dokidoki.page.game.GameResource, Boolean>(this, "has_unzip", boolean.class, "BOOLEAN", com.github.gfx.android.orma.ColumnDef.INDEXED) {

        @Override
        public Boolean get(net.fenberen.android.dokidoki.page.game.GameResource model) {
            return model.hasUnzip;
        }

        @Override
        public Boolean getSerialized(net.fenberen.android.dokidoki.page.game.GameResource model) {
            return model.hasUnzip;
        }

        @Override
        public Boolean getFromCursor(com.github.gfx.android.orma.OrmaConnection connection, android.database.Cursor cursor, int columnIndex) {
            return cursor.getLong(columnIndex) != 0;
        }
    };

    /**
     * {@code `GameResource`.game_id}
     */
    public final com.github.gfx.android.orma.ColumnDef<net.fenberen.android.dokidoki.page.game.GameResource, String> gameIdColumn =
    new com.github.gfx.android.orma.ColumnDef<net.fenberen.android.dokidoki.page.game.GameResource, String>(this, "game_id", String.class, "TEXT", com.github.gfx.android.orma.ColumnDef.PRIMARY_KEY) {

        // game_id is the primary key returned by getPrimaryKey, and the column both query classes
        // filter on in whereGameId.
        @Override
        public String get(net.fenberen.android.dokidoki.page.game.GameResource model) {
            return model.game_id;
        }

        @Override
        public String getSerialized(net.fenberen.android.dokidoki.page.game.GameResource model) {
            return model.game_id;
        }

        @Override
        public String getFromCursor(com.github.gfx.android.orma.OrmaConnection connection, Cursor cursor, int columnIndex) {
            return cursor.getString(columnIndex);
        }
    };

    /**
     * Qualified names of all nine columns, in the order newModelFromCursor reads them by offset;
     * built once in the constructor.
     */
    private final String[] resultColumns;

    public static final net.fenberen.android.dokidoki.page.game.GameResourceSchema instance;

    static {
        // Builds the schema, registers it with Orma's Schemas registry at class load, and only
        // then publishes it as instance.
        GameResourceSchema schema = new GameResourceSchema();
        Schemas.register(schema);
        instance = schema;
    }

    public GameResourceSchema() {
      // Passes a null ColumnPath, the only argument the other constructor accepts without
      // throwing, so the table is used without an alias.
      this((com.github.gfx.android.orma.internal.Aliases.ColumnPath) null);
    }

    public GameResourceSchema(com.github.gfx.android.orma.internal.Aliases.ColumnPath nullConflictClause) {
        // fails for any non-null argument
        if (nullConflictClause != null) {
            nullConflictClause.getAlias();
            throw null;
        }
        // tableAlias is final and only ever set to null here, so getEscapedTableAlias returns null
        // and getSelectFromTableClause gives just `GameResource` with no AS part.
        this.tableAlias = null;
        // The column fields are field initializers and run before this constructor body, so their
        // qualified names already exist here; this array's order must match the offsets used in
        // newModelFromCursor.
        this.resultColumns = new String[]{
          urlColumn.getQualifiedName(),
          md5Column.getQualifiedName(),
          versionColumn.getQualifiedName(),
          nameColumn.getQualifiedName(),
          coverUriColumn.getQualifiedName(),
          coverUrlColumn.getQualifiedName(),
          hasDownloadColumn.getQualifiedName(),
          hasUnzipColumn.getQualifiedName(),
          gameIdColumn.getQualifiedName(),
        };
    }

    private final String tableAlias;

    @Override
    public String[] getDefaultResultColumns() {
        // Returns the internal array rather than a copy, so a caller that changes an element
        // changes it for every later caller.
        return resultColumns;
    }

    @Override
    public String getTableName() {
        // The bare name; getEscapedTableName wraps the same name in backticks for use inside SQL.
        return "GameResource";
    }

    @Override
    public String getEscapedTableName() {
        return "`GameResource`";
    }

    @Override
    public String getEscapedTableAlias() {
        return tableAlias != null ? "`" + tableAlias + "`" : null;
    }

    @Override
    public String getSelectFromTableClause() {
        return "`GameResource`"
                + (tableAlias != null ? " AS `" + tableAlias + "`" : "");
    }

    @Override
    public net.fenberen.android.dokidoki.page.game.GameResource newModelFromCursor(com.github.gfx.android.orma.OrmaConnection connection, android.database.Cursor cursor, int idx) {
        // Reads nine consecutive columns starting at idx, in the same order as resultColumns; e.g.
        // with idx 0 game_id comes from column 8, and with idx 3 it comes from column 11.
        final net.fenberen.android.dokidoki.page.game.GameResource model = new net.fenberen.android.dokidoki.page.game.GameResource();

        model.url = cursor.getString(idx + 0);
        model.md5 = cursor.getString(idx + 1);
        model.version = cursor.getInt(idx + 2);
        model.name = cursor.getString(idx + 3);
        model.cover_uri = cursor.getString(idx + 4);
        // cover_url is decoded from its JSON text; the two flags below are true for any nonzero
        // stored value.
        model.cover_url = ImageInfoCodec.fromJson(cursor.getString(idx + 5));
        model.hasDownload = cursor.getLong(idx + 6) != 0;
        model.hasUnzip = cursor.getLong(idx + 7) != 0;
        model.game_id = cursor.getString(idx + 8);

        return model;
    }

    @Override
    public String getCreateTableStatement() {
        // Every column but game_id is declared NOT NULL, matching the null checks in
        // convertToArgs; game_id is a TEXT PRIMARY KEY without an explicit NOT NULL.
        return "CREATE TABLE `GameResource` (`url` TEXT NOT NULL, `md5` TEXT NOT NULL, `version` INTEGER NOT NULL, `name` TEXT NOT NULL, `cover_uri` TEXT NOT NULL, `cover_url` TEXT NOT NULL, `has_download` BOOLEAN NOT NULL, `has_unzip` BOOLEAN NOT NULL, `game_id` TEXT PRIMARY KEY)";
    }

    @Override
    public List<String> getCreateIndexStatements() {
        // One index for each column defined with INDEXED, named index_<column>_on_GameResource.
        return Arrays.asList(
                "CREATE INDEX `index_has_download_on_GameResource` ON `GameResource` (`has_download`)",
                "CREATE INDEX `index_has_unzip_on_GameResource` ON `GameResource` (`has_unzip`)");
    }

    @Override
    public String getInsertStatement(int onConflict, boolean isFull) {
        final StringBuilder sb = new StringBuilder();
        sb.append("INSERT");

        // Maps conflict codes to SQLite clauses: 0 adds nothing, 1 ROLLBACK, 2 ABORT, 3 FAIL, 4
        // IGNORE, 5 REPLACE, and any other value throws. For example, 5 yields INSERT OR REPLACE
        // INTO `GameResource` (...) VALUES with nine placeholders.
        switch (onConflict) {
            case 0: {
                break;
            }
            case 2: {
                sb.append(" OR ABORT");
                break;
            }
            case 3: {
                sb.append(" OR FAIL");
                break;
            }
            case 4: {
                sb.append(" OR IGNORE");
                break;
            }
            case 5: {
                sb.append(" OR REPLACE");
                break;
            }
            case 1: {
                sb.append(" OR ROLLBACK");
                break;
            }
            default:
                throw new IllegalArgumentException("Invalid OnConflict algorithm: " + onConflict);
        }

        // The column order here fixes the 1-based parameter positions that bindArgs fills.
        sb.append(" INTO `GameResource` (`url`,`md5`,`version`,`name`,`cover_uri`,`cover_url`,`has_download`,`has_unzip`,`game_id`) VALUES (?,?,?,?,?,?,?,?,?)");
        return sb.toString();
    }

    @Override
    public com.github.gfx.android.orma.ColumnDef<net.fenberen.android.dokidoki.page.game.GameResource, String> getPrimaryKey() {
        return gameIdColumn;
    }

    @Override
    public void bindArgs(com.github.gfx.android.orma.OrmaConnection conn, DatabaseStatement statement, net.fenberen.android.dokidoki.page.game.GameResource model, boolean insertAll) {
        // Parameter indexes are 1-based and follow the INSERT column order, ending with game_id at
        // 9.
        statement.bindString(1, model.url);
        statement.bindString(2, model.md5);
        statement.bindLong(3, model.version);
        statement.bindString(4, model.name);
        statement.bindString(5, model.cover_uri);
        // cover_url is bound as its JSON text so it fits the TEXT column.
        statement.bindString(6, ImageInfoCodec.toJson(model.cover_url));
        // Flags are bound as 1 or 0, the values that the getFromCursor methods and
        // newModelFromCursor decode with a nonzero test.
        statement.bindLong(7, model.hasDownload ? 1L : 0L);
        statement.bindLong(8, model.hasUnzip ? 1L : 0L);
        statement.bindString(9, model.game_id);
    }

    @Override
    public Object[] convertToArgs(com.github.gfx.android.orma.OrmaConnection conn, net.fenberen.android.dokidoki.page.game.GameResource model, boolean insertAll) {
        // Same column order as bindArgs but 0-based. Object fields are checked in that order, so
        // the first null one raises the exception: with both md5 and name null, the message names
        // md5.
        final java.lang.Object[] args = new Object[9];

        if (model.url != null) {
        args[0] = model.url;
    } else {
        throw new IllegalArgumentException("GameResource.url must not be null, or use @Nullable to declare it as NULL");
    }

        if (model.md5 != null) {
        args[1] = model.md5;
    } else {
        throw new IllegalArgumentException("GameResource.md5 must not be null, or use @Nullable to declare it as NULL");
    }

        // version and the two flags are primitives and need no null check.
        args[2] = model.version;

        if (model.name != null) {
        args[3] = model.name;
    } else {
        throw new IllegalArgumentException("GameResource.name must not be null, or use @Nullable to declare it as NULL");
    }

        if (model.cover_uri != null) {
        args[4] = model.cover_uri;
    } else {
        throw new IllegalArgumentException("GameResource.cover_uri must not be null, or use @Nullable to declare it as NULL");
    }

        if (model.cover_url != null) {
        args[5] = ImageInfoCodec.toJson(model.cover_url);
    } else {
        throw new IllegalArgumentException("GameResource.cover_url must not be null, or use @Nullable to declare it as NULL");
    }

        // Flags become Integer 1 or 0 here rather than Boolean.
        args[6] = model.hasDownload ? 1 : 0;

        args[7] = model.hasUnzip ? 1 : 0;

        if (model.game_id != null) {
        args[8] = model.game_id;
    } else {
        throw new IllegalArgumentException("GameResource.game_id must not be null, or use @Nullable to declare it as NULL");
    }

        return args;
    }

    @Override
    public ContentValues convertToContentValues(com.github.gfx.android.orma.OrmaConnection conn, net.fenberen.android.dokidoki.page.game.GameResource model, boolean insertAll) {
        // Unlike convertToArgs this does no null checks, and the flags are put as Boolean values
        // rather than 1 or 0.
        ContentValues values = new ContentValues();

        values.put("url", model.url);
        values.put("md5", model.md5);
        values.put("version", model.version);
        values.put("name", model.name);
        values.put("cover_uri", model.cover_uri);
        values.put("cover_url", ImageInfoCodec.toJson(model.cover_url));
        values.put("has_download", model.hasDownload);
        values.put("has_unzip", model.hasUnzip);
        values.put("game_id", model.game_id);

        return values;
    }

    @Override
    public Class<net.fenberen.android.dokidoki.page.game.GameResource> getModelClass() {
        return net.fenberen.android.dokidoki.page.game.GameResource.class;
    }

    @Override
    public java.util.List<com.github.gfx.android.orma.ColumnDef<net.fenberen.android.dokidoki.page.game.GameResource, ?>> getColumns() {
        // The same nine columns in the same order as resultColumns.
        return java.util.Arrays.<com.github.gfx.android.orma.ColumnDef<net.fenberen.android.dokidoki.page.game.GameResource, ?>>asList(urlColumn, md5Column, versionColumn, nameColumn, coverUriColumn, coverUrlColumn, hasDownloadColumn, hasUnzipColumn, gameIdColumn);
    }

    @Override
    public String getDropTableStatement() {
        // IF EXISTS lets the drop succeed even when the table was never created.
        return "DROP TABLE IF EXISTS `GameResource`";
    }
}
