package app.push.service;

import app.push.log.Logger2;
import com.sina.push.spns.service.SinaPushService;

/**
 * Runnable wrapper so the service can be stopped from a posted task; the two log lines bracket the
 * stopSelf call.
 */
public final class ServiceStopper implements Runnable {

		/** The service. */
		public final SinaPushService service;

		/**
		 * Instantiates a new service stopper.
		 *
		 * @param service
		 *            the service
		 */
		public ServiceStopper(SinaPushService service) {
			this.service = service;
		}

		@Override
		public final void run() {
			Logger2.error("before stopself");
			service.stopSelf();
			Logger2.error("after stopself");
		}
	}
