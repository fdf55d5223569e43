package com.sysadex.sevennujoom.link.jsonbean;

/**
 * The room's link state from /state: the linked user and the state, -1 when no link runs.
 */
public class LinkState {
    public int userId;
    public int state;
}
