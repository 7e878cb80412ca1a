package core;

/**
 * The app id the push service runs for, set when it starts.
 */
public final class SdkState {
    public static volatile String appId;
}
