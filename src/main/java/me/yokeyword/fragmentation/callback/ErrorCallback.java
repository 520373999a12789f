/*
 * Callback that receives the exception raised when an operation fails.
 */
package me.yokeyword.fragmentation.callback;

public interface ErrorCallback {
    void onError(Exception e);
}
