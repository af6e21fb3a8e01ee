package com.ixteria.shoppingmall.Mys.bean;

/**
 * Payload of a Getui transmission message.
 */
public class GeTuiMessage {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
