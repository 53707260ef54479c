/*
 * Persisted charging schedule mapped by ORMLite to the charge_task table: each @DatabaseField
 * becomes a column and taskId is the primary key. Code builds rows with the id-only constructor
 * and fills them through setters. ORMLite builds them through the empty constructor when it reads
 * them back.
 */
package com.weltetia.mobile.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 预约充电任务（1 到 3），保存在本地数据库，时间为毫秒
 */
@DatabaseTable(tableName = "charge_task")
public class ChargeTask {

    /**
     * Primary key column, so two tasks with the same id cannot both be stored as separate rows.
     */
    @DatabaseField(id = true)
    private int taskId;

    @DatabaseField
    private long startTime;

    @DatabaseField
    private long endTime;

    /**
     * Stored alongside the raw times and never derived from them here, so any change to startTime
     * or endTime must update this text as well.
     */
    @DatabaseField
    private String startEndString;

    @DatabaseField
    private boolean onOff;

    /**
     * ORMLite needs a no-argument constructor to instantiate the rows it reads from the table.
     */
    public ChargeTask() {
    }

    public ChargeTask(int taskId) {
        this.taskId = taskId;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getStartEndString() {
        return startEndString;
    }

    public void setStartEndString(String startEndString) {
        this.startEndString = startEndString;
    }

    public boolean isOnOff() {
        return onOff;
    }

    public void setOnOff(boolean onOff) {
        this.onOff = onOff;
    }
}
