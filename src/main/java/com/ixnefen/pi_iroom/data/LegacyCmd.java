/*
 * Holds one command's settings and builds preset commands, which the list builders turn into JSON
 * through the given JsonConverter and pair with room ids as Cmd objects. Each of the four presets
 * (viewer, join, leave, destroy) starts from a fresh instance. Each sets only push mode, play
 * mode, play stream mode, the destroy flag, force start and, except for destroy, leave origin
 * behavior. Every other field keeps its Java default of null or zero. A role of 2 picks the join
 * preset and any other role the viewer preset. No state is shared between calls, so each Cmd gets
 * its own serialized string.
 */
package com.ixnefen.pi_iroom.data;

import com.ixnefen.pi_iroom.api.JsonConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Mutable bean with getters and setters for every field; no preset sets push_config, the two
 * target lists, the three URL or domain strings, or targets_filter_mode.
 */
public class LegacyCmd {
    private boolean destroy_room;

    private PushTargetConfig push_config;
    private int push_mode;
    private List<CmdTarget> push_targets;

    private int play_mode;
    private List<CmdTarget> play_targets;

    private boolean force_start;

    private int play_stream_mode;

    private String trans_seg_domain;

    private String push_url_turnp;

    private String cdn_play_url;

    private int leave_origin_behavior;

    private int targets_filter_mode;

    /**
     * Viewer preset: push mode 1, play mode 2, play stream mode 1, leave origin behavior 0. It is
     * the only preset with play stream mode 1.
     */
    public static LegacyCmd changeViewerCmd() {
        LegacyCmd cmd = new LegacyCmd();
        cmd.setPush_mode(1);
        cmd.setPlay_mode(2);
        cmd.setDestroy_room(false);
        cmd.setPlay_stream_mode(1);
        cmd.setLeave_origin_behavior(0);
        cmd.setForce_start(false);
        return cmd;
    }

    /**
     * Builds one Cmd per room in list order. For each room it picks the join preset with leave
     * origin behavior 0 when role is 2, and the viewer preset otherwise. An empty list gives an
     * empty result.
     */
    public static List<Cmd> createChangeRoleCmds(List<String> roomList, int role, JsonConverter converter) {
        List<Cmd> cmds = new ArrayList<>();
        for (String room : roomList) {
            String strCmd = role == 2 ? converter.legacyCmdToJson(LegacyCmd.joiniRoomCmd(0)) : converter.legacyCmdToJson(LegacyCmd.changeViewerCmd());
            cmds.add(new Cmd(room, strCmd));
        }
        return cmds;
    }

    /**
     * The first room is handled apart. With role 2 it gets the join preset with leave origin
     * behavior 1 when updateLastToPull is true and 0 otherwise, while later rooms always get 0.
     * Example: rooms {a, b}, role 2, updateLastToPull true gives a behavior 1 and b behavior 0.
     * The array needs at least one element, since rooms[0] is read unconditionally and an empty
     * array throws ArrayIndexOutOfBoundsException.
     */
    public static List<Cmd> createJoinCmds(String[] rooms, int role, boolean updateLastToPull, JsonConverter converter) {
        List<Cmd> cmds = new ArrayList<>();
        if (role == 2) {
            cmds.add(
                    new Cmd(
                            rooms[0],
                            converter.legacyCmdToJson(LegacyCmd.joiniRoomCmd(updateLastToPull ? 1 : 0))
                    )
            );
        } else {
            cmds.add(new Cmd(rooms[0], converter.legacyCmdToJson(LegacyCmd.changeViewerCmd())));
        }
        for (int i = 1; i < rooms.length; i++) {
            String strCmd = role == 2 ? converter.legacyCmdToJson(LegacyCmd.joiniRoomCmd(0)) : converter.legacyCmdToJson(LegacyCmd.changeViewerCmd());
            cmds.add(new Cmd(rooms[i], strCmd));
        }
        return cmds;
    }

    /**
     * Gives every room the same leave preset, each serialized separately; an empty array yields an
     * empty list.
     */
    public static List<Cmd> createLeaveCmds(String[] rooms, JsonConverter converter) {
        List<Cmd> cmds = new ArrayList<>();
        for (int i = 0; i < rooms.length; i++) {
            cmds.add(new Cmd(rooms[i], converter.legacyCmdToJson(LegacyCmd.leaveiRoomCmd())));
        }
        return cmds;
    }

