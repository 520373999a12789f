/*
 * Opens the app's Orma database and hands out helper objects for its eight tables. Builder turns a
 * Context into filled-in options, opens a single RxOrmaConnection over the fixed schema list and
 * wraps it, so build() must run before any accessor. Every accessor makes a new selector, updater,
 * deleter, query or inserter around that one connection and a table's schema singleton, and
 * nothing is cached between calls. The observe methods fix the inserter arguments, and the insert
 * methods chain on them to run one insert per call.
 */
package net.fenberen.android.dokidoki.db;

import android.content.Context;

import com.github.gfx.android.orma.DatabaseHandle;
import com.github.gfx.android.orma.OrmaDatabaseBuilderBase;
import com.github.gfx.android.orma.Schema;
import com.github.gfx.android.orma.rx.RxInserter;
import com.github.gfx.android.orma.rx.RxOrmaConnection;

import java.util.Arrays;
import java.util.List;

import net.fenberen.android.dokidoki.bean.Conversation;
import net.fenberen.android.dokidoki.bean.ConversationSchema;
import net.fenberen.android.dokidoki.bean.ConversationSelector;
import net.fenberen.android.dokidoki.bean.ConversationUpdater;
import net.fenberen.android.dokidoki.smallwindow.BigGiftFileRecord;
import net.fenberen.android.dokidoki.smallwindow.BigGiftFileRecordQueryBuilder;
import net.fenberen.android.dokidoki.smallwindow.BigGiftFileRecordSchema;
import net.fenberen.android.dokidoki.smallwindow.BigGiftFileRecordUpdater;
import net.fenberen.android.dokidoki.smallwindow.GiftRecord;
import net.fenberen.android.dokidoki.smallwindow.GiftRecordQueryBuilder;
import net.fenberen.android.dokidoki.smallwindow.LiveAccessRecordQuery;
import net.fenberen.android.dokidoki.smallwindow.LiveAccessRecordRxQuery;
import net.fenberen.android.dokidoki.smallwindow.LiveAccessRecordSchema;
import net.fenberen.android.dokidoki.smallwindow.PromptDialogRecord;
import net.fenberen.android.dokidoki.smallwindow.PromptDialogRecordGreaterThanQuery;
import net.fenberen.android.dokidoki.smallwindow.PromptDialogRecordQuery;
import net.fenberen.android.dokidoki.smallwindow.PromptDialogRecordRxQuery;
import net.fenberen.android.dokidoki.smallwindow.PromptDialogRecordSchema;
import net.fenberen.android.dokidoki.smallwindow.SmallWindowRecordSchema;
import net.fenberen.android.dokidoki.smallwindow.SmallWindowRecordSelector;
import net.fenberen.android.dokidoki.smallwindow.SmallWindowRecordUpdater;
import net.fenberen.android.dokidoki.smallwindow.TimestampedRecord;
import net.fenberen.android.dokidoki.smallwindow.TimestampedRecordLessEqualQuery;
import net.fenberen.android.dokidoki.monitor.MonitorDataItem;
import net.fenberen.android.dokidoki.monitor.MonitorDataItemQuery;
import net.fenberen.android.dokidoki.monitor.MonitorDataItemSchema;
import net.fenberen.android.dokidoki.monitor.MonitorDataItemSelector;
import net.fenberen.android.dokidoki.page.game.GameResource;
import net.fenberen.android.dokidoki.page.game.GameResourceIdQuery;
import net.fenberen.android.dokidoki.page.game.GameResourceQuery;
import net.fenberen.android.dokidoki.page.game.GameResourceSchema;
import net.fenberen.android.dokidoki.page.game.GameResourceUpdater;
import net.fenberen.android.dokidoki.widget.enter.bean.EnterEffect;
import net.fenberen.android.dokidoki.widget.enter.bean.EnterEffectDeleter;
import net.fenberen.android.dokidoki.widget.enter.bean.EnterEffectQuery;
import net.fenberen.android.dokidoki.widget.enter.bean.EnterEffectSchema;

