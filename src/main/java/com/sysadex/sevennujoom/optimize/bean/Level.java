package com.sysadex.sevennujoom.optimize.bean;

/**
 * One level of the static level tables: s is the score the level starts at.
 */
public class Level {
    public int level;
    public long s;
}
