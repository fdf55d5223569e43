/*
 * Builds room commands for a membership change. Each factory makes one LegacyCmd per room id,
 * turns it into a JSON string with the given converter, and wraps it with its room id in a Cmd.
 * Fields left unset keep their defaults: 0 for the ints and 1 for play_stream_mode.
 */
package com.sysadex.fission_iroom.data;

import com.sysadex.fission_iroom.api.JsonConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * One room command in its JSON form (the cmd string of a {@link Cmd}): join, leave or change
 * role, plus the push, play and stream modes the user takes in that room.
 */
public class LegacyCmd {
    public static final String JOIN = "join";
    public static final String LEAVE = "leave";
    public static final String CHANGE_ROLE = "change_role";

    private String cmd;
    private int role;
    private int first_join;
    private int leave_origin_behavior;
    private int push_mode;
    private int play_mode;
    /**
     * Defaults to 1, so every command built here carries play stream mode 1.
     */
    private int play_stream_mode = 1;
    private String push_url_turnp;

    public static List<Cmd> createJoinCmds(long[] roomIds, int role, boolean firstJoin, JsonConverter converter) {
        List<Cmd> cmds = new ArrayList<>();
        // Duplicate room ids give duplicate commands; nothing is merged, and an empty array yields
        // an empty list.
        for (long roomId : roomIds) {
            LegacyCmd cmd = new LegacyCmd();
            cmd.setCmd(JOIN);
            cmd.setRole(role);
            // The boolean goes out as 1 or 0, and the same role and flag go to every room in the
            // array.
            cmd.setFirst_join(firstJoin ? 1 : 0);
            cmds.add(new Cmd(roomId, converter.legacyCmdToJson(cmd)));
        }
        return cmds;
    }

    public static List<Cmd> createChangeRoleCmds(List<Long> roomIds, int role, JsonConverter converter) {
        List<Cmd> cmds = new ArrayList<>();
        // Each Long is unboxed, so a null element throws NullPointerException; an empty list
        // yields an empty result.
        for (long roomId : roomIds) {
            LegacyCmd cmd = new LegacyCmd();
            cmd.setCmd(CHANGE_ROLE);
            cmd.setRole(role);
            cmds.add(new Cmd(roomId, converter.legacyCmdToJson(cmd)));
        }
        return cmds;
    }

    public static List<Cmd> createLeaveCmds(long[] roomIds, JsonConverter converter) {
        List<Cmd> cmds = new ArrayList<>();
        for (long roomId : roomIds) {
            // A fresh leave command is built for each room, with only its cmd set.
            cmds.add(new Cmd(roomId, converter.legacyCmdToJson(leaveiRoomCmd())));
        }
        return cmds;
    }

    /**
     * Returns a new object on each call, so changing one leave command does not affect others.
     */
    public static LegacyCmd leaveiRoomCmd() {
        LegacyCmd cmd = new LegacyCmd();
        cmd.setCmd(LEAVE);
        return cmd;
    }

    public String getCmd() { return cmd; }
    public void setCmd(String cmd) { this.cmd = cmd; }
    public int getRole() { return role; }
    public void setRole(int role) { this.role = role; }
    public int getFirst_join() { return first_join; }
    public void setFirst_join(int first_join) { this.first_join = first_join; }
    public int getLeave_origin_behavior() { return leave_origin_behavior; }
    public void setLeave_origin_behavior(int leave_origin_behavior) { this.leave_origin_behavior = leave_origin_behavior; }
    public int getPush_mode() { return push_mode; }
    public void setPush_mode(int push_mode) { this.push_mode = push_mode; }
    public int getPlay_mode() { return play_mode; }
    public void setPlay_mode(int play_mode) { this.play_mode = play_mode; }
    public int getPlay_stream_mode() { return play_stream_mode; }
    public void setPlay_stream_mode(int play_stream_mode) { this.play_stream_mode = play_stream_mode; }
    public String getPush_url_turnp() { return push_url_turnp; }
    public void setPush_url_turnp(String push_url_turnp) { this.push_url_turnp = push_url_turnp; }
}