/**
 * Implementing DatabaseHandle lets Orma helpers reach both the connection and the schema list from
 * this one object.
 */
public class DokiDatabase implements DatabaseHandle {

    /**
     * Builder.getSchemaHash reads this field at call time. It is static and not final, so any
     * reassignment before build() changes the hash the builder sees.
     */
    public static String schemaHash = "9B2B32559B7D8742CE6CB0499A427976DA0F67DF0B1FFBFED8F1FA22E5F7F863";

    /**
     * The same list object goes to the connection in build() and out of getSchemas(), so both
     * always agree. Arrays.asList makes it fixed-size, and add or remove throws
     * UnsupportedOperationException.
     */
    public static final List<Schema<?>> schemas = Arrays.asList(
            GameResourceSchema.instance,
            MonitorDataItemSchema.INSTANCE,
            EnterEffectSchema.INSTANCE,
            ConversationSchema.INSTANCE,
            SmallWindowRecordSchema.INSTANCE,
            PromptDialogRecordSchema.INSTANCE,
            LiveAccessRecordSchema.INSTANCE,
            BigGiftFileRecordSchema.INSTANCE
    );

    /**
     * The self type parameter lets the base class's option setters return Builder, so setters can
     * be chained before build().
     */
    public static class Builder extends OrmaDatabaseBuilderBase<Builder> {

        public Builder(Context context) {
            super(context);
        }

        @Override
        protected String getSchemaHash() {
            // The builder base reads this hash as part of filling in its options.
            return schemaHash;
        }

        public DokiDatabase build() {
            // fillDefaults() completes the options before the connection opens. Each build() call
            // opens a separate connection and wraps it in a new DokiDatabase.
            RxOrmaConnection connection = new RxOrmaConnection(fillDefaults(), schemas);
            return new DokiDatabase(connection);
        }

    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    /**
     * Shared by every accessor below. It is final, so it stays the same connection for the life of
     * this object.
     */
    private final RxOrmaConnection connection;

    /**
     * Public, so an existing connection can be wrapped without going through Builder. It has no
     * null check, and a null connection only shows up when an accessor is used.
     */
    public DokiDatabase(RxOrmaConnection connection) {
        this.connection = connection;
    }

    @Override
    public RxOrmaConnection getConnection() {
        return connection;
    }

    @Override
    public List<Schema<?>> getSchemas() {
        // Returns the shared static list itself, not a copy.
        return schemas;
    }

    /**
     * Each call builds a fresh object that pairs the shared connection with the table's schema
     * singleton, so conditions set on one object never leak into another.
     */
    public GameResourceUpdater gameResourceUpdater() {
        return new GameResourceUpdater(connection, GameResourceSchema.instance);
    }

    public GameResourceIdQuery gameResourceDeleter() {
        return new GameResourceIdQuery(connection, GameResourceSchema.instance);
    }

    public MonitorDataItemQuery monitorDataItemUpdater() {
        return new MonitorDataItemQuery(connection, MonitorDataItemSchema.INSTANCE);
    }

    public EnterEffectDeleter enterEffectUpdater() {
        return new EnterEffectDeleter(connection, EnterEffectSchema.INSTANCE);
    }

    public EnterEffectQuery enterEffectQuery() {
        return new EnterEffectQuery(connection, EnterEffectSchema.INSTANCE);
    }

    public ConversationUpdater conversationUpdater() {
        return new ConversationUpdater(connection, ConversationSchema.INSTANCE);
    }

    /**
     * The three chatRecord accessors all use SmallWindowRecordSchema.INSTANCE, so they act on the
     * same table.
     */
    public SmallWindowRecordUpdater chatRecordDeleter() {
        return new SmallWindowRecordUpdater(connection, SmallWindowRecordSchema.INSTANCE);
    }

    public SmallWindowRecordSelector chatRecordUpdater() {
        return new SmallWindowRecordSelector(connection, SmallWindowRecordSchema.INSTANCE);
    }

