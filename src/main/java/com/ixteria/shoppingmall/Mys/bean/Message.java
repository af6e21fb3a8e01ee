package com.ixteria.shoppingmall.Mys.bean;

/**
 * 消息详情. msgType 0 parking, 1 group buy, 2 system notice; poiId is the spot a parking message points at.
 */
public class Message {
    private int msgType;
    private int msgSubType;
    private String msgTitle;
    private String msgContent;
    private String createTime;
    private String poiDetail;
    private String poiId;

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

    public String getPoiDetail() {
        return poiDetail;
    }

    public String getPoiId() {
        return poiId;
    }
}
