// Stand-in for iFlytek speech (com.iflytek.cloud MSC, a vendor jar with native libmsc.so, not
// served by a reachable registry; no speech service here): hears how initialising went.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
