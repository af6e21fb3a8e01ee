// Stand-in for the Getui push SDK (com.igexin.sdk, not served by a reachable registry; the push
// service itself can't be had): the result of a command, told apart by its action code.
package com.igexin.sdk.message;

import java.io.Serializable;

public class GTCmdMessage implements Serializable {
    private final int action;

    public GTCmdMessage(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
