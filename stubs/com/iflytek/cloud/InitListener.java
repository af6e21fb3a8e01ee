// Stand-in for iFlytek speech (com.iflytek.cloud MSC, a vendor jar with native libmsc.so, not
// served by a reachable registry; the speech service itself can't be had): told the result of initialising a synthesizer.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
