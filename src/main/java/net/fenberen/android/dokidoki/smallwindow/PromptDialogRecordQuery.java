/*
 * Builds SELECT queries over PromptDialogRecord rows. whereDialogIdEquals adds dialog_id = value,
 * and because dialog_id is the primary key, at most one row matches. clone copies the builder
 * while sharing the schema object.
 */
package net.fenberen.android.dokidoki.smallwindow;

public class PromptDialogRecordQuery extends com.github.gfx.android.orma.rx.RxSelector<PromptDialogRecord, PromptDialogRecordQuery> {

	final PromptDialogRecordSchema schema;

	public PromptDialogRecordQuery(com.github.gfx.android.orma.rx.RxOrmaConnection conn, PromptDialogRecordSchema schema) {
		super(conn);
		this.schema = schema;
	}

	@Override
	public PromptDialogRecordSchema getSchema() {
		return schema;
	}

	public PromptDialogRecordQuery(PromptDialogRecordQuery query) {
		super(query);
		this.schema = query.getSchema();
	}

	@Override
	public PromptDialogRecordQuery clone() {
		return new PromptDialogRecordQuery(this);
	}

	public PromptDialogRecordQuery whereDialogIdEquals(long value) {
		return where(schema.dialogId, "=", value);
	}
}
