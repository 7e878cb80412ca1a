package core;

import com.sina.push.spns.service.SinaPushService;

/**
 * What one run of the push task works with; running is cleared to end it.
 */
public final class PushServiceContext {

    public final SinaPushService service;
    public final PushSession session;
    public Thread thread;
    public volatile boolean running = true;

    public PushServiceContext(SinaPushService service, PushSession session) {
        this.service = service;
        this.session = session;
    }
}
