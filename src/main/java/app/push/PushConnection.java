/*
 * Runs one TCP session with the push server: the constructor connects, sends a version frame and
 * completes a handshake, after which frames go out through sendMessage and replies come back
 * through readResponseData and parseMessage. The handshake sets state, which decides whether frame
 * bodies are RC4-encrypted with a random key sent either RSA-wrapped or bare. The RC4 cipher sits
 * in the static Logger2.rc4Cipher, and the sequence counter and encryption flag are static too, so
 * all instances share them and the constructor resets the counter and flag. sendWithTimeout pairs
 * a request with its reply and lets TimeoutTask close the socket after ten seconds.
 */
package app.push;

import android.content.Context;

import app.push.log.Logger2;
import model.VersionInfo;
import app.push2.ImageCache;
import app.push2.Rc4Cipher;
import app.push2.TrafficCounter;

import com.sina.push.spns.net.NetworkState;
import com.sina.push.spns.service.SinaPushService;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;
import java.util.Timer;

import javax.crypto.Cipher;

public final class PushConnection {

	public Socket socket = null;

	public OutputStream outputStream = null;

	public BufferedInputStream inputStream = null;

	/**
	 * Read by sendMessage and parseMessage: 2 and 3 encrypt and decrypt frame bodies, 1 leaves
	 * them plain, and 0 makes handleHandshake throw.
	 */
	public int state = 1;

	/**
	 * Each outgoing frame takes this as its third header byte; the cast to byte wraps it, so 300
	 * is sent as 44.
	 */
	public static int sequence = 0;

	public final Context context;

	public byte[] rc4Key;

	public static int encryptFlag = 0; // 是否加密 0 不加密 1 加密

	/** JVM property "host:port" that points the fixed first hop (the gateway) at another address. */
	public static final String GATEWAY_PROPERTY = "spns.gateway";

	/**
	 * Accepts null because sendWithTimeout sets the timer to null when scheduling fails.
	 */
	public static void cancelTimer(Timer timer) {

		Logger2.verbose("cancelTimer");

		if (timer != null) {
			timer.cancel();
		}

	}

