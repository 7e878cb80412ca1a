/*
 * Holds a connect reply: result code, server IP and port, needAuth and close, all public fields
 * set by callers.
 */
package app.packet;

import app.base.BasePacket;

public final class ConnectPacket extends BasePacket {

    public int result;
    public String serverIp;
    public int serverPort;
    public int needAuth;
    public int close;

    public ConnectPacket() {
        super(5, 0);
    }

    public void setResult(int result) {
        this.result = result;
    }

    @Override
    public final String toString() {
        // protocolVersion and serverAddr are fixed text that always print null; neither is a
        // field.
        return "ConnectPacket [result=" + result
                + ", protocolVersion=null, needAuth=" + needAuth
                + ", serverAddr=null, close=" + close
                + ", serverIp=" + serverIp + ", serverPort=" + serverPort + "]";
    }
}
