// Stand-in for iFlytek speech (com.iflytek.cloud MSC, a vendor jar with native libmsc.so, not
// served by a reachable registry; no speech service here): result codes.
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
}
