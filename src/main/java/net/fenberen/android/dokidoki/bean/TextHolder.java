/*
 * Mutable holder whose constructor sets one public String value.
 */
package net.fenberen.android.dokidoki.bean;

public class TextHolder {

    public TextHolder(String text) {
        value = text;
    }

    public String value;
}
