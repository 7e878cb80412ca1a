package app.push.service;

import android.os.Bundle;

/**
 * A message between the push service and its clients; messageType is the Messenger's what.
 */
public abstract class ServiceMessage {

    public String appId;
    public int messageType;
    public int retryCount = 0;
    public final Bundle bundle = new Bundle();

    public abstract Bundle toBundle();
}
