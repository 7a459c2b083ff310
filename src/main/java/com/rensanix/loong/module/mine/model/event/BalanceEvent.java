/*
 * Mutable event value holding an int type, start and end time strings and a flag for showing a
 * dialog. Each field has a getter and a setter.
 */
package com.rensanix.loong.module.mine.model.event;

public class BalanceEvent {

    private int type;
    private String startTime;
    private String endTime;
    private boolean isShowDialog;


    /**
     * Leaves isShowDialog at its Java default, false. Use the four-argument constructor to set it
     * at creation.
     */
    public BalanceEvent(int type, String startTime, String endTime) {
        this.type = type;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public BalanceEvent(int type, String startTime, String endTime, boolean isShowDialog) {
        this.type = type;
        this.startTime = startTime;
        this.endTime = endTime;
        this.isShowDialog = isShowDialog;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getType() {
        return type;
    }

    public boolean isShowDialog() {
        return isShowDialog;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setShowDialog(boolean showDialog) {
        isShowDialog = showDialog;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setType(int type) {
        this.type = type;
    }
}
