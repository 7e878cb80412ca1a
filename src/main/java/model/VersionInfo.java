package model;

/**
 * The protocol version sent in the handshake.
 */
public final class VersionInfo {

    public final int version = 0;

    @Override
    public String toString() {
        return "VersionInfo [version=" + version + "]";
    }
}