    public TimestampedRecordLessEqualQuery chatRecordQuery() {
        return new TimestampedRecordLessEqualQuery(connection, SmallWindowRecordSchema.INSTANCE);
    }

    /**
     * The three profileRecord accessors all use PromptDialogRecordSchema.INSTANCE.
     */
    public PromptDialogRecordQuery profileRecordUpdater() {
        return new PromptDialogRecordQuery(connection, PromptDialogRecordSchema.INSTANCE);
    }

    public PromptDialogRecordRxQuery profileRecordDeleter() {
        return new PromptDialogRecordRxQuery(connection, PromptDialogRecordSchema.INSTANCE);
    }

    public PromptDialogRecordGreaterThanQuery profileRecordQuery() {
        return new PromptDialogRecordGreaterThanQuery(connection, PromptDialogRecordSchema.INSTANCE);
    }

    /**
     * The three giftRecord accessors are built on LiveAccessRecordSchema.INSTANCE, as is
     * giftRecordObservable.
     */
    public LiveAccessRecordQuery giftRecordUpdater() {
        return new LiveAccessRecordQuery(connection, LiveAccessRecordSchema.INSTANCE);
    }

    public LiveAccessRecordRxQuery giftRecordDeleter() {
        return new LiveAccessRecordRxQuery(connection, LiveAccessRecordSchema.INSTANCE);
    }

    public GiftRecordQueryBuilder giftRecordQuery() {
        return new GiftRecordQueryBuilder(connection, LiveAccessRecordSchema.INSTANCE);
    }

    public BigGiftFileRecordUpdater bigGiftFileRecordUpdater() {
        return new BigGiftFileRecordUpdater(connection, BigGiftFileRecordSchema.INSTANCE);
    }

    public BigGiftFileRecordQueryBuilder bigGiftFileRecordQuery() {
        return new BigGiftFileRecordQueryBuilder(connection, BigGiftFileRecordSchema.INSTANCE);
    }

    /**
     * The two arguments go to the inserter as its on-conflict algorithm (0 = none) and its
     * without-auto-id flag; every call returns a new inserter.
     */
    public RxInserter<GameResource> gameResourceObservable(int maxDataLoadingThreadCount, boolean subscribeOnMainThread) {
        return new RxInserter<>(connection, GameResourceSchema.instance, maxDataLoadingThreadCount, subscribeOnMainThread);
    }

    /**
     * Same pattern as gameResourceObservable: a new inserter per call, with both arguments passed
     * through unchanged.
     */
    public RxInserter<MonitorDataItem> monitorDataItemObservable(int maxDataLoadingThreadCount, boolean subscribeOnMainThread) {
        return new RxInserter<>(connection, MonitorDataItemSchema.INSTANCE, maxDataLoadingThreadCount, subscribeOnMainThread);
    }

    public RxInserter<EnterEffect> enterEffectObservable(int maxDataLoadingThreadCount, boolean subscribeOnMainThread) {
        return new RxInserter<>(connection, EnterEffectSchema.INSTANCE, maxDataLoadingThreadCount, subscribeOnMainThread);
    }

    public RxInserter<Conversation> conversationObservable(int maxDataLoadingThreadCount, boolean subscribeOnMainThread) {
        return new RxInserter<>(connection, ConversationSchema.INSTANCE, maxDataLoadingThreadCount, subscribeOnMainThread);
    }

    /**
     * The element type is TimestampedRecord, while the schema passed is
     * SmallWindowRecordSchema.INSTANCE.
     */
    public RxInserter<TimestampedRecord> chatRecordObservable(int maxDataLoadingThreadCount, boolean subscribeOnMainThread) {
        return new RxInserter<>(connection, SmallWindowRecordSchema.INSTANCE, maxDataLoadingThreadCount, subscribeOnMainThread);
    }

    public RxInserter<PromptDialogRecord> profileRecordObservable(int maxDataLoadingThreadCount, boolean subscribeOnMainThread) {
        return new RxInserter<>(connection, PromptDialogRecordSchema.INSTANCE, maxDataLoadingThreadCount, subscribeOnMainThread);
    }

