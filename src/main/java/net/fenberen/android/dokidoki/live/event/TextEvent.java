/*
 * Live event that carries a text string and is valid only when that text has visible content.
 */
package net.fenberen.android.dokidoki.live.event;

import kotlin.text.StringsKt;
import net.fenberen.android.lib_core.event.event.LiveEvent;

public final class TextEvent extends LiveEvent {
    private String text;

    @Override
    public boolean isValid() {
        String str = text;
        // Null, empty or whitespace-only text such as "  " makes the event invalid, because
        // isBlank treats empty text as blank.
        return !(str == null || StringsKt.isBlank((CharSequence) str));
    }

    public TextEvent(String str) {
        this.text = str;
    }

    public final String getText() {
        return this.text;
    }
}
