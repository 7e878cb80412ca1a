package app.push.dialog;

import com.sina.push.spns.service.SinaPushService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the pushes the service handles itself (ProcessRunnable), one after another.
 */
public final class ProcessExecutor {

    public final SinaPushService service;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public ProcessExecutor(SinaPushService service) {
        this.service = service;
    }
}
