/*
 * First step of the session state machine. It connects to a fixed gateway host on port 16000,
 * sends a connect request carrying the stored ids and the saved gsid, and routes the session by
 * the reply. A successful reply sends the session either to auth, with a gateway address, or to
 * login, with a server address. A failed result or an unexpected packet resets the state to this
 * step and returns a nonzero code.
 */
package app.push.state;

import app.packet.AuthPacket;
import app.packet.ConnectPacket;
import app.push.Packet;
import app.push.PushConnection;
import app.push.log.Logger2;
import app.push2.PushDatabase;
import app.push2.PushLogger;
import app.push2.PushPreferences;

import app.base.BasePacket;
import codec.CommonUtils;

import com.sina.push.spns.error.PushMessageException;
import com.sina.push.spns.net.NetworkState;

import core.PushSession;

import java.io.IOException;

import request.ConnectRequest;

public final class ConnectionState implements PushState {

  private final PushSession session;

  public ConnectionState(PushSession session) {
    this.session = session;
  }

  @Override
  public int run() {
    Logger2.info("PushTask.ConnectionState");
    final PushSession session = this.session;
    final PushLogger logger = session.logger;
    final ConnectionState connectionState = session.connectionState;

        // Reports state code 3 with the device ids, the stored gsid and uid, and the network type.
        logger.submitLog(String.valueOf(3), session.prefs.getGdid(),
        	 session.prefs.getAid(), PushDatabase.getInstance(session.prefs.context).getValueByKey("key.gsid"),
        			String.valueOf(session.prefs.getUid()), NetworkState.currentType.toString());

    PushConnection connection;
    try {
      // If opening the connection fails, run returns 48 without changing session.state.
      connection = new PushConnection(16000, "push-gateway.example", session.service);
    } catch (IOException e) {
      Logger2.error("Conn IOException:" + e.getMessage());
      logger.logNetworkError("ConnectionState", e);
      return 48;
    }
    try {
      PushPreferences prefs = session.prefs;
      ConnectRequest request = new ConnectRequest(
          prefs.getAid(),
          prefs.getGdid(),
          prefs.getClientUserAgent(),
          Integer.parseInt(prefs.getAppId()),
          PushDatabase.getInstance(prefs.context).getValueByKey("key.gsid"));
      Logger2.info("Connection -> send: " + request);
      Packet receivedPacket = connection.sendMessageWithResponse(request.toPacket());
      connection.close();

      BasePacket packet = CommonUtils.parse(receivedPacket);
      Logger2.info("Connection -> recv: " + packet);

      if (packet instanceof ConnectPacket) {
        ConnectPacket connectPacket = (ConnectPacket) packet;
        if (connectPacket.result == 0) {
          // needAuth 1 stores the address as the gateway for AuthState, and needAuth 0 stores it
          // as the login server for LoginState. Any other value leaves the state unchanged, and
          // run returns 0.
          if (1 == connectPacket.needAuth) {
            session.gatewayIp = connectPacket.serverIp;
            session.gatewayPort = connectPacket.serverPort;
            session.state = session.authState;
          } else if (0 == connectPacket.needAuth) {
            session.serverIp = connectPacket.serverIp;
            session.serverPort = connectPacket.serverPort;
            session.state = session.loginState;
          }
        } else {
          session.state = connectionState;
          // A nonzero result returns 33, the same code LoginState returns for a rejected login.
          return 33;
        }
      } else if (packet instanceof AuthPacket) {
        // An auth packet here is handled by the same session method that AuthState uses, and its
        // return code is passed through.
        return session.handleAuthPacket((AuthPacket) packet);
      } else {
        session.state = connectionState;
        // 49 marks a reply whose packet type is neither connect nor auth.
        return 49;
      }
    } catch (PushMessageException e) {

      Logger2.error("CoonnetionState: msg purse Error");
      logger.submitLog(String.valueOf(14), ConnectionState.class.getName(), "request", e.getMessage());

      session.state = connectionState;
      return 48;
    } catch (IOException e) {
       // Unlike the parse failure path, an I/O failure here does not reset session.state.
       logger.logNetworkError("ConnectionState", e);
       Logger2.info("Conn IOExcption : " + e.getMessage());

      return 48;
    } finally {
      connection.close();
    }
    // Reached after a connect reply with result 0, whether or not needAuth changed the state.
    return 0;
  }
}
