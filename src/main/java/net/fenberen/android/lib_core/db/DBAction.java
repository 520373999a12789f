/*
 * Rx Action run when a database transaction completes.
 */
package net.fenberen.android.lib_core.db;

import io.reactivex.functions.Action;

public interface DBAction extends Action {
}
