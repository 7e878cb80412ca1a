/*
 * Holds one pushed message (its id, its data string and a feedBack value); HttpPushMsgPacket keeps
 * a list of these.
 */
package app.packet;

import app.base.BasePacket;

public final class PushMsgPacket extends BasePacket {
    public String msgId;
    public int feedBack;
    public String msgData;

    public PushMsgPacket() {
        super(5, 0);
    }

    
    @Override
    public final String toString() {
        return "PushMsgPacket = feedBack:" + feedBack + " msgID:" + msgId + " msgData:" + msgData;
    }
    
}
