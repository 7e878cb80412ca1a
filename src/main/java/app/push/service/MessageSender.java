/*
 * Sends business upload messages to the push server on a worker thread. sendMessages blocks on
 * messageQueue and discards messages while the service is shut down. For type-6 messages it builds
 * a framed packet and writes it on the session's connection, but only in the session's data state.
 * It takes other types and ignores them. Its loop ends normally only when take is interrupted.
 */
package app.push.service;

import app.push.Packet;
import app.push.PushConnection;
import app.push.log.Logger2;
import keepalive.KeepAliveManager;
import core.PushSession;
import com.sina.push.spns.service.SinaPushService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 消息分发-发送线程
 * 
 */
public final class MessageSender {

	/** 待发送的消息队列 */
	public final LinkedBlockingQueue<ServiceMessage> messageQueue = new LinkedBlockingQueue<>();

	/** The service. */
	public SinaPushService service = null;

	/** The running. */
	public volatile boolean running = false;

	/** The thread. */
	public Thread thread = null;

	/**
	 * Instantiates a new message sender.
	 *
	 * @param service
	 *            the service
	 */
	public MessageSender(SinaPushService service) {
		this.service = service;
	}

	/**
	 * 发送消息：将业务上传消息组包后通过推送连接发出
	 * 
	 */
	public static void sendMessages(MessageSender sender) {

		LinkedBlockingQueue<ServiceMessage> msgQueue = sender.messageQueue;

		if (msgQueue != null) {
			while (true) {

				Logger2.info("--MessageSendHandler(" + msgQueue.size() + ")--->handleMessages---waiting");

				ServiceMessage msg = null;

				try {
					// 队列为空时，take会一直阻塞并等待队列中插入消息
					msg = msgQueue.take();
				} catch (InterruptedException e) {
					Logger2.info("mMsgQueue take interrupt : " + e.getMessage());
					return;
				}

				SinaPushService service = sender.service;
				if (service.shutDown) {
					Logger2.info("ignore message when ShutDown");
					continue;
				}

				if (msg != null) {
					Logger2.info("MessageSendHandler dispatch messages!");

					KeepAliveManager keepAliveMgr = service.keepAliveManager;
					if (msg.messageType == 6) {
						PushSession dataPkt = keepAliveMgr.session;
						if (dataPkt != null) {
							byte[] sendPacket;

							// 包头：标志位、类型(27)、序号
							byte encryFlag = (byte) PushConnection.encryptFlag;
							// sequence is a shared static counter incremented for each packet. The
							// byte cast keeps its low 8 bits, so sequence 256 is sent as 0.
							byte sequence = (byte) PushConnection.sequence++;
							ByteArrayOutputStream stream = new ByteArrayOutputStream();
							stream.write(encryFlag);
							stream.write(27);
							stream.write(sequence);

							byte[] payload = ((BusinessUploadMessage) msg).businessData;

							// A null payload yields a three-byte header with no length field and
							// no body.
							if (payload != null) {
								// The inner length field counts only the business bytes.
								byte[] lengthBytes = Packet.LengthCodec.encodeLength(payload.length);
								try {
									stream.write(lengthBytes);
								} catch (IOException e) {
									e.printStackTrace();
								}
								try {
									stream.write(payload);
								} catch (IOException e) {
									e.printStackTrace();
								}
							}

							// The whole inner packet is then prefixed with its own encoded length.
							// Example with a 10-byte payload: inner is 3 header bytes, then
							// encodeLength(10), then the 10 bytes. Outer is encodeLength(inner
							// size) followed by inner.
							sendPacket = stream.toByteArray();
							payload = sendPacket;

							// 在整包前加上长度
							int length = payload.length;
							byte[] lengthBytes = Packet.LengthCodec.encodeLength(length);
							int lenOfLen = lengthBytes.length;
							sendPacket = new byte[lenOfLen + length];
							System.arraycopy(lengthBytes, 0, sendPacket, 0, lenOfLen);
							System.arraycopy(payload, 0, sendPacket, lenOfLen, length);

							try {
								stream.close();
							} catch (IOException e) {
								Logger2.error(e.getMessage());
							}

							// Packet receives the size of the outer length prefix together with
							// the full framed bytes.
							Packet packet = new Packet(lenOfLen, sendPacket);

							try {
								// Outside the data state the packet is dropped without a log. A
								// send IOException is only logged, with no retry or reconnect.
								if (dataPkt.state.equals(dataPkt.dataState)) {
									Logger2.debug("SocketPushTask.DataState.sendBusinessUploadMessage");
									dataPkt.connection.sendMessage(packet);
								}
							} catch (IOException e) {
								Logger2.error("sendBusinessUploadMessage failed");
							}
						}
					}
				}
			}
		}
	}

}
