package app.base;

/**
 * A packet read from the push socket; label names its command (for example "PushMsg").
 */
public class BasePacket {

    public String label;
    public final int type;
    public final int version;

    public BasePacket(int type, int version) {
        this.type = type;
        this.version = version;
    }
}
