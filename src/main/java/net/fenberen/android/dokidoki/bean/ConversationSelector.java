/*
 * Builds filtered, ordered queries over the Conversation table on top of Orma's reactive selector
 * base. Each where or order method adds to the query and returns the selector so calls can be
 * chained. The column references come from the schema held in the schema field. clone and the copy
 * constructor pass the original to the base class and reuse its schema.
 */
package net.fenberen.android.dokidoki.bean;

import android.database.Cursor;

import com.github.gfx.android.orma.rx.RxOrmaConnection;
import com.github.gfx.android.orma.rx.RxSelector;

public class ConversationSelector extends RxSelector<Conversation, ConversationSelector> {

    final ConversationSchema schema;


    public ConversationSelector(RxOrmaConnection relation, ConversationSchema schema) {
        super(relation);
        this.schema = schema;
    }

    @Override
    public ConversationSelector clone() {
        return new ConversationSelector(this);
    }

    @Override
    public ConversationSchema getSchema() {
        return schema;
    }


    public ConversationSelector(ConversationSelector another) {
        super(another);
        this.schema = another.getSchema();
    }

    public ConversationSelector whereItemId(String itemId) {
        return where(schema.itemIdColumn, "=", itemId);
    }
    public ConversationSelector whereType(String type) {
        return where(schema.typeColumn, "=", type);
    }
    public ConversationSelector whereUid(String uid) {
        return where(schema.uidColumn, "=", uid);
    }
    /**
     * Passes the boolean itself as the value compared with the deleted column.
     */
    public ConversationSelector whereDeleted(boolean deleted) {
        return where(schema.deletedColumn, "=", deleted);
    }
    public Long sumUnreadMsgCount() {
        // Runs SUM(unread_msg_count) over the rows that match the current filters and reads the
        // single result row. SQL SUM yields NULL when no row matches, which is returned as null
        // rather than 0. The finally block closes the cursor on every path.
        Cursor cursor = executeWithColumns(schema.unreadMsgCountColumn.buildCallExpr("SUM"));
        try {
            cursor.moveToFirst();
            return cursor.isNull(0) ? null : cursor.getLong(0);
        } finally {
            cursor.close();
        }
    }


    /**
     * Sorts the newest conversations first.
     */
    public ConversationSelector orderByLatestTimestampDesc() {
        return orderBy(schema.latestTimestampColumn.orderInDescending());
    }
}
