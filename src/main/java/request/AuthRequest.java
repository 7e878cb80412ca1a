/*
 * Holds the authentication fields and turns them into a command 0x0C packet. toPacket writes aid,
 * gdid, userAgent and then appId, and each call takes the next number from PushConnection's shared
 * sequence counter.
 */
package request;

import app.push.Packet;
import app.push.PushConnection;

/**
 * Authentication (command 0x0C); the reply (0x0D) hands out the aid.
 */
public final class AuthRequest {

    public final String aid;
    public final String gdid;
    public final String userAgent;
    public final int appId;

    public AuthRequest(String aid, String gdid, String userAgent, int appId) {
        this.aid = aid;
        this.gdid = gdid;
        this.userAgent = userAgent;
        this.appId = appId;
    }

    public Packet toPacket() {
        // The counter is cast to a byte, so only its low 8 bits are sent, e.g. 256 goes out as 0.
        Packet.PacketBuilder builder = new Packet.PacketBuilder((byte) PushConnection.encryptFlag, (byte) 0x0C,
                (byte) PushConnection.sequence++);
        builder.writeString(aid);
        builder.writeString(gdid);
        builder.writeString(userAgent);
        builder.writeInt(appId, 4);
        return builder.build();
    }

    @Override
    public String toString() {
        return "AuthRequest [aid=" + aid + ", gdid=" + gdid + ", appId=" + appId + "]";
    }
}
