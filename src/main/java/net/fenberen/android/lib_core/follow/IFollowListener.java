/*
 * Receives the result of an asynchronous follow request: success, or the failure's exception.
 */
package net.fenberen.android.lib_core.follow;

public interface IFollowListener {

    void onSuccess();

    void onFailure(Exception exception);
}
