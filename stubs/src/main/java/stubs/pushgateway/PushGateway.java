/*
 * Stand-in for the app's own socket push gateway (SPNS): a small TCP server on loopback that speaks the
 * protocol the app's push service uses. A frame is varlen(L) then L bytes: flag, cmd, seq, body. It answers
 * the version handshake in plain mode (0x00 -> 0x02), connect (0x0A -> 0x0B), auth (0x0C -> 0x0D, hands out
 * the aid), login (0x0E -> 0x0F, then the heartbeat interval 0x11), heartbeat (0x10 -> 0x11), the ack of a
 * push (0x12), a click (0x16 -> 0x17) and a business upload (0x1B). It pushes messages (0x13) and
 * disconnects (0x14) to a logged-in device by its aid. Each next hop it names is its own address.
 */
package stubs.pushgateway;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PushGateway {

    /** An ack (0x12) or a click (0x16) the device sent: the message id and the device's aid. */
    public record Feedback(String msgId, String aid) {
    }

    private final int requestedPort;
    private ServerSocket server;
    private volatile int heartbeatSeconds = 240;
    private int nextAid = 1;
    private int nextMsg = 1;
    /** gdid -> aid handed out at auth */
    private final Map<String, String> aids = new HashMap<>();
    /** aid -> the open login socket */
    private final Map<String, Link> online = new HashMap<>();
    private final List<Feedback> acks = new ArrayList<>();
    private final List<Feedback> clicks = new ArrayList<>();
    private final List<byte[]> uploads = new ArrayList<>();
    private int heartbeats;
    private int logins;

    /** One device socket; its appId is known after login. */
    private final class Link {
        final Socket socket;
        final OutputStream out;
        int seq;
        int appId;

        Link(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        /** Writes one frame in a single write, as the client reads a frame's first bytes in one read. */
        synchronized void send(int cmd, byte[] body) throws IOException {
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            frame.write(0);
            frame.write(cmd);
            frame.write(seq++);
            frame.write(body);
            byte[] inner = frame.toByteArray();
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            all.write(varlen(inner.length));
            all.write(inner);
            out.write(all.toByteArray());
            out.flush();
        }
    }

    public PushGateway(int port) {
        this.requestedPort = port;
    }

    public synchronized void start() throws IOException {
        server = new ServerSocket(requestedPort, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    Thread t = new Thread(() -> serve(s), "push-gateway-link");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "push-gateway");
        accept.setDaemon(true);
        accept.start();
    }

    public synchronized void stop() throws IOException {
        if (server != null) server.close();
    }

    public int port() {
        return server.getLocalPort();
    }

    /** "127.0.0.1:port", the value of the app's gateway setting. */
    public String address() {
        return "127.0.0.1:" + port();
    }

    /** The interval (seconds) the gateway sets after login and in answer to each heartbeat. */
    public void setHeartbeatSeconds(int seconds) {
        heartbeatSeconds = seconds;
    }

    // ---------------------------------------------------------------------------------------------
    // what the gateway sends

    /**
     * Pushes a message for the app to handle itself (a new mail): its data is the app's push payload
     * ("pushExtraInfo"). Returns the message id, or null when the device is not logged in.
     */
    public String pushToApp(String aid, String payload, boolean feedBack) {
        return push(aid, "\"handle_by_app\":\"1\",\"data\":" + quote(payload), feedBack);
    }

    /** Pushes a dialog the push service shows itself: type 0 is the simple dialog, 21 the one with an image. */
    public String pushDialog(String aid, int type, String title, String text, String imageUrl) {
        String fields = "\"type\":" + type + ",\"title\":" + quote(title)
                + (type == 21 ? ",\"sound\":" + quote(text) + ",\"extraData\":" + quote(imageUrl)
                : ",\"extraData\":" + quote(text));
        return push(aid, fields, false);
    }

    /** Pushes a message with a given id (a repeated id tests the device's duplicate check). */
    public boolean pushWithId(String aid, String msgId, String payload) {
        return send(aid, msgId, "\"handle_by_app\":\"1\",\"data\":" + quote(payload), false);
    }

    private String push(String aid, String fields, boolean feedBack) {
        String msgId;
        synchronized (this) {
            msgId = "m" + (nextMsg++);
        }
        return send(aid, msgId, fields, feedBack) ? msgId : null;
    }

    private boolean send(String aid, String msgId, String fields, boolean feedBack) {
        Link link;
        synchronized (this) {
            link = online.get(aid);
        }
        if (link == null) return false;
        String msgData = "{\"appid\":\"" + link.appId + "\"," + fields + "}";
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            body.write(str(msgId));
            body.write(str(msgData));
            body.write(feedBack ? 1 : 0);
            link.send(0x13, body.toByteArray());
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Asks the device to close after closeWait seconds and to reconnect reconnectWait seconds later. */
    public boolean disconnect(String aid, int reason, int closeWait, int reconnectWait) {
        Link link;
        synchronized (this) {
            link = online.remove(aid);
        }
        if (link == null) return false;
        try {
            link.send(0x14, new byte[]{(byte) reason, (byte) (closeWait >> 8), (byte) closeWait,
                    (byte) (reconnectWait >> 8), (byte) reconnectWait});
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    // ---------------------------------------------------------------------------------------------
    // what the devices sent

    public synchronized String aidOf(String gdid) {
        return aids.get(gdid);
    }

    public synchronized boolean isOnline(String aid) {
        return online.containsKey(aid);
    }

    public synchronized int logins() {
        return logins;
    }

    public synchronized int heartbeats() {
        return heartbeats;
    }

    public synchronized List<Feedback> acks() {
        return new ArrayList<>(acks);
    }

    public synchronized List<Feedback> clicks() {
        return new ArrayList<>(clicks);
    }

    public synchronized List<byte[]> uploads() {
        return new ArrayList<>(uploads);
    }

    // ---------------------------------------------------------------------------------------------
    // one socket

    private void serve(Socket socket) {
        try (Socket s = socket) {
            Link link = new Link(s);
            DataInputStream in = new DataInputStream(s.getInputStream());
            while (true) {
                byte[] frame = readFrame(in);
                if (frame == null) return;
                Body b = new Body(frame, 3);
                handle(link, frame[1] & 0xff, b);
            }
        } catch (IOException e) {
            // the device closed the socket
        } finally {
            synchronized (this) {
                online.values().removeIf(l -> l.socket == socket);
            }
        }
    }

    private void handle(Link link, int cmd, Body b) throws IOException {
        switch (cmd) {
            case 0x00: // version: answer plain mode (encMode 2, no compression)
                link.send(0x02, new byte[]{0, 0, 0, 1, 2, 0});
                break;
            case 0x0A: { // connect: aid, gdid, ua, appId, gsid -> go and authenticate here
                ByteArrayOutputStream r = new ByteArrayOutputStream();
                r.write(new byte[]{0, 1, 1});
                r.write(str("127.0.0.1"));
                r.write(u16(port()));
                link.send(0x0B, r.toByteArray());
                break;
            }
            case 0x0C: { // auth: aid, gdid, ua, appId -> the aid of this device
                b.str();
                String gdid = b.str();
                String aid;
                synchronized (this) {
                    aid = aids.computeIfAbsent(gdid, k -> "aid" + (nextAid++));
                }
                ByteArrayOutputStream r = new ByteArrayOutputStream();
                r.write(0);
                r.write(str(aid));
                r.write(1);
                r.write(str("127.0.0.1"));
                r.write(u16(port()));
                link.send(0x0D, r.toByteArray());
                break;
            }
            case 0x0E: { // login: appId, gdid, aid -> this socket stays open for pushes
                int appId = b.int32();
                b.str();
                String aid = b.str();
                link.appId = appId;
                synchronized (this) {
                    online.put(aid, link);
                    logins++;
                }
                link.send(0x0F, new byte[]{0});
                link.send(0x11, u16(heartbeatSeconds));
                break;
            }
            case 0x10: // heartbeat: aid, appId
                synchronized (this) {
                    heartbeats++;
                }
                link.send(0x11, u16(heartbeatSeconds));
                break;
            case 0x12: { // ack of a push: msgId, aid
                Feedback f = new Feedback(b.str(), b.str());
                synchronized (this) {
                    acks.add(f);
                }
                break;
            }
            case 0x16: { // click: msgId, aid, time -> done
                Feedback f = new Feedback(b.str(), b.str());
                synchronized (this) {
                    clicks.add(f);
                }
                ByteArrayOutputStream r = new ByteArrayOutputStream();
                r.write(str(f.msgId()));
                r.write(0);
                link.send(0x17, r.toByteArray());
                break;
            }
            case 0x1B: { // business upload: varlen bytes
                byte[] data = b.bytes();
                synchronized (this) {
                    uploads.add(data);
                }
                break;
            }
            default:
                break;
        }
    }

    /** Reads one frame and returns what follows its length (flag, cmd, seq, body), or null at the end. */
    private static byte[] readFrame(DataInputStream in) throws IOException {
        int first = in.read();
        if (first < 0) return null;
        int count = (first >> 6) & 3;
        int len = first & 0x3f;
        for (int i = 0; i < count; i++) len = (len << 8) | in.readUnsignedByte();
        byte[] frame = new byte[len];
        in.readFully(frame);
        return frame;
    }

    /** A body reader: varlen strings and big-endian ints. */
    private static final class Body {
        final byte[] data;
        int pos;

        Body(byte[] data, int pos) {
            this.data = data;
            this.pos = pos;
        }

        byte[] bytes() {
            int first = data[pos] & 0xff;
            int count = (first >> 6) & 3;
            int len = first & 0x3f;
            pos++;
            for (int i = 0; i < count; i++) len = (len << 8) | (data[pos++] & 0xff);
            byte[] b = new byte[len];
            System.arraycopy(data, pos, b, 0, len);
            pos += len;
            return b;
        }

        String str() {
            return new String(bytes(), StandardCharsets.UTF_8);
        }

        int int32() {
            int v = 0;
            for (int i = 0; i < 4; i++) v = (v << 8) | (data[pos++] & 0xff);
            return v;
        }
    }

    static byte[] varlen(int n) {
        if (n <= 0x3f) return new byte[]{(byte) n};
        if (n <= 0x3fff) return new byte[]{(byte) (0x40 | (n >> 8)), (byte) n};
        if (n <= 0x3fffff) return new byte[]{(byte) (0x80 | (n >> 16)), (byte) (n >> 8), (byte) n};
        return new byte[]{(byte) (0xc0 | (n >> 24)), (byte) (n >> 16), (byte) (n >> 8), (byte) n};
    }

    static byte[] str(String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        byte[] l = varlen(b.length);
        byte[] all = new byte[l.length + b.length];
        System.arraycopy(l, 0, all, 0, l.length);
        System.arraycopy(b, 0, all, l.length, b.length);
        return all;
    }

    static byte[] u16(int v) {
        return new byte[]{(byte) (v >> 8), (byte) v};
    }

    /** A JSON string literal. */
    static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }
}
