/*
 * Holds the fields of the first gateway request and turns them into a command 0x0A packet. The
 * layout is the same as AuthRequest's with gsid added after appId. Each toPacket call takes and
 * advances PushConnection's shared sequence counter.
 */
package request;

import app.push.Packet;
import app.push.PushConnection;

/**
 * The first request on the gateway (command 0x0A); the reply (0x0B) names the next server.
 */
public final class ConnectRequest {

    public final String aid;
    public final String gdid;
    public final String userAgent;
    public final int appId;
    public final String gsid;

    public ConnectRequest(String aid, String gdid, String userAgent, int appId, String gsid) {
        this.aid = aid;
        this.gdid = gdid;
        this.userAgent = userAgent;
        this.appId = appId;
        this.gsid = gsid;
    }

    public Packet toPacket() {
        // The post-increment hands this packet the current value, and the byte cast keeps only its
        // low 8 bits.
        Packet.PacketBuilder builder = new Packet.PacketBuilder((byte) PushConnection.encryptFlag, (byte) 0x0A,
                (byte) PushConnection.sequence++);
        builder.writeString(aid);
        builder.writeString(gdid);
        builder.writeString(userAgent);
        builder.writeInt(appId, 4);
        // gsid is written last, so its place in the payload comes after the 4-wide appId.
        builder.writeString(gsid);
        return builder.build();
    }

    @Override
    public String toString() {
        return "ConnectRequest [aid=" + aid + ", gdid=" + gdid + ", appId=" + appId + "]";
    }
}
