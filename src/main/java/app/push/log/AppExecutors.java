/*
 * Holds two shared static executors: one background thread that runs queued tasks in order, and a
 * handler that posts work to the main looper.
 */
package app.push.log;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AppExecutors {
  public static final ExecutorService executor = Executors.newSingleThreadExecutor();
  public static final Handler mainHandler = new Handler(Looper.getMainLooper());
}
