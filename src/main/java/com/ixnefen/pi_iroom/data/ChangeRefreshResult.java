/*
 * Holds a room-server response to a change or refresh request: a result code, joined stream-room
 * ids, push and play targets, stream events, receive config and a signalling command with nested
 * destinations. The top-level list getters return an immutable empty list in place of null, so
 * callers can iterate without checks. The nested SigCmd, Dst and StreamEventCmd getters return
 * their lists as stored, null included. RoomMembershipClient treats rs_result 0 as success and
 * edits play targets in place through getPlay_targets.
 */
package com.ixnefen.pi_iroom.data;

import com.ixnefen.pi_iroom.core.PIiRoomMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChangeRefreshResult {

    private SigCmd sigcmd;
    private int refresh;
    private String app_private_data;
    /**
     * Zero is the only value for which RoomMembershipClient caches a result or rewrites its URLs;
     * any other value makes it return the raw response.
     */
    private int rs_result;
    private List<String> joined_srooms;
    private List<PushTarget> push_targets;
    private List<PlayTarget> play_targets;
    private List<StreamEventCmd> stream_event_cmd;
    private RxConfig rx_config;

    public String getApp_private_data() {
        return app_private_data;
    }

    public List<String> getJoined_srooms() {
        // When the field is null the returned Collections.emptyList is immutable, so calls such as
        // add throw UnsupportedOperationException.
        if (joined_srooms == null) {
            return Collections.emptyList();
        }
        return joined_srooms;
    }

    /**
     * Returns the stored list itself when set, so changes to its PlayTarget elements alter this
     * result; RoomMembershipClient depends on that before it re-serializes.
     */
    public List<PlayTarget> getPlay_targets() {
        if (play_targets == null) {
            return Collections.emptyList();
        }
        return play_targets;
    }

    public List<PushTarget> getPush_targets() {
        if (push_targets == null) {
            return Collections.emptyList();
        }
        return push_targets;
    }

    public int getRefresh() {
        return refresh;
    }

    public int getRs_result() {
        return rs_result;
    }

    public RxConfig getRx_config() {
        return rx_config;
    }

    public SigCmd getSigcmd() {
        return sigcmd;
    }

    public List<StreamEventCmd> getStream_event_cmd() {
        // Same null-to-empty rule as the other top-level list getters.
        if (stream_event_cmd == null) {
            return Collections.emptyList();
        }
        return stream_event_cmd;
    }

    public void setApp_private_data(String app_private_data) {
        this.app_private_data = app_private_data;
    }

    public void setJoined_srooms(List<String> joined_srooms) {
        this.joined_srooms = joined_srooms;
    }

    @Deprecated
    public void setLagacyLongJoinedRooms(List<Long> joined_rooms) {
        // Turns numeric room ids into decimal strings, e.g. [7, 42] becomes ["7", "42"]. A null
        // list yields an empty list rather than null, and a null element becomes the string
        // "null". The previous joined_srooms is replaced.
        List<String> joinedStreamRooms = new ArrayList<>();
        if (joined_rooms != null) {
            for (Long roomId : joined_rooms) {
                joinedStreamRooms.add(String.valueOf(roomId));
            }
        }
        this.joined_srooms = joinedStreamRooms;
    }

    public void setPlay_targets(List<PlayTarget> play_targets) {
        this.play_targets = play_targets;
    }

    public void setPush_targets(List<PushTarget> push_targets) {
        this.push_targets = push_targets;
    }

    public void setRefresh(int refresh) {
        this.refresh = refresh;
    }

    public void setRs_result(int rs_result) {
        this.rs_result = rs_result;
    }

    public void setRx_config(RxConfig rx_config) {
        this.rx_config = rx_config;
    }

    public void setSigcmd(SigCmd sigCmd) {
        this.sigcmd = sigCmd;
    }

    public void setStream_event_cmd(List<StreamEventCmd> stream_event_cmd) {
        this.stream_event_cmd = stream_event_cmd;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so absent lists show as null here even though their getters
        // return empty lists.
        return "ChangeRefreshResult{" +
                "sigcmd=" + sigcmd +
                ", refresh=" + refresh +
                ", app_private_data='" + app_private_data + '\'' +
                ", rs_result=" + rs_result +
                ", joined_srooms=" + joined_srooms +
                ", push_targets=" + push_targets +
                ", play_targets=" + play_targets +
                ", stream_event_cmd=" + stream_event_cmd +
                ", rx_config=" + rx_config +
                '}';
    }

    /**
     * Signalling command holding a retry count, a retry interval, one message and per-room
     * destinations; its getters return fields as stored, so getDst may return null.
     */
    public static class SigCmd {
        private int retry;
        private int retry_interval;
        private PIiRoomMessage cmsg;
        private List<Dst> dst;

        public PIiRoomMessage getCmsg() {
            return cmsg;
        }

        public List<Dst> getDst() {
            return dst;
        }

        public int getRetry() {
            return retry;
        }

        public int getRetry_interval() {
            return retry_interval;
        }

        public void setCmsg(PIiRoomMessage cmsg) {
            this.cmsg = cmsg;
        }

        public void setDst(List<Dst> dst) {
            this.dst = dst;
        }

        public void setRetry(int retry) {
            this.retry = retry;
        }

        public void setRetry_interval(int retry_interval) {
            this.retry_interval = retry_interval;
        }

        @Override
        public String toString() {
            return "SigCmd{" +
                    "cmsg=" + cmsg +
                    ", dst=" + dst +
                    ", retry=" + retry +
                    ", retry_interval=" + retry_interval +
                    '}';
        }

        /**
         * Destination keyed by srid, holding one message in bc and a list of Uc entries, each
         * pairing a uid with a message; getUc may return null.
         */
        public static class Dst {
            private String srid;
            private PIiRoomMessage bc;
            private List<Uc> uc;

            public PIiRoomMessage getBc() {
                return bc;
            }

            public String getSrid() {
                return srid;
            }

            public List<Uc> getUc() {
                return uc;
            }

            public void setBc(PIiRoomMessage bc) {
                this.bc = bc;
            }

            public void setSrid(String srid) {
                this.srid = srid;
            }

            public void setUc(List<Uc> uc) {
                this.uc = uc;
            }

            @Override
            public String toString() {
                return "Dst{" +
                        ", srid=" + srid +
                        ", bc=" + bc +
                        ", uc=" + uc +
                        '}';
            }

            public static class Uc {
                private String uid;
                private PIiRoomMessage msg;

                public PIiRoomMessage getMsg() {
                    return msg;
                }

                public String getUid() {
                    return uid;
                }

                public void setMsg(PIiRoomMessage msg) {
                    this.msg = msg;
                }

                public void setUid(String uid) {
                    this.uid = uid;
                }

                @Override
                public String toString() {
                    return "Uc{" +
                            "uid='" + uid + '\'' +
                            ", msg=" + msg +
                            '}';
                }
            }
        }
    }

    /**
     * Groups events under one srid and slot; getEvents returns the field as stored, possibly null.
     */
    public static class StreamEventCmd {
        private String srid;
        private int slot;
        private List<Event> events;

        public List<Event> getEvents() {
            return events;
        }

        public int getSlot() {
            return slot;
        }

        public String getSrid() {
            return srid;
        }

        public void setEvents(List<Event> events) {
            this.events = events;
        }

        public void setSlot(int slot) {
            this.slot = slot;
        }

        public void setSrid(String srid) {
            this.srid = srid;
        }

        @Override
        public String toString() {
            return "StreamEventCmd{" +
                    "srid=" + srid +
                    ", slot=" + slot +
                    ", events=" + events +
                    '}';
        }

        /**
         * Carries only a content string, which toString prints quoted.
         */
        public static class Event {
            private String content;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            @Override
            public String toString() {
                return "Event{" +
                        "content='" + content + '\'' +
                        '}';
            }
        }
    }
}
