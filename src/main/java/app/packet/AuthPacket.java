/*
 * Holds an authentication reply (result code, aid, close flag, gateway host and port) on
 * BasePacket, built with the fixed arguments 5 and 0.
 */
package app.packet;

import app.base.BasePacket;

public final class AuthPacket extends BasePacket {
    public int result;

    public String aid;
    public int close;
    public String gatewayIp;
    public int gatewayPort;

    public AuthPacket() {
        super(5, 0);
    }

    public void setResult(int result) {
        this.result = result;
    }
    
    @Override
    public final String toString() {
        // gatewayAddr=null is fixed text, not a field.
        return "AuthPacket [result=" + result + ", aid=" + aid + ", close=" + close
                + ", gatewayIp=" + gatewayIp + ", gatewayPort=" + gatewayPort
                + ", gatewayAddr=null]";
    }
    
}
