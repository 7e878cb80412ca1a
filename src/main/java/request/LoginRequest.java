/*
 * Holds the login fields and turns them into a command 0x0E packet. Each toPacket call consumes
 * one value of PushConnection's shared sequence counter.
 */
package request;

import app.push.Packet;
import app.push.PushConnection;

/**
 * Login (command 0x0E) on the socket that then stays open for pushes; the reply is 0x0F.
 */
public final class LoginRequest {

    public final int appId;
    public final String gdid;
    public final String aid;

    public LoginRequest(int appId, String gdid, String aid) {
        this.appId = appId;
        this.gdid = gdid;
        this.aid = aid;
    }

    public Packet toPacket() {
        Packet.PacketBuilder builder = new Packet.PacketBuilder((byte) PushConnection.encryptFlag, (byte) 0x0E,
                (byte) PushConnection.sequence++);
        // Unlike ConnectRequest and AuthRequest, appId comes first here, ahead of gdid and aid.
        builder.writeInt(appId, 4);
        builder.writeString(gdid);
        builder.writeString(aid);
        return builder.build();
    }

    @Override
    public String toString() {
        return "LoginRequest [appId=" + appId + ", gdid=" + gdid + ", aid=" + aid + "]";
    }
}
