package com.ixteria.shoppingmall.found.bean;

/**
 * Answer to starting or joining a group; state 0 means it worked.
 */
public class PtState {

    private int state;

    public int getState() {
        return state;
    }
}
