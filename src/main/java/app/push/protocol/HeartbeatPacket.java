/*
 * Builds the client heartbeat frame: aid as a string, then appId as a 4-byte int, under the
 * connection's current encryption flag.
 */
package app.push.protocol;

import app.push.Packet;
import app.push.PushConnection;

/**
 * The heartbeat (command 0x10); the server answers with the interval (0x11).
 */
public final class HeartbeatPacket {

    public final String aid;
    public final int appId;

    public HeartbeatPacket(String aid, int appId) {
        this.aid = aid;
        this.appId = appId;
    }

    public Packet toPacket() {
        // Each build uses the current value of the shared PushConnection.sequence and then
        // increments it, so two builds get different sequence numbers. The byte cast keeps only
        // the low 8 bits.
        Packet.PacketBuilder builder = new Packet.PacketBuilder((byte) PushConnection.encryptFlag, (byte) 0x10,
                (byte) PushConnection.sequence++);
        builder.writeString(aid);
        builder.writeInt(appId, 4);
        return builder.build();
    }

    @Override
    public String toString() {
        return "HeartbeatPacket [aid=" + aid + ", appId=" + appId + "]";
    }
}
