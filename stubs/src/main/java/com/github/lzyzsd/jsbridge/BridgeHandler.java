/*
 * Stand-in for com.github.lzyzsd:JsBridge (not served): the handler interface that JS calls reach.
 */
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
