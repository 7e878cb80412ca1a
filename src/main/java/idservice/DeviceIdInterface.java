package idservice;

import android.os.IBinder;
import android.os.IInterface;

/**
 * The device-id (OAID) service's interface, as its binder is reached from another process.
 */
public interface DeviceIdInterface extends IInterface {

    final class Transactions {
        public static final class Proxy implements DeviceIdInterface {
            private final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
