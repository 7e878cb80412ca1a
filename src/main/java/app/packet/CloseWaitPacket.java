/*
 * Holds three integers (closeWait, reconnectWait and reason) set directly by callers; toString
 * joins them as name:value pairs separated by semicolons.
 */
package app.packet;

import app.base.BasePacket;

public final class CloseWaitPacket extends BasePacket {
	
	public int closeWait;
	public int reconnectWait;
	public int reason;

    public CloseWaitPacket() {
        super(5, 0);
    }

    @Override
    public final String toString() {
        return "[closeWait:" + closeWait + "; "
                + "reconnectWait:" + reconnectWait + "; "
                + "reason:" + reason + "]";
    }
}
