/*
 * Long-lived step of the session state machine that reads packets from the connection LoginState
 * left on the session. It arms the heartbeat alarm, then dispatches each packet. Heartbeats reset
 * the session and may change the alarm interval. Push messages go to the service and may be
 * acknowledged. Close-wait packets close the connection after a wait and point the session back to
 * the connection state. Click feedback settles pending click requests. On every exit the heartbeat
 * alarm is cancelled, the session is reset and the connection is closed.
 */
package app.push.state;

import android.os.SystemClock;

import app.packet.ClickMsgPacket;
import app.packet.CloseWaitPacket;
import app.packet.HeartBeatPacket;
import app.packet.PushMsgPacket;
import app.push.Packet;
import app.push.PushConnection;
import app.push.log.Logger2;
import app.push.service.AlarmScheduler;
import app.push2.PushLogger;

import app.base.BasePacket;
import codec.CommonUtils;

import com.sina.push.spns.error.PushMessageException;
import com.sina.push.spns.net.NetworkState;
import com.sina.push.spns.service.SinaPushService;

import core.PushServiceContext;
import core.PushSession;

import java.io.IOException;

import request.ClickRequest;
import request.SendRequest;

public final class DataState implements PushState {

  private final PushSession session;

  public DataState(PushSession session) {
    this.session = session;
  }

  @Override
  public int run() {
    Logger2.info("PushTask.DataState");

    final PushSession session = this.session;
    final ConnectionState connectionState = session.connectionState;
    final PushLogger logger = session.logger;

    // Reports state code 6 with the current network type.
    logger.submitLog(String.valueOf(6), NetworkState.currentType.toString());

    SinaPushService service = session.service;
    PushServiceContext context = service.keepAliveManager.serviceContext;
    // Alarm 6 on the keep-alive manager's service is cancelled on entry. The context and its
    // scheduler may each be null, and then the step is skipped.
    if (context != null) {
      AlarmScheduler scheduler = context.service.alarmScheduler;
      if (scheduler != null) {
        scheduler.cancelAlarm(6);
      }
    }

    try {
      // schedule the heartbeat alarm
      long triggerTime = SystemClock.elapsedRealtime() + session.heartbeatInterval;
      // Alarm id 2 is the heartbeat alarm throughout this class. The first trigger is one interval
      // ahead on the elapsed-realtime clock: an interval of 60000 ms fires at now + 60 s.
      service.alarmScheduler.setAlarm(2, session.heartbeatInterval, triggerTime);
      // The loop has no normal exit. It ends only when a read, parse, send or sleep throws.
      for (; ; ) {
        Packet receivedPacket = session.connection.readBinMessage();
        BasePacket packet = CommonUtils.parse(receivedPacket);
        Logger2.info("recv: " + packet);
        if (packet instanceof HeartBeatPacket) {
          // heartbeat interval received
          handleHeartbeatInterval(packet);
        } else if (packet instanceof PushMsgPacket) {
          handlePushMessage(packet);
          // Only push messages update lastActiveTime. Heartbeats and other packets do not.
          session.lastActiveTime = SystemClock.elapsedRealtime();
        } else if (packet instanceof CloseWaitPacket) {
          handleSleep(packet);
        } else if (packet instanceof ClickMsgPacket) {
          // handle click feedback
          handleClickFeedback(packet);
        }
      }

    } catch (InterruptedException e) {
        // An interrupted close-wait sleep falls through to return 1 after the finally block, while
        // parse and I/O errors return 48.
        logger.submitLog(String.valueOf(14), DataState.class.getName(), "request", e.getMessage());

      session.state = connectionState;
    }catch (PushMessageException e) {
      Logger2.error("DataState: msg purse Error");
      logger.submitLog(String.valueOf(14), DataState.class.getName(), "request", e.getMessage());

      session.state = connectionState;
      return 48;
    } catch (IOException e) {
    	 logger.logNetworkError("DataState", e);
      Logger2.error("DataState IOExcption : " + e.getMessage());
      session.state = connectionState;
      return 48;
    } finally {
      // Runs on every exit, including the early returns above, so no heartbeat alarm remains armed
      // once reading stops.
      service.alarmScheduler.cancelAlarm(2);

      session.reset();
      if (session.connection != null) {
        session.connection.close();
      }
    }

    // Reached only after an InterruptedException.
    return 1;
  }

