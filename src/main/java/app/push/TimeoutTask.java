/*
 * Timer task that closes its PushConnection when it fires, ending a read blocked in
 * sendWithTimeout after the ten-second deadline.
 */
package app.push;

import app.push.log.Logger2;

import java.util.TimerTask;

public final class TimeoutTask extends TimerTask {
        public final PushConnection connection;

        public TimeoutTask(PushConnection pushConnection) {
            this.connection = pushConnection;
        }

        @Override
        public final void run() {
            Logger2.verbose("TimerTask run");
            this.connection.close();
        }
    };
