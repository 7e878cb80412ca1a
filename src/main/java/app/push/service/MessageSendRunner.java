/*
 * Thread body for MessageSender: it runs sendMessages while running is true, with a 500 ms pause
 * after each return. An interrupt during the pause ends it quietly, other exceptions are logged,
 * and running is cleared on exit.
 */
package app.push.service;

import app.push.log.Logger2;

/**
 * 消息分发-发送线程
 * 
 */
public final class MessageSendRunner implements Runnable {

	public final MessageSender sender;

	/**
	 * Instantiates a new message send runner.
	 *
	 * @param sender
	 *            the sender
	 */
	public MessageSendRunner(MessageSender sender) {
		this.sender = sender;
	}

	@Override
	public final void run() {
		try {
			while (sender.running) {
				MessageSender.sendMessages(sender);

				// 休眠一会儿
				Thread.sleep(500L);
			}
		} catch (InterruptedException e) {
			// 被中断时结束线程
		} catch (Exception e) {
			e.printStackTrace();
			Logger2.error("handleMessages ex:" + e.toString());
		} finally {
			sender.running = false;
		}
	}
}
