/*
 * Runs at most one push task thread per manager. start builds a new PushSession and
 * PushServiceContext and runs a PushTaskRunnable on a thread named Push-task, unless the current
 * context is still running on a live thread. stop clears the running flag, interrupts that thread
 * and closes the session's connection. Both methods are synchronized on the manager, so a start
 * and a stop never interleave.
 */
package keepalive;

import app.push.log.Logger2;
import app.push.task.PushTaskRunnable;

import com.sina.push.spns.service.SinaPushService;

import core.PushServiceContext;
import core.PushSession;

/**
 * Keeps one push task running for the service; start does nothing while one runs.
 */
public final class KeepAliveManager {

    public final SinaPushService service;
    public PushSession session;
    public PushServiceContext serviceContext;

    public KeepAliveManager(SinaPushService service) {
        this.service = service;
    }

    public synchronized void start() {
        // A context that stop has flagged, or whose thread has ended, is replaced, so a start
        // after stop gets a fresh session.
        if (serviceContext != null && serviceContext.running && serviceContext.thread != null
                && serviceContext.thread.isAlive()) {
            return;
        }
        Logger2.info("KeepAliveManager start");
        session = new PushSession(service);
        serviceContext = new PushServiceContext(service, session);
        serviceContext.thread = new Thread(new PushTaskRunnable(serviceContext, 1));
        serviceContext.thread.setName("Push-task");
        serviceContext.thread.start();
    }

    public synchronized void stop() {
        Logger2.info("KeepAliveManager stop");
        if (serviceContext != null) {
            serviceContext.running = false;
            if (serviceContext.thread != null) {
                serviceContext.thread.interrupt();
            }
        }
        // stop leaves the old context and session in the fields; the next start replaces both.
        if (session != null && session.connection != null) {
            session.connection.close();
        }
    }
}
