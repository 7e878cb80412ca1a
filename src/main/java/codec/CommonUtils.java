/*
 * Decodes one push-server frame into the packet object that its command byte selects, reading the
 * body field by field through a moving cursor. Every read is bounds-checked first, so a short or
 * oversized field aborts the parse with PushMessageException. An unknown command yields null.
 */
package codec;

import app.base.BasePacket;
import app.packet.AuthPacket;
import app.packet.ClickMsgPacket;
import app.packet.CloseWaitPacket;
import app.packet.ConnectPacket;
import app.packet.HeartBeatPacket;
import app.packet.LoginPacket;
import app.packet.PushMsgPacket;
import app.push.Packet;

import com.sina.push.spns.error.PushMessageException;

import java.nio.charset.StandardCharsets;

/**
 * Reads the packets the push server sends: the command byte after the length, then the body of
 * varlen strings and big-endian unsigned ints.
 */
public final class CommonUtils {

    /**
     * pos is the read cursor into body. Every uint and string call advances it, so the fields must
     * be read in wire order.
     */
    private final byte[] body;
    private int pos;

    private CommonUtils(byte[] body) {
        this.body = body;
    }

    public static BasePacket parse(Packet packet) throws PushMessageException {
        // A dataLength of 0 passes and gives an empty body; only null or a negative length is
        // rejected here.
        if (packet == null || packet.dataLength < 0) {
            throw new PushMessageException("BinMessageParser: no data");
        }
        byte[] data = packet.data;
        byte[] body = new byte[packet.dataLength];
        // The body is the last dataLength bytes of data, so everything before it is skipped,
        // whatever its size.
        System.arraycopy(data, data.length - packet.dataLength, body, 0, packet.dataLength);
        CommonUtils r = new CommonUtils(body);
        // The command is read at index sizeLength + 1; e.g. with sizeLength 2 it is data[3].
        switch (data[packet.sizeLength + 1]) {
            case 0x0b: {
                ConnectPacket p = new ConnectPacket();
                p.label = "ConnectResult";
                p.setResult(r.uint(1));
                p.needAuth = r.uint(1);
                p.close = r.uint(1);
                p.serverIp = r.string();
                p.serverPort = r.uint(2);
                return p;
            }
            case 0x0d: {
                AuthPacket p = new AuthPacket();
                p.label = "AuthResult";
                p.setResult(r.uint(1));
                p.aid = r.string();
                p.close = r.uint(1);
                p.gatewayIp = r.string();
                p.gatewayPort = r.uint(2);
                return p;
            }
            case 0x0f: {
                LoginPacket p = new LoginPacket();
                p.label = "LoginResult";
                p.setResult(r.uint(1));
                return p;
            }
            case 0x11: {
                HeartBeatPacket p = new HeartBeatPacket();
                p.label = "HeartBeat";
                p.heartBeatTime = r.uint(2);
                return p;
            }
            case 0x13: {
                PushMsgPacket p = new PushMsgPacket();
                p.label = "PushMsg";
                p.msgId = r.string();
                p.msgData = r.string();
                // feedBack is the last byte of the body
                p.feedBack = body[body.length - 1];
                return p;
            }
            case 0x14: {
                CloseWaitPacket p = new CloseWaitPacket();
                p.label = "Disconnect";
                p.reason = r.uint(1);
                p.closeWait = r.uint(2);
                p.reconnectWait = r.uint(2);
                return p;
            }
            case 0x17: {
                ClickMsgPacket p = new ClickMsgPacket();
                p.label = "ClickResult";
                p.msgId = r.string();
                // The result comes from the body's last byte, not from the cursor, so any bytes
                // between the message id and the end are ignored.
                p.setResult(body[body.length - 1]);
                return p;
            }
            default:
                return null;
        }
    }

    private int uint(int length) throws PushMessageException {
        check(length);
        int value = 0;
        for (int i = 0; i < length; i++) {
            // Masking with 0xff stops sign extension. E.g. the bytes 0x01 0xF4 read with length 2
            // give 500.
            value = (value << 8) | (body[pos++] & 0xff);
        }
        return value;
    }

    private String string() throws PushMessageException {
        check(1);
        // The top two bits of the first byte give how many bytes the length takes (1 to 4), and
        // its low six bits start the length. E.g. 0x41 0x00 gives size 2 and length 256.
        int size = ((body[pos] & 0xc0) >> 6) + 1;
        check(size);
        int length = body[pos++] & 0x3f;
        for (int i = 1; i < size; i++) {
            length = (length << 8) | (body[pos++] & 0xff);
        }
        check(length);
        String s = new String(body, pos, length, StandardCharsets.UTF_8);
        pos += length;
        return s;
    }

    private void check(int length) throws PushMessageException {
        // Any failure aborts the whole parse. A zero length passes, so an empty string is allowed.
        if (length < 0 || length > 102400 || length > body.length - pos) {
            throw new PushMessageException("BinMessageParser.getStringData: server data error");
        }
    }
}
