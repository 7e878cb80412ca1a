package device;

/**
 * The device's identifying values read for the push device id; also the lock around them.
 */
public final class AppConfig {
    public String mac;
    public String serial;
    public String androidId;
    public String model;
}
