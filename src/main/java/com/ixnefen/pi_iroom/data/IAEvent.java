/*
 * Holds an integer event type and a message string, set through the two-argument constructor or
 * the setters.
 */
package com.ixnefen.pi_iroom.data;

public class IAEvent {
    /**
     * A predefined eventtype value; nothing in this class checks eventtype against it.
     */
    public static final int IAEVENT_USER_DEFINED_EVENT = 36;
    private int eventtype;
    private String msg;

    /**
     * Leaves eventtype at 0 and msg null until the setters run.
     */
    public IAEvent() {

    }

    public int getEventtype() {
        return eventtype;
    }

    public String getMsg() {
        return msg;
    }

    public void setEventtype(int eventtype) {
        this.eventtype = eventtype;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "IAEvent{" +
                "eventtype=" + eventtype +
                ", msg='" + msg + '\'' +
                '}';
    }

    public IAEvent(int eventtype, String msg) {
        this.eventtype = eventtype;
        this.msg = msg;
    }
}
