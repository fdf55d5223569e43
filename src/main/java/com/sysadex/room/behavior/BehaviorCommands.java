/*
 * Builds behavior commands as JSON strings of LegacyCmd and sends them to a room through
 * PIiRoomPeer.changeBehavior. Push-style commands set each mode to DEFAULT_MODE + 1 and carry the
 * URL-encoded pushUrl. The play command uses DEFAULT_MODE and no URL. pushUrl is shared static
 * state read whenever a command is built, so it must be set before sending.
 */
package com.sysadex.room.behavior;

import com.alibaba.fastjson.JSON;
import com.sysadex.fission_iroom.PIiRoomPeer;
import com.sysadex.fission_iroom.data.Cmd;
import com.sysadex.fission_iroom.data.LegacyCmd;
import com.sysadex.fission_iroom.data.MergeInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class BehaviorCommands {

    private static final int DEFAULT_MODE = 1;
    //注意 push_url_turnp一定要encode
    public static String pushUrl = "";

    private BehaviorCommands() {

    }

    /**
     * The main user also gets leave_origin_behavior 1. With DEFAULT_MODE at 1, push, play and
     * play-stream modes are each 2. If encoding fails, push_url_turnp is left unset.
     */
    private static LegacyCmd buildLegacyCmd(long userId, boolean isMainUser) {
        LegacyCmd cmd = new LegacyCmd();
        if (isMainUser) {
            cmd.setLeave_origin_behavior(1);
        }
        cmd.setPush_mode(DEFAULT_MODE + 1);
        cmd.setPlay_mode(DEFAULT_MODE + 1);
        cmd.setPlay_stream_mode(DEFAULT_MODE + 1);
        try {
            String encodedPushUrl = URLEncoder.encode(pushUrl, "utf-8");
            cmd.setPush_url_turnp(encodedPushUrl);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return cmd;
    }

    /**
     * 单个用户的行为命令
     *
     * @param isMainUser 是否是主用户,主用户会设置 leave_origin_behavior
     */
    public static void sendBehavior(PIiRoomPeer peer, long userId, boolean isMainUser) {

        //第一个参数是userId
        List<Cmd> cmds = new ArrayList<>();

        cmds.add(new Cmd(userId, JSON.toJSONString(buildLegacyCmd(userId, isMainUser))));

        peer.changeBehavior(false, cmds);
    }

    public static void sendBatchBehavior(PIiRoomPeer peer, long userId,List<Long> userArray) {
    }

    public static void sendMergedBehavior(PIiRoomPeer peer, long target1, long target2, long mergeTarget, boolean isLeft) {


        //合流 两路流
        List<Cmd> cmds = new ArrayList<>();
        // mergeTarget's command is built as the main user and the other target's as non-main. For
        // example, target1 5, target2 9 and mergeTarget 9 give main 9 and other 5.
        cmds.add(new Cmd(mergeTarget, JSON.toJSONString(buildLegacyCmd(mergeTarget, true))));

        long theOther;

        if (mergeTarget==target1) {
            theOther=target2;
        }else {
            theOther=target1;
        }
        cmds.add(new Cmd(theOther, JSON.toJSONString(buildLegacyCmd(theOther, false))));
                // Merge info naming target1 plus both targets is sent only when isLeft is true;
                // otherwise null goes in its place.
                peer.changeBehavior(false, cmds, isLeft ? JSON.toJSONString(new MergeInfo(target1,  Arrays.asList(target1 , target2))) : null, null);
    }


    public static void sendPlayBehavior(PIiRoomPeer peer, long userId) {

        LegacyCmd cmd = new LegacyCmd();
        cmd.setPush_mode(DEFAULT_MODE);
        cmd.setPlay_mode(DEFAULT_MODE);

        List<Cmd> cmds = Collections.singletonList(new Cmd(userId, JSON.toJSONString(cmd)));

        // Sends one command with push and play mode 1 and no push URL.
        peer.changeBehavior(true, cmds);

    }
}
