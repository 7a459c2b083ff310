package com.rensanix.loong.module.mine.model.bean;

import java.io.Serializable;

/**
 * One message of the message centre (getUserMessageList). notifyType routes a tap and params holds
 * the JSON of its target; isRead 1 is read, userId 0 a broadcast.
 */
public class MsgInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String taskId;
    private int userId;
    private String title;
    private String text;
    private long createTime;
    private int isRead;
    private int notifyType;
    private String params;
    private String activityPhotos;

    public String getTaskId() {
        return taskId;
    }

    public int getUserId() {
        return userId;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public int getNotifyType() {
        return notifyType;
    }

    public String getParams() {
        return params;
    }

    public String getActivityPhotos() {
        return activityPhotos;
    }
}
