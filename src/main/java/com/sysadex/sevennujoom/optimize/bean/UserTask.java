/*
 * One task's id, schedule value and state as plain int fields.
 */
package com.sysadex.sevennujoom.optimize.bean;

public class UserTask {
    public int taskId;
    public int schedule;
    public int state;
}