  /**
   * Resets the session on every heartbeat. If the server's interval differs from the current one,
   * it re-arms alarm 2 with the new interval.
   */
  public final void handleHeartbeatInterval(BasePacket packet) {
    final PushSession session = this.session;
    session.reset();

    // The server sends seconds and the session keeps milliseconds: 270 becomes 270000.
    long heartbeatInterval = ((HeartBeatPacket) packet).heartBeatTime * 1000;
    if (session.heartbeatInterval != heartbeatInterval) {
      Logger2.info("previous=" + session.heartbeatInterval + ",server set HB inteval= " + heartbeatInterval);

      //  set new heartbeat interval
      session.heartbeatInterval = heartbeatInterval;
      // Cancels the alarm armed with the old interval before arming one with the new interval, so
      // the old one does not stay set.
      session.service.alarmScheduler.cancelAlarm(2);
      long triggerTime = SystemClock.elapsedRealtime() + session.heartbeatInterval;
      session.service.alarmScheduler.setAlarm(2, session.heartbeatInterval, triggerTime);
    }
  }

  /**
   * Forwards a push message to the service and logs its id under code 7. When feedBack is 1, it
   * writes a type 18 acknowledgement carrying the message id and the aid on the open connection.
   */
  public final void handlePushMessage(BasePacket packet) throws IOException {
    PushMsgPacket pushPacket = (PushMsgPacket) packet;
    PushSession session = this.session;
    session.service.handleRawMessage(pushPacket);
    if (pushPacket != null) {
      session.logger.submitLog(String.valueOf(7), pushPacket.msgId);
    }

    if (1 == pushPacket.feedBack) {
      String msgId = String.valueOf(pushPacket.msgId);
      String aid = session.prefs.getAid();
      // The request object is only logged. The packet sent below is built directly with the same
      // two strings in the same order.
      SendRequest request = new SendRequest(msgId, aid);
      Logger2.info("send: " + request);
      try {
        PushConnection connection = session.connection;
        // Takes the shared static sequence counter and then increments it. The byte cast wraps the
        // value, so 256 becomes 0.
        Packet.PacketBuilder builder = new Packet.PacketBuilder((byte) PushConnection.encryptFlag, (byte) 18, (byte) PushConnection.sequence++);
        builder.writeString(msgId);
        builder.writeString(aid);
        connection.sendMessage(builder.build());
      } catch (IOException e) {
        e.printStackTrace();
        // Rethrown so run's I/O handler ends the read loop and returns 48.
        throw e;
      }
    }
  }

  /**
   * Handles a server close-wait. It waits closeWait seconds, closes the connection, cancels the
   * heartbeat alarm and logs the reason and both waits under code 18. Then, unless reconnectWait
   * is -1, it waits reconnectWait more seconds before pointing the session at the connection
   * state.
   */
  public final void handleSleep(BasePacket packet) throws InterruptedException {
    PushSession session = this.session;

    int sleepInterval;
    int retryTime;

    try {
      CloseWaitPacket closePacket = (CloseWaitPacket) packet;

      // thread sleep
      sleepInterval = closePacket.closeWait;
      retryTime = closePacket.reconnectWait;

      // Times are in seconds: a closeWait of 5 sleeps 5000 ms. The connection stays open during
      // this wait.
      Thread.sleep(sleepInterval * 1000);
      session.connection.close();
      session.service.alarmScheduler.cancelAlarm(2);
      session.logger.submitLog(
          String.valueOf(18),
          String.valueOf(closePacket.reason), String.valueOf(closePacket.closeWait), String.valueOf(closePacket.reconnectWait));
    } catch (InterruptedException ex) {
      ex.printStackTrace();
      // Rethrown so run's interrupt handler records it and ends the loop.
      throw ex;
    }
    ConnectionState connectionState = session.connectionState;
    try {
      // -1 skips the reconnect wait, and both branches set the connection state.
      if (-1 == retryTime) {
        session.state = connectionState;
        return;
      }

      Thread.sleep(retryTime * 1000);
      session.state = connectionState;
    } catch (InterruptedException ex) {
      ex.printStackTrace();
      throw ex;
    }
  }

  /**
   * Settles a pending click by message id. Result 0 drops it; result 1 drops it and resends the
   * stored click request through the session. Other results and unknown ids are ignored.
   */
  public final void handleClickFeedback(BasePacket packet) {
    ClickMsgPacket clickMsgPacket = (ClickMsgPacket) packet;
    Logger2.info("ClickFeedBack received result : " + clickMsgPacket.result);
    int result = clickMsgPacket.result;
    PushSession session = this.session;

    if (result == 0) {
      if (session.pendingClicks.containsKey(clickMsgPacket.msgId)) {
        session.pendingClicks.remove(clickMsgPacket.msgId);
        Logger2.info("ClickFeedBack received result = 0 and remove msgid from hashMap. ");
      }
    } else if (result == 1) {
      if (session.pendingClicks.containsKey(clickMsgPacket.msgId)) {
        ClickRequest clickRequest = session.pendingClicks.get(clickMsgPacket.msgId);
        // Removed before resending, so the map holds at most the entry that sendClick itself may
        // add again.
        session.pendingClicks.remove(clickMsgPacket.msgId);
        session.sendClick(clickRequest);
      }
    }
  }
}
