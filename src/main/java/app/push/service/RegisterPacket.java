package app.push.service;

import android.os.Bundle;

/**
 * A client registering (type 1) or unregistering (type 2) with the push service.
 */
public final class RegisterPacket extends ServiceMessage {

    @Override
    public final Bundle toBundle() {
        bundle.putString("appid", appId);
        bundle.putInt("type", messageType);
        return bundle;
    }
}
