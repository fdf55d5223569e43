package com.sysadex.sevennujoom.union.union.message;

/**
 * 800012: the family finished a task, which gave mas to each member and fas to the family.
 */
public class UnionTaskMessage extends BaseUnionMessage {

    private String taskName;
    public int mas;
    public int fas;

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }
}
