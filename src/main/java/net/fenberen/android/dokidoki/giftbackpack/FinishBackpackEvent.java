/*
 * Bus event with no data; while registered, BackpackPresenter closes its view when this event
 * arrives.
 */
package net.fenberen.android.dokidoki.giftbackpack;

public class FinishBackpackEvent {

    public FinishBackpackEvent() {

    }
}
