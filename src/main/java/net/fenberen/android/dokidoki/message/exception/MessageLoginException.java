/*
 * Narrower unchecked message failure that is built only from a reason string.
 */
package net.fenberen.android.dokidoki.message.exception;

public class MessageLoginException extends MessageException {

    public MessageLoginException(String reason) {
        super(reason);
    }
}
