/*
 * Holds one static AtomicInteger that starts at zero, shared by all callers.
 */
package net.fenberen.android.dokidoki.event2;

import java.util.concurrent.atomic.AtomicInteger;

public class EventCounter {

    public static AtomicInteger counter = new AtomicInteger(0);
}
