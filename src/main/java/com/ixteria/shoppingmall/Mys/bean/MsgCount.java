/*
 * Yielded by UserApi.getMsgCount; it is the type DressView.showMsgCount takes.
 */
package com.ixteria.shoppingmall.Mys.bean;

/**
 * 未读消息数量
 */
public class MsgCount {
    private int count;

    public int getCount() {
        return count;
    }
}
