/*
 * Callback for the success, failure or cancel outcome of a share.
 */
package net.fenberen.android.lib_core.share;

public interface IShareListener {
    // 成功
    void onSuccess();

    // 失败
    void onError(Exception e);

    // 取消
    void onCancel();
}
