package app.push.task;

import app.push.log.Logger2;

import core.PushServiceContext;

/**
 * Runs the session's steps one after another. After a failed step it waits before the next try.
 * Mode 1 is the socket task; mode 4, the HTTP push task, has no address and ends at once.
 */
public final class PushTaskRunnable implements Runnable {

    /** ms to wait after a failed step */
    public static long retryWait = 5000L;

    public final PushServiceContext context;
    public final int mode;

    public PushTaskRunnable(PushServiceContext context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (mode != 1) {
            Logger2.info("PushTask mode " + mode + " has no server");
            return;
        }
        try {
            while (context.running && !Thread.currentThread().isInterrupted()) {
                int code = context.session.state.run();
                Logger2.info("PushTask step result " + code);
                if (code != 0) {
                    Thread.sleep(retryWait);
                }
            }
        } catch (InterruptedException e) {
            Logger2.info("PushTask interrupted");
        }
    }
}
