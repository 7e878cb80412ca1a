/*
 * Carries a result code and the id of a clicked message, with a one-line toString for display.
 */
package app.packet;

import app.base.BasePacket;

public final class ClickMsgPacket extends BasePacket {
    public int result;
    public String msgId;

    public ClickMsgPacket() {
        super(5, 0);
    }

    public void setResult(int result) {
        this.result = result;
    }
    
    @Override
    public final String toString() {
        return "ClickMsgPacket = result:" + result + " msgID:" + msgId;
    }
    
}
