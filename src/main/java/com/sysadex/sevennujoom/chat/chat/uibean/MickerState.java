package com.sysadex.sevennujoom.chat.chat.uibean;

/**
 * One mic seat of the room. curState: -1 closed, 1 open and free, 2 taken. Two states stand for
 * the same seat when their micId is the same.
 */
public class MickerState {
    public int micId;
    public int curState;
    public String userId;
    public String userName;
    public String userPic;
    public int vip;
    public int headgearId;
    public int shineSign;

    public MickerState() {
    }

    public MickerState(int curState) {
        this.curState = curState;
    }

    public boolean occupied() {
        return curState == 2;
    }

    public boolean close() {
        return curState == -1;
    }

    public boolean open() {
        return curState == 1;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MickerState && ((MickerState) o).micId == micId;
    }

    @Override
    public int hashCode() {
        return micId;
    }
}
