/*
 * Holds the server's answer to a membership change or refresh as plain fields with getters and
 * setters; only the toString methods do any work. SigCmd describes message routing down to
 * per-room Dst entries and per-user Uc entries, and StreamEventCmd describes stream events.
 * Getters return the stored lists and objects as they are, so an absent list comes back null, not
 * empty.
 */
package com.sysadex.fission_iroom.data;

import com.sysadex.fission_iroom.core.PIiRoomMessage;

import java.util.List;

/**
 * Answer to a change or refresh: the rooms joined, what to push and play, messages to pass on
 * (sigcmd), stream events, and when to refresh next (seconds, 0 for never).
 */
public class ChangeRefreshResult {
    private int rs_result;
    private int refresh;
    private List<Long> joined_rooms;
    private SigCmd sigcmd;
    private String app_private_data;
    /**
     * app_private_data is a string this class stores and returns without reading it.
     */
    private List<PlayTarget> play_targets;
    /**
     * push_targets and play_targets use the same PushTarget and PlayTarget types as a JOIN
     * message, but unlike that message's getters these do not turn null into an empty list.
     */
    private List<PushTarget> push_targets;
    private List<StreamEventCmd> stream_event_cmd;

    public int getRs_result() { return rs_result; }
    public void setRs_result(int rs_result) { this.rs_result = rs_result; }
    public int getRefresh() { return refresh; }
    public void setRefresh(int refresh) { this.refresh = refresh; }
    /**
     * Room ids are held as Long objects, so unboxing a null element throws NullPointerException.
     */
    public List<Long> getJoined_rooms() { return joined_rooms; }
    public void setJoined_rooms(List<Long> joined_rooms) { this.joined_rooms = joined_rooms; }
    public SigCmd getSigcmd() { return sigcmd; }
    public void setSigcmd(SigCmd sigcmd) { this.sigcmd = sigcmd; }
    public String getApp_private_data() { return app_private_data; }
    public void setApp_private_data(String app_private_data) { this.app_private_data = app_private_data; }
    public List<PlayTarget> getPlay_targets() { return play_targets; }
    public void setPlay_targets(List<PlayTarget> play_targets) { this.play_targets = play_targets; }
    public List<PushTarget> getPush_targets() { return push_targets; }
    public void setPush_targets(List<PushTarget> push_targets) { this.push_targets = push_targets; }
    public List<StreamEventCmd> getStream_event_cmd() { return stream_event_cmd; }
    public void setStream_event_cmd(List<StreamEventCmd> stream_event_cmd) { this.stream_event_cmd = stream_event_cmd; }

    /**
     * Events to put into the pushed stream of slot in room rid.
     */
    public static class StreamEventCmd {
        private long rid;
        private int slot;
        private List<Event> events;

        public long getRid() { return rid; }
        public void setRid(long rid) { this.rid = rid; }
        public int getSlot() { return slot; }
        public void setSlot(int slot) { this.slot = slot; }
        public List<Event> getEvents() { return events; }
        public void setEvents(List<Event> events) { this.events = events; }

        /**
         * Holds one event's content string as received.
         */
        public static class Event {
            private String content;

            public String getContent() { return content; }
            public void setContent(String content) { this.content = content; }
        }

        @Override
        public String toString() {
            // Prints the number of events rather than the events themselves, counting a null list
            // as 0.
            return "StreamEventCmd{rid=" + rid + ", slot=" + slot + ", events=" + (events == null ? 0 : events.size()) + "}";
        }
    }

    /**
     * A message (cmsg) to output to each destination room, broadcast (bc overrides the message)
     * or to single users (uc).
     */
    public static class SigCmd {
        private PIiRoomMessage cmsg;
        /**
         * Each Dst pairs a room id with an optional broadcast message and optional per-user
         * messages; either may be null.
         */
        private List<Dst> dst;

        public PIiRoomMessage getCmsg() { return cmsg; }
        public void setCmsg(PIiRoomMessage cmsg) { this.cmsg = cmsg; }
        public List<Dst> getDst() { return dst; }
        public void setDst(List<Dst> dst) { this.dst = dst; }

        public static class Dst {
            private long rid;
            private PIiRoomMessage bc;
            private List<Uc> uc;

            public long getRid() { return rid; }
            public void setRid(long rid) { this.rid = rid; }
            public PIiRoomMessage getBc() { return bc; }
            public void setBc(PIiRoomMessage bc) { this.bc = bc; }
            public List<Uc> getUc() { return uc; }
            public void setUc(List<Uc> uc) { this.uc = uc; }

            /**
             * Holds a single user's message, named by uid within the Dst's room.
             */
            public static class Uc {
                private String uid;
                private PIiRoomMessage msg;

                public String getUid() { return uid; }
                public void setUid(String uid) { this.uid = uid; }
                public PIiRoomMessage getMsg() { return msg; }
                public void setMsg(PIiRoomMessage msg) { this.msg = msg; }
            }
        }

        @Override
        public String toString() {
            // Prints cmsg through its toString and only the number of destinations, counting a
            // null list as 0.
            return "SigCmd{cmsg=" + cmsg + ", dst=" + (dst == null ? 0 : dst.size()) + "}";
        }
    }
}
