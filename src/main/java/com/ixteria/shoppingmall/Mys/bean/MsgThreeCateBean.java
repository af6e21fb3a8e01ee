package com.ixteria.shoppingmall.Mys.bean;

import java.util.List;

/**
 * One page of messages of one type.
 */
public class MsgThreeCateBean {
    private List<CarLotItem> userMessage;

    public List<CarLotItem> getUserMessage() {
        return userMessage;
    }
}
