/*
 * Bundles a reply with a result code, status code and message, dext, reconnect wait, aid, connect
 * type and a list of PushMsgPacket entries; unlike the other packets it does not extend
 * BasePacket.
 */
package app.packet;

import java.util.ArrayList;

public final class HttpPushMsgPacket {
    public int result;
    /**
     * The reference is final, so callers add to this one list rather than replace it.
     */
    public final ArrayList<PushMsgPacket> messages = new ArrayList<PushMsgPacket>();
    public int code;
    public String msg;
    public String dext;
    public int reconnectWait;
    public int messageCount;
    public String aid;
    public int connectType;

    public void setResult(int result) {
        this.result = result;
    }
    
    @Override
    public final String toString() {
        StringBuilder b = new StringBuilder("HttpPushMsgPacket = result:");
        b.append(result);
        b.append(" code:");
        b.append(code);
        b.append(" msg:");
        b.append(msg);
        b.append(" dext:");
        b.append(dext);
        b.append(" reconnectWait:");
        b.append(reconnectWait);
        b.append(" aid:");
        b.append(aid);
        b.append(" connectType:");
        b.append(connectType);
        b.append(" messageCount:");
        b.append(messageCount);
        // Each entry appends " msg:(msgid:… msgData:…)", so an empty list adds nothing after
        // messageCount.
        int i = 0;
        while(i < messages.size()) {
            PushMsgPacket m = messages.get(i);
            b.append(" msg:(");
            b.append("msgid:");
            b.append(m.msgId);
            b.append(" msgData:");
            b.append(m.msgData);
            b.append(")");
            i++;
        }
        return b.toString();
    }
}
