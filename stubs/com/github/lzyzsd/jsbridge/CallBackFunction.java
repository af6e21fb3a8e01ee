// Stand-in for JsBridge (com.github.lzyzsd:jsbridge, not served by a reachable registry): answers a
// page's call with data for its response callback.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
