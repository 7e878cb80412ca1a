/*
 * Mutable state shared with DeviceIdConnection: the context, the connected service interface and
 * the connection object.
 */
package device.id;

import android.content.Context;

import idservice.DeviceIdInterface;

public final class DeviceIdHolder
{
	public DeviceIdHolder()
	{
		super();
	}
	
	public Context context = null;
	public DeviceIdInterface service;
	public DeviceIdConnection connection;
}
