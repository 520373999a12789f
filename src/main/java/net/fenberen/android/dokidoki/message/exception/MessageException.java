/*
 * Unchecked exception for message failures, built from either a reason string or a cause.
 */
package net.fenberen.android.dokidoki.message.exception;

public class MessageException extends IllegalStateException {

    public MessageException(String reason) {
        super(reason);
    }

    public MessageException(Throwable throwable) {
        super(throwable);
    }
}