	/**
	 * The timeout argument is used as the port of the remote address; the connect limit is the
	 * fixed 5000 ms below.
	 */
	public PushConnection(int timeout, String addr, SinaPushService pushservice) throws IOException {

		if (NetworkState.currentType == NetworkState.NetType.UNKNOW) {
			throw new IOException("NoSignalException");
		}

		String gateway = System.getProperty(GATEWAY_PROPERTY);
		// The override applies only to the one fixed default host; the property splits at its last
		// colon, so "gw:9000" gives host gw and port 9000, and a value with no colon makes
		// substring throw.
		if (gateway != null && "push-gateway.example".equals(addr)) {
			addr = gateway.substring(0, gateway.lastIndexOf(':'));
			timeout = Integer.parseInt(gateway.substring(gateway.lastIndexOf(':') + 1));
		}
		// These statics outlive earlier connections, so a new session restarts numbering at 0 and
		// sends its handshake frames with the flag at 0.
		sequence = 0;
		encryptFlag = 0;
		socket = new Socket();
		try {
			// Zero makes reads block with no limit; only TimeoutTask closing the socket ends a
			// stalled read.
			socket.setSoTimeout(0);
			SocketAddress remoteAddr = new InetSocketAddress(addr, timeout);
			socket.connect(remoteAddr, 5000);
			this.outputStream = socket.getOutputStream();
			this.inputStream = new BufferedInputStream(socket.getInputStream());
		} catch (IOException e) {
			close();
			throw e;
		}

		this.context = pushservice;
		state = 1;

		byte[] raw = null;
		try {

			raw = sendVersion();
			if (raw != null && raw.length > 0) {
				handleHandshake(raw);
			} else {
				Logger2.info("handshake responseData Null");
				throw new IOException("handshake responseData Null");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			close();
			throw new IOException("HandShakeException");
		}

	}

	/**
	 * 发送 RC4 key
	 * 
	 * @param modulus
	 * @param exponent
	 */
	public final boolean sendRc4Key(byte[] modulus, byte[] exponent) {

		// 1.生成rc4 key raw
		SecureRandom random = new SecureRandom();
		// These eight random bytes become the session key; the cipher goes into the static
		// Logger2.rc4Cipher, which sendMessage and parseMessage use once state is 2 or 3.
		byte[] finalKeyRaw = new byte[8];
		for (int i = 0; i < 8; i++) {
			finalKeyRaw[i] = (byte) random.nextInt(256);
		}

		Logger2.rc4Cipher = new Rc4Cipher(finalKeyRaw);
		this.rc4Key = finalKeyRaw;

		// 2.生成 rc4 key 并 rsa 加密
		byte[] encryptKey = this.rc4Key;
		// Without both RSA parts the raw 8 bytes are sent as they are, which is the mode-1 path of
		// handleHandshake.
		if (modulus != null && exponent != null) {

			byte[] newEncryKey = null;
			PublicKey pk = null;
			try {
				KeyFactory keyFactory = KeyFactory.getInstance("RSA", "BC");
				// A leading zero byte keeps BigInteger from reading a modulus whose first byte has
				// its high bit set, such as 0xC3, as negative.
				byte[] bytModulus = new byte[modulus.length + 1];
				bytModulus[0] = 0;
				System.arraycopy(modulus, 0, bytModulus, 1, modulus.length);

				RSAPublicKeySpec pubKeySpec = new RSAPublicKeySpec(new BigInteger(bytModulus), new BigInteger(exponent));
				pk = keyFactory.generatePublic(pubKeySpec);

			} catch (NoSuchAlgorithmException e1) {
				e1.printStackTrace();
			} catch (InvalidKeySpecException e1) {
				e1.printStackTrace();
			} catch (NoSuchProviderException e1) {
				e1.printStackTrace();
			}

			byte[] originalBytes = finalKeyRaw;

			try {
				Cipher rsa_cypher = Cipher.getInstance("RSA/ECB/OAEPPADDING", "BC");

				rsa_cypher.init(Cipher.ENCRYPT_MODE, pk);
				newEncryKey = rsa_cypher.doFinal(originalBytes);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// A failed RSA step returns false, which handleHandshake turns into state 0.
			if (newEncryKey == null) {
				return false;
			}
			encryptKey = newEncryKey;

			ImageCache.logHex("rc4key", encryptKey);
		}

		// 3.RC4KEY 上报
		/**
		 * 前三位: 加密标志(0 不加密 1 加密) 4 seq
		 */
		byte head2 = (byte) encryptFlag;
		// The header is encryptFlag, message type 4, then the sequence; during a handshake
		// encryptFlag is still 0 here, as the constructor reset it and handleHandshake sets it
		// only after this returns.
		byte head3 = (byte) sequence++;
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		outputStream.write(head2);
		outputStream.write(4);
		outputStream.write(head3);

		if (encryptKey != null) {
			byte[] encodeLength = Packet.LengthCodec.encodeLength(encryptKey.length);
			try {
				outputStream.write(encodeLength);
			} catch (IOException e) {
				e.printStackTrace();
			}

			try {
				outputStream.write(encryptKey);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// 长度+正文数据
		byte[] s = outputStream.toByteArray();
		int len = s.length;
		byte[] length = Packet.LengthCodec.encodeLength(len);
		byte[] d = new byte[length.length + len];
		System.arraycopy(length, 0, d, 0, length.length);
		System.arraycopy(s, 0, d, length.length, len);
		try {
			outputStream.close();
		} catch (IOException ex) {
			Logger2.error(ex.getMessage());
		}
		Packet rc4Key = new Packet(length.length,d);

		ImageCache.logHex("all", rc4Key.data);

		// state is still 1 during this call, so the frame goes out without RC4; the reply is not
		// parsed, and only its presence counts as success.
		byte[] raw = sendWithTimeout(rc4Key);

		if (raw == null) {
			Logger2.debug("send rc4key Err!");
			return false;
		} else {
			Logger2.debug("send rc4key OK! " + raw[0]);
		}

		return true;

	}

	/**
	 * Synchronized because TimeoutTask calls it from the timer thread while another thread may be
	 * reading; socket is set to null only after a successful close, so a later call does nothing.
	 */
	public final synchronized void close() {

		if (this.socket != null) {
			try {
				this.socket.shutdownInput();
				this.socket.shutdownOutput();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try {
				this.socket.close();
				this.socket = null;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * 获取长度大小 1，2,3,4
	 */
	public static int sizeLength(byte sizeHeadByte) {
		// A first byte of 0x81 has top bits 10, giving a 3-byte prefix.
		return ((sizeHeadByte & 0xc0) >> 6 & 0x03) + 1;
	}

	/**
	 * 读取length(最高2位，表示长度；后6位，第一个字节)
	 */
	public static int readLength(byte[] byteArray, int offset, int size) {
		// The first byte adds only its low 6 bits and later bytes all 8, big-endian: {0x41, 0x2C}
		// gives (0x01 << 8) | 0x2C = 300.
		int value = 0;
		for (int index = offset; index < offset + size; index++) {
			if (index == offset) {
				value = (byteArray[index] & 0x3f);
			} else {
				value = (value << 8) | (byteArray[index] & 0xff);
			}
		}
		return value;
	}

	public final void handleHandshake(byte[] raw) throws IOException {

		// 分析长度 长度（非正文）+正文
		byte headSize = raw[0];
		int sizeLength = sizeLength(headSize);
		int length = readLength(raw, 0, sizeLength);
		// remain is the body size after the prefix and the three header bytes; msgType below is
		// the second header byte.
		int remain = raw.length - sizeLength - 1 - 1 - 1;

		int msgType = raw[sizeLength + 1];
		Logger2.info("通知协议版本 " + "MsgType = " + msgType);
		final int CN_PUSHMSG_SUCC = 1;
		final int CN_PUSHMSG_FAILED = 2;
		// Type 1 fails the handshake, type 2 carries the server settings, and any other type
		// leaves state at 1 with no exception.
		switch (msgType) {
		case CN_PUSHMSG_SUCC:
			Logger2.info("通知协议不兼容 ");
			state = 0;
			break;
		case CN_PUSHMSG_FAILED:
			byte[] data = null;
			int dataOffSet = raw.length - remain;
			if (dataOffSet < 4) {
				break; // invalid
			}

			data = new byte[remain];
			System.arraycopy(raw, dataOffSet, data, 0, remain);

			// Only a 6-byte body is read: a 4-byte big-endian version, the encryption mode and the
			// compression mode; any other size leaves state at 1.
			if (data.length == 6) {

				byte[] version = new byte[4];
				System.arraycopy(data, 0, version, 0, 4);
				int version_int = 0;
				// Index 3 shifts by 0 and index 0 by 24, so bytes 00 00 01 02 give 258.
				for (int index = 3; index >= 0; index--) {
					version_int += (version[index] & 0xff) << (3 - index) * 8;
				}

				byte encrytMode_int = data[4];
				byte compressMode_int = data[5];
				Logger2.info("通知协议版本、加密方式 ");
				Logger2.info("version=" + version_int + " encrytmode=" + encrytMode_int + " compressmode=" + compressMode_int);

				byte[] rsakey_modulus = null;
				byte[] rsakey_exponent = null;

				// Mode 0 wraps the key with the server's RSA key and sets state 2, mode 1 sends it
				// bare and sets state 3, and mode 2 or an unknown mode keeps state 1 so traffic
				// stays plain.
				switch (encrytMode_int) {
				case 0: // 读取 rsa 公钥后发送 rc4 key

					// read rsakey
					byte[] dataRaw = readResponseData();

					// The RSA key comes in a second frame, read directly with no timeout timer.
					int dataLengthSize_rsa = sizeLength(dataRaw[0]);
					int dataLength_rsa = readLength(dataRaw, 0, dataLengthSize_rsa);
					int remain_rsa = dataRaw.length - dataLengthSize_rsa - 1 - 1 - 1;

					int dataOffSet_rsa = dataRaw.length - remain_rsa;
					byte[] data_rsa = null;
					if (dataOffSet_rsa < 4) {
						break; // invalid
					}

					data_rsa = new byte[remain_rsa];
					System.arraycopy(dataRaw, dataOffSet_rsa, data_rsa, 0, remain_rsa);

					// The body holds the modulus then the exponent, each with a LengthCodec
					// prefix: a 128-byte modulus has prefix {0x40, 0x80}, so the exponent's prefix
					// starts at offset 130.
					int rsaStart = 0;
					int lengthSize = sizeLength(data_rsa[rsaStart]);
					int length_modulus = readLength(data_rsa, rsaStart, lengthSize); // modulus长度

					// A zero length leaves that part null, and sendRc4Key then skips RSA and sends
					// the key bare.
					if (length_modulus > 0) {
						rsakey_modulus = new byte[length_modulus];
						System.arraycopy(data_rsa, rsaStart + lengthSize, rsakey_modulus, 0, length_modulus);
						ImageCache.logHex("rsakey n",rsakey_modulus);
					}

					rsaStart += length_modulus + lengthSize;

					lengthSize = sizeLength(data_rsa[rsaStart]);
					int length_exponent = readLength(data_rsa, rsaStart, lengthSize); // exponent

					if (length_exponent > 0) {
						rsakey_exponent = new byte[length_exponent];
						System.arraycopy(data_rsa, rsaStart + lengthSize, rsakey_exponent, 0, length_exponent);
						ImageCache.logHex("rsakey e",rsakey_exponent);
					}

					// send rc4
					if (!sendRc4Key(rsakey_modulus, rsakey_exponent)) {
						state = 0;
					} else {
						encryptFlag = 1;
						state = 2;
					}

					break;

				case 1: // rc4加密
					// send rc4
					if (!sendRc4Key(null, null)) {
						state = 0;
					} else {
						encryptFlag = 1;
						state = 3;
					}
					break;

				case 2: // 不加密
					encryptFlag = 0;

					break;
				default:
					break;
				}

			}

			break;
		}

		if (state == 0) {
			throw new IOException("handshake failed");
		}

	}

	/*
	 * 1.准备消息包 2.消息包加密 3.发送消息
	 */
	public final void sendMessage(Packet msg) throws IOException {

		// 分析长度 长度（非正文）+正文
		int lengthSize;
		byte headByte = 0;

		headByte = msg.data[msg.sizeLength + 1];

		byte[] data = msg.data;
		lengthSize = msg.sizeLength;
		int length = 0;
		// Decodes the prefix the same way as readLength, only for the log line below.
		for (int index = 0; index < lengthSize; index++) {
			if (index == 0) {
				length = (data[index] & 0x3f) << 8 * (lengthSize - 1 - index);
			} else {
				length = length | (data[index] & 0xff) << 8 * (lengthSize - 1 - index);
			}
		}
		StringBuilder builder = new StringBuilder();
		Logger2.verbose(builder.append("head.type=").append(headByte).append(" head.size=").append(length).toString());

		ImageCache.logHex("sendBinMessage pre encrypt",msg.data);

		// 消息包加密
		// RC4加密
		byte[] msgRaw = null;
		// Only the body after the prefix and three header bytes is encrypted, matching
		// parseMessage, which decrypts only the body.
		if (2 == this.state || this.state == 3) { // 加密

			byte[] data_raw_msg = new byte[msg.dataLength];
			System.arraycopy(msg.data, msg.sizeLength + 1 + 1 + 1, data_raw_msg, 0, msg.dataLength);

			byte[] raw = new byte[data_raw_msg.length];

			Rc4Cipher cipher = Logger2.rc4Cipher;
			byte[] buffer = new byte[data_raw_msg.length];
			System.arraycopy(data_raw_msg, 0, buffer, 0, data_raw_msg.length);
			Rc4Cipher.crypt(buffer, buffer.length, cipher.encState);
			System.arraycopy(buffer, 0, raw, 0, buffer.length);
			msgRaw = raw;
			byte[] dest = new byte[msgRaw.length];
			System.arraycopy(msgRaw, 0, dest, 0, msgRaw.length);

			// 将加密后消息包拼接在消息头后
			if (msg.data.length == msg.sizeLength + 1 + 1 + 1 + dest.length) {
				// The encrypted body overwrites msg.data in place, so sending the same Packet
				// again would encrypt its body a second time.
				System.arraycopy(dest, 0, msg.data, msg.sizeLength + 1 + 1 + 1, dest.length);
			}
			ImageCache.logHex("sendBinMessage after encrypt",msg.data);

		}

		// 3.发送消息
		byte[] raw = msg.data;
		if (raw != null && raw.length > 0) {
			// 流量记录
			if (this.context != null) {
				TrafficCounter.getInstance(this.context).addUploadTraffic(raw.length);
			}
			this.outputStream.write(raw);
			this.outputStream.flush();
		}
	}

	public final byte[] readResponseData() throws IOException {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Four bytes cover the widest prefix, and each frame has at least one prefix byte plus
		// three header bytes, so this first read stays inside one frame.
		byte[] buff = new byte[4];
		int bytesRead = inputStream.read(buff);
		if (-1 == bytesRead) {
			throw new IOException("getResponseData reach end");
		}
		baos.write(buff, 0, bytesRead);
		int sizeBytesNumber = sizeLength(buff[0]);
		int dataLength = readLength(buff, 0, sizeBytesNumber);
		// Remaining bytes = prefix width + declared length − bytes already read; for an 8-byte
		// frame {0x07, …} with 4 bytes read this is 1 + 7 − 4 = 4.
		int bufferLength = (sizeBytesNumber + dataLength) - bytesRead;
		Logger2.verbose("getResponseData------sizeLength=" + sizeBytesNumber);
		Logger2.verbose("getResponseData------dataLength=" + dataLength);
		Logger2.info("getResponseData------buffer Length=" + bufferLength);

		// Frames with more than 100 KiB (102400 bytes) left to read are rejected before the buffer
		// is allocated.
		if (bufferLength > 100 * 1024) {
			throw new IOException("getResponseData overload");
		}

		byte[] buffer = new byte[bufferLength];
		int offset = 0;
		while (bufferLength > 0) {
			int byteRead = inputStream.read(buffer, offset, bufferLength);
			if (byteRead != -1) {
				Logger2.verbose("getResponseData.read------offset=" + offset);
				Logger2.verbose("getResponseData.read------read size=" + byteRead);
				baos.write(buffer, offset, byteRead);
				offset += byteRead;
				// Recomputed from the totals, which equals the first remaining count minus
				// everything read so far.
				bufferLength = (dataLength - offset + sizeBytesNumber - bytesRead);
				Logger2.verbose("getResponseData.read------remaining size=" + bufferLength);
			} else {
				throw new IOException("getResponseData reach end");
			}
		}

		baos.flush();
		byte[] result = baos.toByteArray();
		if ((this.context != null) && (baos.size() > 0)) {
			TrafficCounter.getInstance(this.context).addDownloadTraffic(baos.size());
		}
		return result;
	}

	public final byte[] sendWithTimeout(Packet requestData) {

		Logger2.verbose("timeOutTimer");
		// 1.set timeout timer
		Timer timeOutTimer = null;
		try {
			timeOutTimer = new Timer();
			// After 10 s TimeoutTask closes the whole connection, so the blocked read throws and
			// the socket stays closed.
			timeOutTimer.schedule(new TimeoutTask(this), 10 * 1000);
		} catch (Exception e) {
			e.printStackTrace();
			timeOutTimer = null;
		}

		// 2.send message
		byte[] result = null;
		try {
			sendMessage(requestData);
			result = readResponseData();

		} catch (IOException e) {
			e.printStackTrace();
		}

		finally {
			// Cancelled on every path so a finished exchange is not closed later by a stale timer.
			cancelTimer(timeOutTimer);
		}

		// The reply is returned raw; decryption happens only in parseMessage.
		return result;
	}

	public final Packet readBinMessage() throws IOException {

		// No timer here, so this waits until a frame arrives or the socket is closed.
		byte[] raw = readResponseData();
		if (raw.length <= 0) {
			throw new IOException("readBinMessage raw is null");
		}
		ImageCache.logHex("readBinMessage", raw);
		return parseMessage(raw);
	}

	public final Packet sendMessageWithResponse(Packet request) throws IOException {

		byte[] raw = sendWithTimeout(request);
		if (raw == null || raw.length <= 0) {
			throw new IOException("sendMessageWithResponse raw is null");
		}
		ImageCache.logHex("c2l_link response", raw);
		return parseMessage(raw);
	}

	public final Packet parseMessage(byte[] rawData) {

		Packet msg = null;
		// Empty input returns null.
		if (rawData.length > 0) {
			int sizeLength = sizeLength(rawData[0]);
			int dataLength = readLength(rawData, 0, sizeLength);
			// The returned Packet shares rawData, so the in-place decryption below is what its
			// data shows.
			msg = new Packet(rawData, sizeLength, dataLength);

			// 解密
			if (this.state == 2 || this.state == 3) { // 加密
				byte[] dest = new byte[msg.dataLength];
				System.arraycopy(rawData, msg.sizeLength + 1 + 1 + 1, dest, 0, msg.dataLength);

				byte[] raw = new byte[dest.length];
				Rc4Cipher cipher = Logger2.rc4Cipher;
				byte[] buffer = new byte[dest.length];
				System.arraycopy(dest, 0, buffer, 0, dest.length);
				Rc4Cipher.crypt(buffer, buffer.length, cipher.decState);
				System.arraycopy(buffer, 0, raw, 0, buffer.length);

				if (rawData.length == msg.sizeLength + 1 + 1 + 1 + msg.dataLength) {
					System.arraycopy(raw, 0, rawData, msg.sizeLength + 1 + 1 + 1, msg.dataLength);
				}

				ImageCache.logHex("decrytData",rawData);

			}
		}

		return msg;

	}

	public final byte[] sendVersion() {

		VersionInfo version = new VersionInfo();
		Logger2.info("sendVersion :" + version);
		// The version frame is header 0, 0, sequence with a 4-byte zero body, giving {0x07, 0x00,
		// 0x00, seq, 0, 0, 0, 0}; VersionInfo is only logged.
		Packet.PacketBuilder builder = new Packet.PacketBuilder((byte) 0x00,
				(byte) 0x00,
				(byte) sequence++);
		// build message body
		builder.writeInt(0, 4);
		Packet argPacket = builder.build();
		return sendWithTimeout(argPacket);
	}

}
