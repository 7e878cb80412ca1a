/*
 * Binds a device identifier service and keeps its interface in a shared DeviceIdHolder. On
 * connect, the binder becomes a DeviceIdInterface: the in-process object if one is registered
 * under the descriptor, otherwise a proxy. On disconnect, holder.service is cleared, so readers
 * see null until the next connect.
 */
package device.id;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

import idservice.DeviceIdInterface;

/***
 * <p>ServiceConnection连接</p>
 */
public final class DeviceIdConnection implements ServiceConnection
{
	public final DeviceIdHolder holder;
	
	public DeviceIdConnection(final DeviceIdHolder holder)
	{
		super();
		this.holder = holder;
	}
	
	@Override
	public synchronized void onServiceConnected(final ComponentName name, final IBinder service)
	{
		final DeviceIdInterface deviceId;
		if (service == null)
		{
			deviceId = null;
		}
		else
		{
			// use the local implementation when in the same process, else a remote proxy
			final IInterface local = service.queryLocalInterface("org.repackage.com.zui.deviceidservice.IDeviceidInterface");
			deviceId = local != null && local instanceof DeviceIdInterface
					? (DeviceIdInterface) local
					: new DeviceIdInterface.Transactions.Proxy(service);
		}
		// This replaces any earlier interface. A null binder leaves the holder empty, the same as
		// after a disconnect.
		holder.service = deviceId;
	}
	
	@Override
	public void onServiceDisconnected(final ComponentName name)
	{
		holder.service = null;
	}
}
