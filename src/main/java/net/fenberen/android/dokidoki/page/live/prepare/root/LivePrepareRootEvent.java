package net.fenberen.android.dokidoki.page.live.prepare.root;

import net.fenberen.android.dokidoki.page.live.prepare.location.PrepareEvent;

/**
 * The beauty settings opened from the prepare page were closed; the prepare page shows its beauty
 * button again (handled as a PrepareEvent).
 */
public class LivePrepareRootEvent extends PrepareEvent {
}
