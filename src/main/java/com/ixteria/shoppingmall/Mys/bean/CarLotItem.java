/*
 * Read-only, with getters and no setters. Instances arrive in MsgThreeCateBean's userMessage list,
 * one page of one message type, which is what CarLotView.showUserMessage takes. createTime stays
 * as the server's string.
 */
package com.ixteria.shoppingmall.Mys.bean;

/**
 * One message of a category list. state 0 read, 1 unread.
 */
public class CarLotItem {
    private String id;
    private int msgType;
    private int msgSubType;
    private String msgTitle;
    private String msgContent;
    private String createTime;
    private int state;

    public String getId() {
        return id;
    }

    public int getMsgType() {
        return msgType;
    }

    public int getMsgSubType() {
        return msgSubType;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getState() {
        return state;
    }
}
