/*
 * Collects new column values and filters for an UPDATE of the Conversation table on top of Orma's
 * reactive updater base. The set methods store values in the inherited contents map, and the where
 * methods add conditions through the shared schema's columns. Each of them returns the updater so
 * calls can be chained.
 */
package net.fenberen.android.dokidoki.bean;

import com.github.gfx.android.orma.rx.RxOrmaConnection;
import com.github.gfx.android.orma.rx.RxUpdater;

public class ConversationUpdater extends RxUpdater<Conversation, ConversationUpdater> {

    final ConversationSchema schema;


    public ConversationUpdater(RxOrmaConnection relation, ConversationSchema schema) {
        super(relation);
        this.schema = schema;
    }

    @Override
    public ConversationUpdater clone() {
        return new ConversationUpdater(this);
    }

    @Override
    public ConversationSchema getSchema() {
        return schema;
    }


    public ConversationUpdater(ConversationUpdater another) {
        super(another);
        this.schema = another.getSchema();
    }

    public ConversationUpdater setUnreadMsgCount(int unreadMsgCount) {
        // The key must be the backquoted column name, not the model field name.
        contents.put("`unread_msg_count`", unreadMsgCount);
        return this;
    }
    public ConversationUpdater whereItemId(String itemId) {
        return where(schema.itemIdColumn, "=", itemId);
    }
    public ConversationUpdater whereType(String type) {
        return where(schema.typeColumn, "=", type);
    }
    public ConversationUpdater whereUid(String uid) {
        return where(schema.uidColumn, "=", uid);
    }
    public ConversationUpdater setDeleted(boolean deleted) {
        // Stores the boolean as given under the backquoted deleted column.
        contents.put("`deleted`", deleted);
        return this;
    }
}
