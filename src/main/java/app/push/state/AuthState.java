/*
 * One step of the session state machine. It opens a connection to the gateway address that
 * ConnectionState stored on the session, sends an authentication request built from stored
 * preferences, and passes the parsed reply to the session. The session picks the next state and
 * the return code from that reply. On a parse or I/O failure the session falls back to its
 * connection state and run returns 48.
 */
package app.push.state;

import app.packet.AuthPacket;
import app.push.Packet;
import app.push.PushConnection;
import app.push.log.Logger2;
import app.push2.PushLogger;
import app.push2.PushPreferences;

import codec.CommonUtils;

import com.sina.push.spns.error.PushMessageException;
import com.sina.push.spns.net.NetworkState;

import core.PushSession;

import java.io.IOException;

import request.AuthRequest;

public final class AuthState implements PushState {
  private final PushSession session;

  public AuthState(PushSession session) {
    this.session = session;
  }

  @Override
  public int run() {
    Logger2.info("PushTask.AuthState");
    final PushSession session = this.session;
    final PushLogger logger = session.logger;
    ConnectionState connectionState = session.connectionState;
    PushConnection connection = null;
    // Reports state code 4 with the device ids and network type before any network work starts.
    logger.submitLog(String.valueOf(4), session.prefs.getGdid(), session.prefs.getAid(), NetworkState.currentType.toString());
    try {
      connection = new PushConnection(session.gatewayPort, session.gatewayIp, session.service);
      PushPreferences prefs = session.prefs;
      AuthRequest request = new AuthRequest(prefs.getAid(), prefs.getGdid(), prefs.getClientUserAgent(), Integer.parseInt(prefs.getAppId()));
      Logger2.info("send: " + request);
      Packet receivedPacket = connection.sendMessageWithResponse(request.toPacket());
      // The connection serves a single request and reply. The finally block also closes it on the
      // error paths.
      connection.close();

      // The cast assumes the gateway always answers an auth request with an auth packet.
      AuthPacket packet = (AuthPacket) CommonUtils.parse(receivedPacket);
      Logger2.info("recv: " + packet);
      return session.handleAuthPacket(packet);
    } catch (PushMessageException e) {
      Logger2.error("AuthState: msg purse Error");

      logger.submitLog(String.valueOf(14), AuthState.class.getName(), "request", e.getMessage());

      // Parse and I/O failures both send the session back to the connect step for a fresh gateway
      // address.
      session.state = connectionState;
    } catch (IOException e) {
      logger.logNetworkError("AuthState", e);

      session.state = connectionState;
    } finally {
      if (null != connection) {
        connection.close();
      }
    }

    // Reached only after a caught exception. 48 is the code these states return for a failed
    // exchange.
    return 48;
  }
}
