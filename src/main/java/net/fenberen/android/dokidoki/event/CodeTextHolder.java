/*
 * Plain holder pairing an int code, fixed at construction, with a text string; no method changes
 * either value afterwards.
 */
package net.fenberen.android.dokidoki.event;

public final class CodeTextHolder {
    private final int code;
    private String text;
    // 实体对象, 不提供逻辑操作

    public CodeTextHolder(int code,String text) {
        this.code = code;
        this.text = text;
    }

    public final int getCode() {
        return this.code;
    }

    public final String getText() {
        return this.text;
    }
}
