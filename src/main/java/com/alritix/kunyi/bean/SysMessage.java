/*
 * Data holder for one message about a moment: its id, the moment's id, text, sender name and
 * picture, time, and a checked flag used when picking messages to delete. The flag exists only in
 * this object and starts false.
 */
package com.alritix.kunyi.bean;

/**
 * A message to the user about one of the moments.
 */
public class SysMessage {
    /**
     * Message id, distinct from the moment id in dynamicId.
     */
    private int id;
    /** 相关动态 */
    private int dynamicId;
    private String content;
    private String fromUserName;
    private String fromUserHeadPic;
    /**
     * Time as a long, with no unit conversion here.
     */
    private long addTime;
    /** 本地勾选状态 (删除用) */
    private boolean checked;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Links the message to a moment by id only; the moment itself is not held.
     */
    public int getDynamicId() {
        return dynamicId;
    }

    public void setDynamicId(int dynamicId) {
        this.dynamicId = dynamicId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public String getFromUserHeadPic() {
        return fromUserHeadPic;
    }

    public void setFromUserHeadPic(String fromUserHeadPic) {
        this.fromUserHeadPic = fromUserHeadPic;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
