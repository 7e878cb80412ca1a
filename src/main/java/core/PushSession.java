package core;

import android.os.SystemClock;

import app.packet.AuthPacket;
import app.push.PushConnection;
import app.push.log.Logger2;
import app.push.service.AidMessage;
import app.push.state.AuthState;
import app.push.state.ConnectionState;
import app.push.state.DataState;
import app.push.state.LoginState;
import app.push.state.PushState;
import app.push2.PushDatabase;
import app.push2.PushLogger;
import app.push2.PushPreferences;

import com.sina.push.spns.service.SinaPushService;

import java.io.IOException;
import java.util.HashMap;

import request.ClickRequest;

/**
 * One push session: connect, auth and login on the servers, then the data link. state is the
 * step run next.
 */
public final class PushSession {

    public final SinaPushService service;
    public final PushPreferences prefs;
    public final PushPreferences preferences;
    public final PushLogger logger;

    public final ConnectionState connectionState = new ConnectionState(this);
    public final AuthState authState = new AuthState(this);
    public final LoginState loginState = new LoginState(this);
    public final DataState dataState = new DataState(this);
    /** The data link failed: start over with connect. */
    public final PushState closedState = new PushState() {
        @Override
        public int run() {
            state = connectionState;
            return 48;
        }
    };
    public volatile PushState state = connectionState;

    public String gatewayIp;
    public int gatewayPort;
    public String serverIp;
    public int serverPort;
    public PushConnection connection;

    /** ms; the server sets it after login */
    public long heartbeatInterval = 240000L;
    public long lastActiveTime;
    public long lastSendTime;

    /** Clicks sent and not yet confirmed, by message id. */
    public final HashMap<String, ClickRequest> pendingClicks = new HashMap<>();

    public PushSession(SinaPushService service) {
        this.service = service;
        this.prefs = PushPreferences.getInstance(service);
        this.preferences = this.prefs;
        this.logger = PushLogger.getInstance(service);
        this.lastActiveTime = currentTime();
    }

    public long currentTime() {
        return SystemClock.elapsedRealtime();
    }

    /** Something arrived from the server: the heartbeat waits a full interval from now. */
    public void reset() {
        lastActiveTime = currentTime();
    }

    /**
     * The auth reply: keeps the aid, hands it to the clients and goes on to log in at the gateway
     * it names.
     */
    public int handleAuthPacket(AuthPacket packet) {
        if (packet.result != 0) {
            state = connectionState;
            return 33;
        }
        PushDatabase.getInstance(prefs.context).updatePreference("key.aid", packet.aid);
        PushPreferences.aid = packet.aid;
        AidMessage message = new AidMessage();
        message.appId = prefs.getAppId();
        message.aid = packet.aid;
        service.insertMessage(message);
        serverIp = packet.gatewayIp;
        serverPort = packet.gatewayPort;
        state = loginState;
        return 0;
    }

    /** Sends a click and keeps it until the server confirms it. */
    public void send(ClickRequest request) {
        synchronized (pendingClicks) {
            pendingClicks.put(request.msgId, request);
        }
        sendClick(request);
    }

    public void sendClick(ClickRequest request) {
        Logger2.info("send: " + request);
        try {
            if (state == dataState && connection != null) {
                connection.sendMessage(request.toPacket());
            }
        } catch (IOException e) {
            logger.logNetworkError("sendClick", e);
        }
    }
}
