/*
 * One task row. MaleTaskV4Adapter reads the texts and status; all fields are strings.
 */
package com.melrivex.ka.bean;

/**
 * A task row: type, status ("0" to do, "1" done and unclaimed, "2" claimed) and its texts.
 */
public class TaskV4Bean {

    private String type;
    /**
     * Compared as a string, so a null or unknown value shows the to-do label and leaves the button
     * enabled.
     */
    private String status;
    private String title;
    private String desc;
    private String reward;

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getReward() {
        return reward;
    }
}
