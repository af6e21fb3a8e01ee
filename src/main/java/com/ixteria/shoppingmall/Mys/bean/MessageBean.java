/*
 * Pairs one Message with an int count; until they are set, the count is zero and the message is
 * null.
 */
package com.ixteria.shoppingmall.Mys.bean;

public class MessageBean {
    private int msgTypeCount;
    private Message message;

    public int getMsgTypeCount() {
        return msgTypeCount;
    }

    public void setMsgTypeCount(int msgTypeCount) {
        this.msgTypeCount = msgTypeCount;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }
}
