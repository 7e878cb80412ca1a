/*
 * Event that wraps a received push data packet so that observers can read it.
 */
package push.client;

import com.sina.push.spns.response.PushDataPacket;

public final class PacketEvent implements Event<PushDataPacket>
{
	public final PushDataPacket packet;
	
	public PacketEvent(final PushDataPacket packet)
	{
		this.packet = packet;
	}
}
