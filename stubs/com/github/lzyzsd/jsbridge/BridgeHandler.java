// Stand-in for JsBridge (com.github.lzyzsd:jsbridge, not served by a reachable registry): a Java
// handler that a page calls by name through BridgeWebView.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
