/*
 * Session state that opens the session's persistent connection to the server address chosen by the
 * connect step and logs in with the app id and the stored ids. On result 0 it moves to the data
 * state, which keeps reading on this same connection. Otherwise, or on an unknown host, parse or
 * I/O error, it points the session back to the connection state.
 */
package app.push.state;

import app.packet.LoginPacket;
import app.push.PushConnection;
import app.push.log.Logger2;
import app.push2.PushLogger;
import app.push2.PushPreferences;

import app.base.BasePacket;
import codec.CommonUtils;

import com.sina.push.spns.error.PushMessageException;
import com.sina.push.spns.net.NetworkState;

import core.PushSession;

import java.io.IOException;
import java.net.UnknownHostException;

import request.LoginRequest;

public final class LoginState implements PushState {

  private final PushSession session;

  public LoginState(PushSession session) {
    this.session = session;
  }

  @Override
  public int run() {
    Logger2.info("PushTask.LoginState");
    final PushSession session = this.session;
    final PushLogger logger = session.logger;
    final ConnectionState connectionState = session.connectionState;

    // Reports state code 5 with the device ids and network type.
    logger.submitLog(String.valueOf(5), session.prefs.getGdid(), session.prefs.getAid(), NetworkState.currentType.toString());

    try {
      // Stored on the session and left open, because DataState reads session.connection after a
      // successful login.
      session.connection = new PushConnection(session.serverPort, session.serverIp, session.service);
      PushPreferences prefs = session.prefs;
      LoginRequest request = new LoginRequest(
          Integer.parseInt(prefs.getAppId()),
          prefs.getGdid(),
          prefs.getAid());
      Logger2.info("send: " + request);
      BasePacket packet = CommonUtils.parse(session.connection.sendMessageWithResponse(request.toPacket()));
      Logger2.info("recv: " + packet);

      // The cast assumes the server answers a login request with a login packet.
      LoginPacket loginPacket = (LoginPacket) packet;
      if (loginPacket.result == 0) {
        session.state = session.dataState;
        return 0;
      }
      session.state = connectionState;
      // A rejected login returns 33.
      return 33;
    } catch (UnknownHostException e) {
        logger.logNetworkError("LoginState", e);
      session.state = connectionState;

      return 49;
    } catch (PushMessageException e) {
        Logger2.error("LoginState: msg purse Error");

      logger.submitLog(String.valueOf(14), LoginState.class.getName(), "request", e.getMessage());

      session.state = connectionState;
      return 48;
    } catch (IOException e) {
        logger.logNetworkError("LoginState", e);
      session.state = connectionState;
      return 48;
    }
  }
}