    /**
     * Destroy preset: matches the leave preset except that destroy_room is true; leave origin
     * behavior is not set and stays at its default of 0.
     */
    public static LegacyCmd destroyiRoomCmd() {
        LegacyCmd cmd = new LegacyCmd();
        cmd.setPush_mode(1);
        cmd.setPlay_mode(1);
        cmd.setPlay_stream_mode(2);
        cmd.setForce_start(false);

        cmd.setDestroy_room(true);
        return cmd;
    }

    /**
     * Join preset: push and play mode both 2, play stream mode 2, with the caller's leave origin
     * behavior; createJoinCmds passes 1 or 0.
     */
    public static LegacyCmd joiniRoomCmd(int leaveOriginBehavior) {
        LegacyCmd cmd = new LegacyCmd();
        cmd.setPush_mode(2);
        cmd.setPlay_mode(2);
        cmd.setDestroy_room(false);
        cmd.setLeave_origin_behavior(leaveOriginBehavior);
        cmd.setForce_start(false);
        cmd.setPlay_stream_mode(2);
        return cmd;
    }

    public static LegacyCmd leaveiRoomCmd() {
        LegacyCmd cmd = new LegacyCmd();
        cmd.setPush_mode(1);
        cmd.setPlay_mode(1);
        cmd.setDestroy_room(false);
        cmd.setPlay_stream_mode(2);
        cmd.setLeave_origin_behavior(0);
        cmd.setForce_start(false);
        return cmd;
    }

    public String getCdn_play_url() {
        return cdn_play_url;
    }

    public int getLeave_origin_behavior() {
        return leave_origin_behavior;
    }

    public int getPlay_mode() {
        return play_mode;
    }

    public int getPlay_stream_mode() {
        return play_stream_mode;
    }

    public List<CmdTarget> getPlay_targets() {
        return play_targets;
    }

    public PushTargetConfig getPush_config() {
        return push_config;
    }

    public int getPush_mode() {
        return push_mode;
    }

    public List<CmdTarget> getPush_targets() {
        return push_targets;
    }

    public String getPush_url_turnp() {
        return push_url_turnp;
    }

    public int getTargets_filter_mode() {
        return targets_filter_mode;
    }

    public String getTrans_seg_domain() {
        return trans_seg_domain;
    }

    public boolean isDestroy_room() {
        return destroy_room;
    }

    public boolean isForce_start() {
        return force_start;
    }

    public void setCdn_play_url(String cdn_play_url) {
        this.cdn_play_url = cdn_play_url;
    }

    public void setDestroy_room(boolean destroy_room) {
        this.destroy_room = destroy_room;
    }

    public void setForce_start(boolean force_start) {
        this.force_start = force_start;
    }

    public void setLeave_origin_behavior(int leave_origin_behavior) {
        this.leave_origin_behavior = leave_origin_behavior;
    }

    public void setPlay_mode(int play_mode) {
        this.play_mode = play_mode;
    }

    public void setPlay_stream_mode(int play_stream_mode) {
        this.play_stream_mode = play_stream_mode;
    }

    public void setPlay_targets(List<CmdTarget> play_targets) {
        this.play_targets = play_targets;
    }

    public void setPush_config(PushTargetConfig push_config) {
        this.push_config = push_config;
    }

    public void setPush_mode(int push_mode) {
        this.push_mode = push_mode;
    }

    public void setPush_targets(List<CmdTarget> push_targets) {
        this.push_targets = push_targets;
    }

    public void setPush_url_turnp(String push_url_turnp) {
        this.push_url_turnp = push_url_turnp;
    }

    public void setTargets_filter_mode(int targets_filter_mode) {
        this.targets_filter_mode = targets_filter_mode;
    }

    public void setTrans_seg_domain(String trans_seg_domain) {
        this.trans_seg_domain = trans_seg_domain;
    }

    @Override
    public String toString() {
        return "LegacyCmd{" +
                "destroy_room=" + destroy_room +
                ", push_config=" + push_config +
                ", push_mode=" + push_mode +
                ", push_targets=" + push_targets +
                ", play_mode=" + play_mode +
                ", play_targets=" + play_targets +
                ", force_start=" + force_start +
                ", play_stream_mode=" + play_stream_mode +
                ", trans_seg_domain='" + trans_seg_domain + '\'' +
                ", push_url_turnp='" + push_url_turnp + '\'' +
                ", cdn_play_url='" + cdn_play_url + '\'' +
                ", leave_origin_behavior=" + leave_origin_behavior +
                ", targets_filter_mode=" + targets_filter_mode +
                '}';
    }
}
