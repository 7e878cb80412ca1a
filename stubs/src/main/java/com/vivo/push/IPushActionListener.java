/*
 * Stand-in for vivo Push's IPushActionListener (not served): the state callback of turnOnPush.
 */
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
