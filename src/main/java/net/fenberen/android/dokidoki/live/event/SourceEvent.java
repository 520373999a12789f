/*
 * Live event that carries a source string and is always valid; a mask-based constructor swaps in
 * "unknown" as the default source.
 */
package net.fenberen.android.dokidoki.live.event;

import kotlin.jvm.internal.DefaultConstructorMarker;
import net.fenberen.android.lib_core.event.event.LiveEvent;

public final class SourceEvent extends LiveEvent {
    private String source;

    @Override
    public boolean isValid() {
        return true;
    }

    public final String getSource() {
        return this.source;
    }

    public SourceEvent(String str) {
        this.source = str;
    }

    // Bit 0 of mask set means the default source is used.
    public SourceEvent(String source, int mask, DefaultConstructorMarker defaults) {
        // With mask 1, the source becomes "unknown" whatever is passed; with mask 0, the given
        // source is kept, null included.
        this((mask & 1) != 0 ? "unknown" : source);
    }

    public SourceEvent() {
        // Sets bit 0 of the mask, so the source becomes "unknown".
        this(null, 1, null);
    }
}
