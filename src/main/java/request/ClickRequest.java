package request;

import app.push.Packet;
import app.push.PushConnection;

/**
 * A click on a push's notification (command 0x16); the reply (0x17) tells whether to send it again.
 */
public final class ClickRequest {

    public final String msgId;
    public final String aid;
    public final int time;

    public ClickRequest(String msgId, String aid, int time) {
        this.msgId = msgId;
        this.aid = aid;
        this.time = time;
    }

    public Packet toPacket() {
        Packet.PacketBuilder builder = new Packet.PacketBuilder((byte) PushConnection.encryptFlag, (byte) 0x16,
                (byte) PushConnection.sequence++);
        builder.writeString(msgId);
        builder.writeString(aid);
        builder.writeInt(time, 4);
        return builder.build();
    }

    @Override
    public String toString() {
        return "ClickRequest [msgId=" + msgId + ", aid=" + aid + ", time=" + time + "]";
    }
}