    public RxInserter<GiftRecord> giftRecordObservable(int maxDataLoadingThreadCount, boolean subscribeOnMainThread) {
        return new RxInserter<>(connection, LiveAccessRecordSchema.INSTANCE, maxDataLoadingThreadCount, subscribeOnMainThread);
    }

    public RxInserter<BigGiftFileRecord> bigGiftFileRecordObservable(int maxDataLoadingThreadCount, boolean subscribeOnMainThread) {
        return new RxInserter<>(connection, BigGiftFileRecordSchema.INSTANCE, maxDataLoadingThreadCount, subscribeOnMainThread);
    }

    /**
     * Unlike the numbered inserters, these three query accessors take no arguments and rely only
     * on the shared connection.
     */
    public GameResourceQuery gameResourceQuery() {
        return new GameResourceQuery(connection, GameResourceSchema.instance);
    }

    public MonitorDataItemSelector monitorDataItemQuery() {
        return new MonitorDataItemSelector(connection, MonitorDataItemSchema.INSTANCE);
    }

    public ConversationSelector conversationQuery() {
        return new ConversationSelector(connection, ConversationSchema.INSTANCE);
    }

    /**
     * Passes the caller's count through as the inserter's first argument and fixes the flag to
     * true. For example, observeGameResources(5) equals gameResourceObservable(5, true).
     */
    public RxInserter<GameResource> observeGameResources(int maxDataLoadingThreadCount) {
        return gameResourceObservable(maxDataLoadingThreadCount, true);
    }

    /**
     * Fixes the first argument to 0, which BigGiftFileRecordSchema.getInsertStatement maps to a
     * plain INSERT with no conflict clause.
     */
    public RxInserter<MonitorDataItem> observeMonitorDataItems() {
        return monitorDataItemObservable(0, true);
    }

    public RxInserter<EnterEffect> observeEnterEffects(int maxDataLoadingThreadCount) {
        return enterEffectObservable(maxDataLoadingThreadCount, true);
    }

    public RxInserter<Conversation> observeConversations() {
        return conversationObservable(0, true);
    }

    public RxInserter<TimestampedRecord> observeChatRecords() {
        return chatRecordObservable(0, true);
    }

    public RxInserter<PromptDialogRecord> observeProfileRecords() {
        return profileRecordObservable(0, true);
    }

    public RxInserter<GiftRecord> observeGiftRecords() {
        return giftRecordObservable(0, true);
    }

    public RxInserter<BigGiftFileRecord> observeBigGiftFileRecords() {
        return bigGiftFileRecordObservable(0, true);
    }

    // Inserts the item with the default settings.
    public long insertMonitorDataItem(MonitorDataItem item) {
        // Builds a new inserter for each insert and returns the new row id.
        return observeMonitorDataItems().execute(item);
    }

    /**
     * Same path as insertMonitorDataItem: observeConversations() creates an inserter with
     * arguments 0 and true, and execute returns the row id.
     */
    public long insertConversation(Conversation conversation) {
        return observeConversations().execute(conversation);
    }

    /**
     * Goes through chatRecordObservable, so the row lands in the SmallWindowRecordSchema table.
     */
    public long insertChatRecord(TimestampedRecord record) {
        return observeChatRecords().execute(record);
    }

    public long insertProfileRecord(PromptDialogRecord record) {
        return observeProfileRecords().execute(record);
    }

    /**
     * Goes through giftRecordObservable, so the row is written with
     * LiveAccessRecordSchema.INSTANCE.
     */
    public long insertGiftRecord(GiftRecord record) {
        return observeGiftRecords().execute(record);
    }

    /**
     * Uses algorithm 0, a plain INSERT, so reusing an existing gift_id hits the primary key
     * instead of replacing the row.
     */
    public long insertBigGiftFileRecord(BigGiftFileRecord record) {
        return observeBigGiftFileRecords().execute(record);
    }

}
