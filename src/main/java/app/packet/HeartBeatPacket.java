/*
 * Carries a single heartBeatTime value on BasePacket, built with the fixed arguments 5 and 0.
 */
package app.packet;

import app.base.BasePacket;

public final class HeartBeatPacket extends BasePacket {
    public int heartBeatTime;

    public HeartBeatPacket() {
        super(5, 0);
    }
    
    @Override
    public final String toString() {
        return "HeartBeatPacket [heartBeatTime=" + heartBeatTime + "]";
    }
}
