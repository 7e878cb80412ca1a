package report;

import android.content.Context;

/**
 * The push service's statistics reporter; it keeps the service's context.
 */
public final class Reporter {

    public final Context context;

    public Reporter(Context context) {
        this.context = context;
    }
}
