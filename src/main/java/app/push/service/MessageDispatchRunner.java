/*
 * Thread body for MessageDispatcher: it calls dispatchLoop while running is true and pauses 500 ms
 * each time the loop returns. Any exception, including an interrupt during the pause, ends the
 * thread, and the finally block clears running.
 */
package app.push.service;

import app.push.log.Logger2;

/**
 * 消息分发线程
 * 
 */
public final class MessageDispatchRunner implements Runnable {

		public final MessageDispatcher dispatcher;

		/**
		 * Instantiates a new message dispatch runner.
		 *
		 * @param dispatcher
		 *            the dispatcher
		 */
		public MessageDispatchRunner(MessageDispatcher dispatcher) {
			this.dispatcher = dispatcher;
		}

		@Override
		public final void run() {
			try {
				while (dispatcher.running) {
					MessageDispatcher.dispatchLoop(dispatcher);
					// 休眠一会儿
					Thread.sleep(500L);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Logger2.error("handleMessages ex:" + e.toString());
			} finally {
				dispatcher.running = false;
			}
		}
	}
