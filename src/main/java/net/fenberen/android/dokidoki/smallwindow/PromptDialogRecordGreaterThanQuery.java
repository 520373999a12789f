/*
 * Builds DELETE statements for PromptDialogRecord rows. whereDialogIdGreaterThan adds a strict
 * dialog_id > value condition; for example, value 5 matches ids 6 and 7 but not 5. clone copies
 * the builder and shares its schema.
 */
package net.fenberen.android.dokidoki.smallwindow;

public class PromptDialogRecordGreaterThanQuery extends com.github.gfx.android.orma.rx.RxDeleter<PromptDialogRecord, PromptDialogRecordGreaterThanQuery> {

	final PromptDialogRecordSchema schema;

	public PromptDialogRecordGreaterThanQuery(com.github.gfx.android.orma.rx.RxOrmaConnection conn, PromptDialogRecordSchema schema) {
		super(conn);
		this.schema = schema;
	}

	@Override
	public PromptDialogRecordSchema getSchema() {
		return schema;
	}

	public PromptDialogRecordGreaterThanQuery(PromptDialogRecordGreaterThanQuery query) {
		super(query);
		this.schema = query.getSchema();
	}

	@Override
	public PromptDialogRecordGreaterThanQuery clone() {
		return new PromptDialogRecordGreaterThanQuery(this);
	}

	public PromptDialogRecordGreaterThanQuery whereDialogIdGreaterThan(long value) {
		return where(schema.dialogId, ">", value);
	}
}
