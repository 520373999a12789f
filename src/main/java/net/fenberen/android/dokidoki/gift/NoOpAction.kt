/*
 * Action that does nothing, for places that require some callback.
 */
package net.fenberen.android.dokidoki.gift

// 不执行任何操作的空回调
internal object NoOpAction : () -> Unit {
    override fun invoke() {}
}
