package com.ixteria.shoppingmall.Mys.bean;

import java.io.Serializable;

/**
 * A message category opened from the message list: its title and msgType (0 parking, 1 group buy,
 * 2 system notice).
 */
public class MessageCategory implements Serializable {
    private String title;
    private int type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
