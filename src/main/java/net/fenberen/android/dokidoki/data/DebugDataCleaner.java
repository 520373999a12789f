package net.fenberen.android.dokidoki.data;

import com.github.gfx.android.orma.OrmaConnection;
import com.github.gfx.android.orma.Schema;

import net.fenberen.android.dokidoki.db.DatabaseManager;
import net.fenberen.android.dokidoki.page.game.GameResourceSchema;
import net.fenberen.android.dokidoki.smallwindow.LiveAccessRecordSchema;
import net.fenberen.android.dokidoki.smallwindow.PromptDialogRecordSchema;

/**
 * Debug-page helpers that empty one local table each, so the related feature behaves as on a fresh
 * install. Callers run these off the main thread.
 */
public final class DebugDataCleaner {

    private DebugDataCleaner() {
    }

    /** Forgets how often and when each prompt dialog was shown. */
    public static void clearPromptDialogData() {
        clearTable(PromptDialogRecordSchema.INSTANCE);
    }

    /** Forgets the recorded live room enters and exits. */
    public static void clearLiveAccessData() {
        clearTable(LiveAccessRecordSchema.INSTANCE);
    }

    /** Forgets the download and unzip state of the game resources. */
    public static void clearGameResourceData() {
        clearTable(GameResourceSchema.instance);
    }

    /**
     * Runs the delete on the calling thread, which is why callers keep these off the main thread.
     */
    private static void clearTable(Schema<?> schema) {
        OrmaConnection connection = DatabaseManager.getDB().getConnection();
        // A null where clause and null args delete every row of the table.
        connection.delete(schema, null, null);
    }
}
