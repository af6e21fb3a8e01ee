// Stand-in for iFlytek speech (com.iflytek.cloud MSC, a vendor jar with native libmsc.so, not
// served by a reachable registry; the speech service itself can't be had): result codes.
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
}
