/*
 * Stand-in for com.github.lzyzsd:JsBridge (not served): the answer callback handed to a
 * BridgeHandler.
 */
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
