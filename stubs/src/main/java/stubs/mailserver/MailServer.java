/*
 * Stand-in for the enterprise mail server's REST API: a small working HTTP server on loopback that
 * answers the calls of the app's MailApi and AttachmentApi (login with the 1019/1020 phone check,
 * folders, message ids, summaries and flags by UID, detail, delete, move, flags, contacts, company
 * directory, signatures, settings, drafts, send, upload), the attachment download (Range, ETag, 416),
 * and the FM calls (user activation and push settings, logout, device push setting, feedback).
 * Data lives in memory (MailStore, seeded from seed.json). ENT envelope
 * {"result","errno","msg","data"}, FM envelope {"r","d"}. Requests come with paths from the server root.
 */
package stubs.mailserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import stubs.mailserver.MailStore.*;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class MailServer {

    /** The app's own signing keys (placeholders in its code), checked the way its signers make them. */
    static final String FM_HMAC_KEY = "YOUR_FM_HMAC_KEY", PUSH_SIGN_KEY = "YOUR_PUSH_SIGN_KEY",
            FEEDBACK_SECRET = "YOUR_APP_SECRET", FEEDBACK_APP_ID = "YOUR_APP_ID";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    /** A feedback the app submitted (fm/feedback, fm/feedbackupload). */
    public record Feedback(String email, String item, String content, List<String> files) {
    }

    private interface Api {
        Object call(Req r, Account a);
    }

    private final MailStore store;
    private final int requestedPort;
    private final Map<String, Api> api = new HashMap<>();
    /** email -> the FM "minfo" settings the app set (activation, push switches, device id) */
    private final Map<String, JsonObject> pushSettings = new LinkedHashMap<>();
    /** device id -> the device's global push setting */
    private final Map<String, JsonObject> devicePushSettings = new LinkedHashMap<>();
    private final List<Feedback> feedbacks = new ArrayList<>();
    /** [phone, code] of every SMS code "sent" */
    private final List<String[]> smsSent = new ArrayList<>();
    private volatile long interruptAfter = -1;
    /** the push gateway replacement asked to push new mail, or null */
    private volatile stubs.pushgateway.PushGateway pushGateway;
    private HttpServer server;
    private ExecutorService executor;

    public MailServer(int port) {
        this(port, MailServer.class.getResourceAsStream("/stubs/mailserver/seed.json"));
    }

    public MailServer(int port, InputStream seedJson) {
        this.requestedPort = port;
        this.store = MailStore.load(seedJson);
        api.put("/2/messageids", this::messageIds);
        api.put("/2/messages", this::messages);
        api.put("/1/deletemessages", this::deleteMessages);
        api.put("/1/movemessages", this::moveMessages);
        api.put("/1/batch_flagmessages", this::flagMessages);
        api.put("/1/getmessage", this::getMessage);
        api.put("/1/listfolders", this::listFolders);
        api.put("/1/getsetting", this::getSetting);
        api.put("/1/updatesetting", this::updateSetting);
        api.put("/1/listcontact", this::listContacts);
        api.put("/1/listentcontact", this::listEntContacts);
        api.put("/1/addcontact", this::addContact);
        api.put("/1/updatecontact", this::updateContact);
        api.put("/1/deletecontact", this::deleteContacts);
        api.put("/1/getsignature", this::getSignatures);
        api.put("/1/savesignature", this::saveSignature);
        api.put("/1/defsignature", this::defaultSignature);
        api.put("/1/delsignature", this::deleteSignature);
        api.put("/2/savemessage", this::saveMessage);
        api.put("/2/sendmessage", this::sendMessage);
        api.put("/2/upload", this::upload);
        api.put("/1/download", this::uploadsExist);
    }

    // ---------------------------------------------------------------------------------------------
    // life cycle

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "mail-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        if (executor != null) executor.shutdownNow();
        server = null;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** e.g. http://127.0.0.1:8765/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public static void main(String[] args) throws Exception {
        MailServer s = new MailServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        s.start();
        System.out.println("mail server listening on " + s.baseUrl());
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        new CountDownLatch(1).await();
    }

    // ---------------------------------------------------------------------------------------------
    // hooks and state for tests

    /** Every token issued to email so far answers 11506 (token expired) from now on. */
    public void expireToken(String email) {
        synchronized (store) {
            String e = email.toLowerCase(Locale.ROOT);
            store.tokens.entrySet().removeIf(t -> {
                if (!t.getValue().equals(e)) return false;
                store.expiredTokens.add(t.getKey());
                return true;
            });
        }
    }

    /** The next attachment download breaks off (connection dropped) after this many body bytes. */
    public void interruptNextDownload(long afterBytes) {
        interruptAfter = afterBytes;
    }

    /** The Range header of each attachment download so far ("" for none), oldest first. */
    public final List<String> downloadRanges = Collections.synchronizedList(new ArrayList<>());

    /** The live account (read it inside synchronized (server.lock()) while the app may be calling). */
    public Account account(String email) {
        return store.accounts.get(email.toLowerCase(Locale.ROOT));
    }

    public Object lock() {
        return store;
    }

    public int folderId(String email, String folderType) {
        synchronized (store) { return account(email).folderOfType(folderType).fid; }
    }

    /** Mails of a folder ("inbox", "sent", "drafts", "trash", "custom"), oldest uid first. */
    public List<Mail> messages(String email, String folderType) {
        synchronized (store) { return new ArrayList<>(account(email).folderOfType(folderType).mails.values()); }
    }

    /** The newest mail with this subject in any folder of the account, or null. */
    public Mail findMessage(String email, String subject) {
        synchronized (store) {
            Mail found = null;
            for (Folder f : account(email).folders.values())
                for (Mail m : f.mails.values())
                    if (m.subject.equals(subject) && (found == null || m.date >= found.date)) found = m;
            return found;
        }
    }

    /** Delivers a new unread mail into a folder of the account (as if it had just arrived). */
    public Mail addMessage(String email, String folderType, String fromEmail, String subject, String body) {
        synchronized (store) {
            Mail m = new Mail();
            m.from = new Addr(fromEmail, null);
            m.to.add(new Addr(email, null));
            m.subject = subject;
            m.body = body;
            m.date = System.currentTimeMillis() / 1000;
            Mail put = store.put(account(email).folderOfType(folderType), m);
            if ("inbox".equals(folderType)) pushNewMail(account(email).email, put);
            return put;
        }
    }

    /** New mail in an inbox is pushed through this gateway. */
    public void setPushGateway(stubs.pushgateway.PushGateway gateway) {
        pushGateway = gateway;
    }

    /**
     * Asks the gateway to push a new inbox mail to the device the account's push setting names, when both the
     * account's and the device's setting have notices on and the device uploaded its SPNS token (the aid).
     */
    private void pushNewMail(String email, Mail m) {
        stubs.pushgateway.PushGateway gateway = pushGateway;
        JsonObject account = pushSettings.get(email);
        if (gateway == null || account == null || !account.has("deviceid") || off(account)) return;
        JsonObject device = devicePushSettings.get(account.get("deviceid").getAsString());
        if (device == null || off(device) || !device.has("spns_token")) return;
        JsonObject extra = new JsonObject();
        extra.addProperty("title", m.from.name == null || m.from.name.isEmpty() ? m.from.email : m.from.name);
        extra.addProperty("content", m.subject);
        com.google.gson.JsonArray acts = new com.google.gson.JsonArray();
        acts.add("open_message," + m.fid + "," + m.mid + "," + email);
        extra.add("sm_acts", acts);
        JsonObject payload = new JsonObject();
        payload.add("extra", extra);
        gateway.pushToApp(device.get("spns_token").getAsString(), payload.toString(), true);
    }

    private static boolean off(JsonObject setting) {
        return setting.has("notice_enable") && setting.get("notice_enable").getAsInt() == 0;
    }

    public int loginCount(String email) {
        synchronized (store) { return account(email).loginCount; }
    }

    /** Tokens of the account that still work (0 after the FM logout). */
    public int activeTokens(String email) {
        synchronized (store) { return (int) store.tokens.values().stream().filter(email.toLowerCase(Locale.ROOT)::equals).count(); }
    }

    /** The FM "minfo" settings the app set for the account (activation, push switches, deviceid), or null. */
    public JsonObject pushSetting(String email) {
        synchronized (store) { return pushSettings.get(email.toLowerCase(Locale.ROOT)); }
    }

    /** The global push setting of a device (fm/globalcall), or null. */
    public JsonObject devicePushSetting(String deviceId) {
        synchronized (store) { return devicePushSettings.get(deviceId); }
    }

    public List<Feedback> feedbacks() {
        synchronized (store) { return new ArrayList<>(feedbacks); }
    }

    /** [phone, code] of each SMS code sent through 1/sendverifycode. */
    public List<String[]> smsSent() {
        synchronized (store) { return new ArrayList<>(smsSent); }
    }

    // ---------------------------------------------------------------------------------------------
    // dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req r = new Req(ex);
            if (r.path.equals("/att")) {
                download(ex, r);
                return;
            }
            if (r.path.equals("/scan_wait_confirm.php")) {
                qrConfirmPage(ex, r);
                return;
            }
            if (r.path.equals("/login.php") && r.get("redirect") != null) {
                webLogin(ex, r);
                return;
            }
            if (r.path.equals("/pad/index.php")) {
                padPage(ex, r);
                return;
            }
            if (r.path.equals("/1/businesscard") || r.path.equals("/1/businessqrcode")) {
                businessCard(ex, r);
                return;
            }
            boolean fm = r.path.startsWith("/fm/");
            Map<String, Object> resp;
            int status = 200;
            synchronized (store) {
                try {
                    resp = fm ? fm(r) : envelope(true, 0, "", call(r));
                } catch (RuntimeException x) {
                    ApiError e = x instanceof ApiError ? (ApiError) x : new ApiError(11500, "参数错误: " + x);
                    if (e.errno == 404) status = 404;
                    resp = fm ? obj("r", e.errno, "d", e.getMessage()) : envelope(false, e.errno, e.getMessage(), e.data);
                }
            }
            send(ex, status, resp);
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private Object call(Req r) {
        if (r.path.equals("/login.php")) return login(r);
        if (r.path.equals("/1/sendverifycode")) return sendVerifyCode(r);
        Api h = api.get(r.path);
        if (h == null) throw new ApiError(404, "no such call " + r.path);
        return h.call(r, auth(r));
    }

    /** Web sign-in codes (from a QR code shown by the web mail) and the account that confirmed each. */
    public final Map<String, String> qrLogins = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Web mail sessions (cookie ENTSESSION) opened by the app's sign-in, by session: the account. */
    private final Map<String, String> webSessions = new HashMap<>();

    /**
     * The page the app opens for a scanned web sign-in code: it names the token's account and asks to
     * confirm; confirming (confirm=1) signs the code in for that account, and the page reports the result
     * to the app through the JS bridge handler onQrCodeAuthResult.
     */
    private void qrConfirmPage(HttpExchange ex, Req r) throws IOException {
        String code = nz(r.get("code"));
        String html;
        synchronized (store) {
            Account a;
            try {
                a = auth(r);
            } catch (ApiError e) {
                a = null;
            }
            if (a == null || code.isEmpty()) {
                html = "<p>登录已失效</p><script>function done(){WebViewJavascriptBridge.callHandler('onQrCodeAuthResult',"
                        + "JSON.stringify({action:'retry',msg:'二维码已失效，请重新扫描'}))}</script><button onclick='done()'>重新扫描</button>";
            } else if ("1".equals(r.get("confirm"))) {
                qrLogins.put(code, a.email);
                html = "<p>" + a.email + " 已登录网页版</p><script>WebViewJavascriptBridge.callHandler('onQrCodeAuthResult',"
                        + "JSON.stringify({action:'auth_success',msg:'登录成功'}))</script>";
            } else {
                html = "<p>" + a.email + " 将登录网页版邮箱</p><a href='?code=" + code + "&token=" + r.get("token")
                        + "&confirm=1'>确认登录</a>";
            }
        }
        page(ex, 200, html);
    }

    /**
     * The web mail's sign-in from the app (the report and clock-in pages): the token's account gets a
     * session cookie and is sent on to the redirect target's path on this server, or to the web mail.
     */
    private void webLogin(HttpExchange ex, Req r) throws IOException {
        String session;
        synchronized (store) {
            Account a;
            try {
                a = auth(r);
            } catch (ApiError e) {
                a = null;
            }
            if (a == null || !a.email.equalsIgnoreCase(nz(r.get("email")))) {
                page(ex, 403, "<p>登录已失效</p>");
                return;
            }
            session = MailStore.newToken();
            webSessions.put(session, a.email);
        }
        String target = nz(r.get("redirect"));
        URI to = URI.create(target.isEmpty() ? "/pad/index.php" : target);
        String location = r.host + to.getRawPath().substring(1) + (to.getRawQuery() == null ? "" : "?" + to.getRawQuery());
        ex.getResponseHeaders().set("Set-Cookie", "ENTSESSION=" + session + "; Path=/");
        ex.getResponseHeaders().set("Location", location);
        ex.sendResponseHeaders(302, -1);
    }

    /** The web mail's pad page for a signed-in session; the page shows the list its location hash names. */
    private void padPage(HttpExchange ex, Req r) throws IOException {
        String cookie = nz(ex.getRequestHeaders().getFirst("Cookie"));
        String email = null;
        synchronized (store) {
            for (String c : cookie.split(";\\s*")) {
                if (c.startsWith("ENTSESSION=")) email = webSessions.get(c.substring(11));
            }
        }
        if (email == null) {
            page(ex, 403, "<p>请先登录</p>");
            return;
        }
        page(ex, 200, "<p>" + email + "</p><h3 id='list'></h3><script>var names={'!/mail/list/myreport':'我的汇报',"
                + "'!/mail/list/report':'汇报','!/mail/list/myclockin':'我的打卡','!/mail/list/clockin':'打卡'};"
                + "function show(){document.getElementById('list').textContent=names[location.hash.substring(1)]||''}"
                + "window.onhashchange=show;show()</script>");
    }

    private static void page(HttpExchange ex, int status, String html) throws IOException {
        byte[] b = ("<html><body>" + html + "</body></html>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(status, b.length);
        ex.getResponseBody().write(b);
    }

    /** The card and QR images of the token's account, as PNG. */
    private void businessCard(HttpExchange ex, Req r) throws IOException {
        byte[] png;
        synchronized (store) {
            Account a;
            try {
                a = auth(r);
            } catch (ApiError e) {
                send(ex, 403, envelope(false, e.errno, e.getMessage(), null));
                return;
            }
            png = r.path.equals("/1/businesscard") ? CardImages.card(a) : CardImages.qr(a);
        }
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.length);
        ex.getResponseBody().write(png);
    }

    private Account auth(Req r) {
        String t = r.get("token");
        // Nothing here ages a token. It keeps working until expireToken moves it into
        // expiredTokens, after which it answers 11506, or until the FM logout drops it from
        // tokens, after which it answers 11505 like any token never issued.
        if (t != null && store.expiredTokens.contains(t)) throw new ApiError(11506, "token已过期");
        String email = t == null ? null : store.tokens.get(t);
        if (email == null) throw new ApiError(11505, "token验证错误");
        return store.accounts.get(email);
    }

    private static Map<String, Object> envelope(boolean ok, int errno, String msg, Object data) {
        return obj("result", ok, "errno", errno, "msg", msg == null ? "" : msg, "data", data);
    }

    private static void send(HttpExchange ex, int status, Object json) throws IOException {
        byte[] b = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    // ---------------------------------------------------------------------------------------------
    // login and the phone check

    private Object login(Req r) {
        String email = nz(r.get("email")).trim().toLowerCase(Locale.ROOT);
        Account a = store.accounts.get(email);
        if (a == null) throw new ApiError(1001, "邮箱账号不存在");
        if (!a.password.equals(r.get("psw"))) throw new ApiError(1002, "邮箱账号或密码输入有误");
        if (a.phoneCheck != null && !a.phoneVerified) {
            String telToken = r.get("tel_token");
            boolean bind = a.phoneCheck.equals("bind");
            if (telToken == null || telToken.isEmpty()) {
                a.telToken = MailStore.newToken();
                a.chkTelParams = "chk_" + MailStore.newToken().substring(0, 12);
                a.smsSentTo = null;
                String masked = a.telephone.length() >= 7
                        ? a.telephone.substring(0, 3) + "****" + a.telephone.substring(a.telephone.length() - 4) : a.telephone;
                throw new ApiError(bind ? 1020 : 1019, bind ? "需要进行手机绑定" : "需要进行手机验证",
                        obj("tel_token", a.telToken, "chk_tel_params", a.chkTelParams, "telephone", bind ? "" : masked));
            }
            if (!telToken.equals(a.telToken) || !nz(r.get("chk_tel_params")).equals(a.chkTelParams))
                throw new ApiError(60013, "参数错误");
            if (!a.smsCode.equals(r.get("tel_code"))) throw new ApiError(60014, "验证码错误");
            if (bind) {
                String phone = nz(r.get("phone"));
                if (phone.isEmpty() || (a.smsSentTo != null && !a.smsSentTo.equals(phone)))
                    throw new ApiError(60014, "验证码错误");
                a.telephone = phone;
            }
            a.phoneVerified = true;
            a.telToken = null;
        }
        String token = MailStore.newToken();
        store.tokens.put(token, a.email);
        a.loginCount++;
        return obj("token", token, "enterprise_id", store.enterpriseId, "domains", store.domains,
                "realname", a.realname, "office", a.office, "chat_id", a.chatId);
    }

    /** "Sends" the account's SMS code for a pending phone check: to the bound phone, or to `mobile` when binding. */
    private Object sendVerifyCode(Req r) {
        // No SMS leaves this server. The target phone and the account's seeded smsCode are only
        // appended to smsSent for tests to read. The code is the same on every send, so whichever
        // send a test reads, it holds the code that login accepts; when binding, login also needs
        // the phone of the latest send.
        String telToken = r.get("tel_token");
        Account a = null;
        for (Account x : store.accounts.values()) if (x.telToken != null && x.telToken.equals(telToken)) a = x;
        if (a == null || !nz(r.get("chk_tel_params")).equals(a.chkTelParams)) throw new ApiError(60013, "参数错误");
        String phone = a.phoneCheck.equals("bind") ? nz(r.get("mobile")) : a.telephone;
        if (phone.isEmpty()) throw new ApiError(60013, "参数错误");
        a.smsSentTo = phone;
        smsSent.add(new String[]{phone, a.smsCode});
        return null;
    }

    // ---------------------------------------------------------------------------------------------
    // mail

    private Folder folder(Account a, String fid) {
        Folder f = fid == null ? null : a.folders.get(Integer.parseInt(fid.trim()));
        if (f == null) throw new ApiError(11500, "文件夹不存在");
        return f;
    }

    private Object messageIds(Req r, Account a) {
        Folder f = folder(a, r.get("fid"));
        String fromUid = r.get("fromUid");
        long from = fromUid == null || fromUid.isEmpty() ? Long.MAX_VALUE : Long.parseLong(fromUid);
        int length = r.has("length") ? Integer.parseInt(r.get("length")) : 100;
        if (length < 1 || length > 10000) throw new ApiError(11500, "参数错误");
        List<Long> uids = new ArrayList<>();
        for (long uid : f.mails.headMap(from, true).descendingKeySet()) {
            if (uids.size() == length) break;
            uids.add(uid);
        }
        return obj("mids", uids, "fromUid", uids.isEmpty() ? 0 : uids.get(0),
                "toUid", uids.isEmpty() ? 0 : uids.get(uids.size() - 1), "maxUid", f.mails.isEmpty() ? 0 : f.mails.lastKey());
    }

    /** type=1: summaries, type=2: flags, of the posted mids[] (UIDs) that are in the folder. */
    private Object messages(Req r, Account a) {
        String type = nz(r.get("type"));
        if (!type.equals("1") && !type.equals("2")) throw new ApiError(11500, "参数错误");
        Folder f = folder(a, r.get("fid"));
        List<Object> list = new ArrayList<>();
        for (String s : r.all("mids[]")) {
            Mail m = f.mails.get(Long.parseLong(s.trim()));
            if (m != null) list.add(type.equals("2") ? obj("mid", m.mid, "uid", m.uid, "flags", flags(m), "tags", List.of()) : summary(m));
        }
        return obj("list", list, "minUid", f.mails.isEmpty() ? 0 : f.mails.firstKey(),
                "maxUid", f.mails.isEmpty() ? 0 : f.mails.lastKey());
    }

    private static Map<String, Object> summary(Mail m) {
        String text = m.body.replaceAll("(?s)<[^>]*>", " ").replaceAll("&nbsp;", " ").replaceAll("\\s+", " ").trim();
        return obj("mid", m.mid, "uid", m.uid, "fid", m.fid, "subject", m.subject,
                "summary", text.length() > 100 ? text.substring(0, 100) : text, "date", m.date, "sendtime", m.sendTime,
                "flags", flags(m), "from", addr(m.from), "to", addrs(m.to), "separately", m.separately,
                "tags", List.of(), "size", m.size());
    }

    private static Map<String, Object> flags(Mail m) {
        return obj("read", m.read, "star", m.star, "att", !m.atts.isEmpty(), "reply", m.reply,
                "forward", m.forward, "system", false, "important", m.important);
    }

    private static Map<String, Object> addr(Addr a) {
        return obj("email", a.email, "name", a.name);
    }

    private static List<Object> addrs(List<Addr> list) {
        List<Object> out = new ArrayList<>();
        for (Addr a : list) out.add(addr(a));
        return out;
    }

    private Object deleteMessages(Req r, Account a) {
        Folder f = folder(a, r.get("fid"));
        Folder trash = a.folderOfType("trash");
        for (String mid : r.all("mids[]")) {
            Mail m = store.findByMid(f, mid);
            if (m == null) continue;
            if (trash == null || f == trash) f.mails.remove(m.uid);
            else store.move(a, m, trash);
        }
        return null;
    }

    private Object moveMessages(Req r, Account a) {
        Folder f = folder(a, r.get("fid"));
        Folder to = folder(a, r.get("tofid"));
        for (String mid : r.all("mids[]")) {
            Mail m = store.findByMid(f, mid);
            if (m != null) store.move(a, m, to);
        }
        return null;
    }

    private Object flagMessages(Req r, Account a) {
        Folder f = folder(a, r.get("fid"));
        for (String mid : r.all("mids[]")) {
            Mail m = store.findByMid(f, mid);
            if (m == null) continue;
            if (r.has("read")) m.read = r.bool("read", m.read);
            if (r.has("star")) m.star = r.bool("star", m.star);
        }
        return null;
    }

    private Object getMessage(Req r, Account a) {
        Mail m = store.findByMid(folder(a, r.get("fid")), nz(r.get("mid")));
        if (m == null) throw new ApiError(11500, "邮件不存在");
        List<Object> atts = new ArrayList<>();
        for (int i = 0; i < m.atts.size(); i++) {
            Att att = m.atts.get(i);
            atts.add(obj("id", att.id, "name", att.name, "type", att.type, "size", (float) att.data.length,
                    "cid", att.cid, "download", r.host + "att?id=" + URLEncoder.encode(att.id, StandardCharsets.UTF_8),
                    "partid", Integer.toString(i + 2)));
        }
        return obj("mid", m.mid, "sender", addr(m.from), "from", addr(m.from), "to", addrs(m.to), "cc", addrs(m.cc),
                "bcc", addrs(m.bcc), "replyto", addrs(m.replyTo), "separately", m.separately, "date", m.date,
                "subject", m.subject, "body", m.body, "size", (float) m.size(), "notification", false,
                "flags", flags(m), "tags", List.of(), "fid", Integer.toString(m.fid), "uid", Long.toString(m.uid),
                "sendtime", m.sendTime, "att", atts);
    }

    private Object listFolders(Req r, Account a) {
        List<Object> list = new ArrayList<>();
        for (Folder f : a.folders.values()) {
            list.add(obj("fid", f.fid, "fname", f.name, "flags", obj("pop", false, "sys", f.system, "user", !f.system),
                    "imappath", f.imapPath, "msgcount", f.mails.size(), "unreadmsgcount", f.unread(),
                    "color", "", "imapflag", ""));
        }
        return obj("folders", list);
    }

    // ---------------------------------------------------------------------------------------------
    // drafts, send, upload

    /** `"Name"<a@b>`, `Name <a@b>` or `a@b`, comma-joined. */
    static List<Addr> parseAddrs(String s) {
        List<Addr> out = new ArrayList<>();
        if (s == null) return out;
        StringBuilder cur = new StringBuilder();
        boolean quoted = false;
        for (char c : (s + ",").toCharArray()) {
            if (c == '"') quoted = !quoted;
            if ((c == ',' || c == ';') && !quoted) {
                String one = cur.toString().trim();
                cur.setLength(0);
                if (one.isEmpty()) continue;
                int lt = one.lastIndexOf('<'), gt = one.lastIndexOf('>');
                if (lt >= 0 && gt > lt) {
                    out.add(new Addr(one.substring(lt + 1, gt), one.substring(0, lt).trim().replace("\"", "")));
                } else {
                    out.add(new Addr(one, null));
                }
            } else {
                cur.append(c);
            }
        }
        return out;
    }

    private Mail compose(Req r, Account a) {
        Mail m = new Mail();
        List<Addr> from = parseAddrs(r.get("from"));
        String name = !from.isEmpty() && !from.get(0).name.isEmpty() ? from.get(0).name
                : !a.nickname.isEmpty() ? a.nickname : a.realname;
        m.from = new Addr(a.email, name);
        m.to = parseAddrs(r.get("to"));
        m.cc = parseAddrs(r.get("cc"));
        m.bcc = parseAddrs(r.get("bcc"));
        m.separately = r.bool("separately", false);
        m.subject = nz(r.get("subject"));
        m.body = nz(r.get("body"));
        m.date = System.currentTimeMillis() / 1000;
        m.sendTime = r.has("sendtime") ? Long.parseLong(r.get("sendtime")) : 0;
        for (String n : nz(r.get("att")).split(",")) {
            String id = n.trim();
            if (id.isEmpty()) continue;
            Att up = a.uploads.get(id), known = store.attachments.get(id);
            if (up != null) m.atts.add(store.newAtt(up.name, up.type, up.data, ""));
            else if (known != null) m.atts.add(known);
            else throw new ApiError(11500, "附件不存在: " + id);
        }
        return m;
    }

    private void removeDraft(Account a, String mid) {
        Folder drafts = a.folderOfType("drafts");
        Mail old = mid == null || mid.isEmpty() || drafts == null ? null : store.findByMid(drafts, mid);
        if (old != null) drafts.mails.remove(old.uid);
    }

    /** Saves into drafts; a given `mid` (the previous remote copy) is replaced. */
    private Object saveMessage(Req r, Account a) {
        Mail m = compose(r, a);
        removeDraft(a, r.get("mid"));
        m.read = true;
        store.put(a.folderOfType("drafts"), m);
        return obj("mid", m.mid, "uid", m.uid);
    }

    /** Delivers to the inbox of each local recipient (others are dropped) and to the sender's sent folder. */
    private Object sendMessage(Req r, Account a) {
        Mail m = compose(r, a);
        List<Addr> rcpts = new ArrayList<>(m.to);
        rcpts.addAll(m.cc);
        rcpts.addAll(m.bcc);
        if (rcpts.isEmpty()) throw new ApiError(11500, "收件人为空");
        Set<String> done = new LinkedHashSet<>();
        for (Addr rc : rcpts) {
            Account ra = store.accounts.get(rc.email);
            if (ra == null || !done.add(ra.email) || ra.folderOfType("inbox") == null) continue;
            Mail copy = m.copy();
            copy.bcc = new ArrayList<>();
            copy.read = false;
            store.put(ra.folderOfType("inbox"), copy);
            pushNewMail(ra.email, copy);
        }
        if (r.bool("savesent", true) && a.folderOfType("sent") != null) {
            Mail sent = m.copy();
            sent.read = true;
            store.put(a.folderOfType("sent"), sent);
        }
        removeDraft(a, r.get("mid"));
        Mail replied = r.has("replyMid") ? store.findByMid(a, r.get("replyMid")) : null;
        if (replied != null) replied.reply = true;
        Mail forwarded = r.has("forwardMid") ? store.findByMid(a, r.get("forwardMid")) : null;
        if (forwarded != null) forwarded.forward = true;
        return null;
    }

    /** Parts attfile, attfile1 … attfile19; one file answers data{file:name}, more data{file:[names]}. */
    private Object upload(Req r, Account a) {
        List<String> names = new ArrayList<>();
        for (Req.Part p : r.files)
            if (p.name().startsWith("attfile")) names.add(store.upload(a, p.filename(), p.contentType(), p.data()));
        if (names.isEmpty()) throw new ApiError(11500, "没有上传文件");
        return obj("file", names.size() == 1 ? names.get(0) : names);
    }

    /** /1/download?exist=true: checks that the uploaded server names (comma-joined `id`) are all present. */
    private Object uploadsExist(Req r, Account a) {
        List<String> names = new ArrayList<>();
        for (String n : nz(r.get("id")).split(",")) {
            if (n.trim().isEmpty()) continue;
            if (!a.uploads.containsKey(n.trim())) throw new ApiError(11500, "文件不存在: " + n.trim());
            names.add(n.trim());
        }
        return obj("file", names);
    }

    private void download(HttpExchange ex, Req r) throws IOException {
        Att att;
        synchronized (store) {
            try {
                auth(r);
            } catch (ApiError e) {
                send(ex, 401, envelope(false, e.errno, e.getMessage(), null));
                return;
            }
            att = store.attachments.get(nz(r.get("id")));
        }
        if (att == null) {
            send(ex, 404, envelope(false, 404, "附件不存在", null));
            return;
        }
        var h = ex.getResponseHeaders();
        long len = att.data.length, start = 0, end = len - 1;
        int status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        downloadRanges.add(range == null ? "" : range);
        String ifRange = ex.getRequestHeaders().getFirst("If-Range");
        if (range != null && (ifRange == null || ifRange.equals(att.etag))) {
            long[] se = parseRange(range, len);
            if (se == null) {
                h.set("Content-Range", "bytes */" + len);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            start = se[0];
            end = se[1];
            status = 206;
            h.set("Content-Range", "bytes " + start + "-" + end + "/" + len);
        }
        h.set("Content-Type", att.type.isEmpty() ? "application/octet-stream" : att.type);
        h.set("Content-Disposition", "attachment; filename*=UTF-8''"
                + URLEncoder.encode(att.name, StandardCharsets.UTF_8).replace("+", "%20"));
        h.set("ETag", att.etag);
        h.set("Accept-Ranges", "bytes");
        long count = end - start + 1;
        // This test hook arms only one download. It is read and reset to -1 here, before the
        // headers go out. A download answered 401, 404 or 416 returns earlier and leaves it armed
        // for the next one. A cut at or past the body length lets the whole body go out.
        long cut = interruptAfter;
        interruptAfter = -1;
        ex.sendResponseHeaders(status, count == 0 ? -1 : count);
        if (count == 0) return;
        OutputStream out = ex.getResponseBody();
        if (cut >= 0 && cut < count) {
            out.write(att.data, (int) start, (int) cut);
            out.flush();
            // closing short of the Content-Length drops the connection: the client's read breaks off
            ex.close();
            return;
        }
        out.write(att.data, (int) start, (int) count);
        out.close();
    }

    /** "bytes=N-", "bytes=N-M" or "bytes=-S"; null when it cannot be satisfied. */
    static long[] parseRange(String range, long len) {
        // A Range that lists several ranges, such as bytes=0-9,20-29, is answered 416 here. HTTP
        // also lets a server send several parts, or ignore the header and send the whole body with
        // 200.
        if (!range.startsWith("bytes=") || range.contains(",")) return null;
        String spec = range.substring(6).trim();
        int dash = spec.indexOf('-');
        if (dash < 0) return null;
        try {
            String a = spec.substring(0, dash).trim(), b = spec.substring(dash + 1).trim();
            long start, end;
            if (a.isEmpty()) {
                long n = Long.parseLong(b);
                if (n <= 0) return null;
                start = Math.max(0, len - n);
                end = len - 1;
            } else {
                start = Long.parseLong(a);
                end = b.isEmpty() ? len - 1 : Math.min(Long.parseLong(b), len - 1);
            }
            return start >= 0 && start < len && start <= end ? new long[]{start, end} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------------------------------------
    // settings, contacts, signatures

    private Object getSetting(Req r, Account a) {
        String sig = "";
        for (Signature s : a.signatures) if (s.id.equals(a.defaultSignature)) sig = s.content;
        for (Signature s : store.entSignatures) if (s.id.equals(a.defaultSignature)) sig = s.content;
        return obj("nickname", a.nickname, "signature", sig, "uploadLink", r.host + "2/upload", "downloadLink", r.host + "att");
    }

    private Object updateSetting(Req r, Account a) {
        if (!r.has("nickname")) throw new ApiError(11500, "参数错误");
        a.nickname = r.get("nickname");
        return null;
    }

    private static Map<String, Object> contact(Contact c) {
        return obj("uid", c.uid, "deptId", c.deptId, "name", c.name, "email", c.email, "email_bak", c.altEmail,
                "office", c.office, "telephone", c.telephone, "mobile", c.mobile, "home_addr", "",
                "user", c.email.replaceAll("@.*", ""), "staffNo", c.staffNo, "sort", c.sort, "chat_id", c.chatId,
                "remarks", c.memo);
    }

    private Object listContacts(Req r, Account a) {
        List<Object> list = new ArrayList<>();
        for (Contact c : a.contacts) list.add(contact(c));
        return obj("contact", list, "pageSize", list.size(), "total", list.size(), "totalMem", list.size());
    }

    private Object listEntContacts(Req r, Account a) {
        List<Object> depts = new ArrayList<>();
        for (Dept d : store.depts) depts.add(dept(d, ""));
        List<Object> users = new ArrayList<>();
        for (Contact c : store.directory) users.add(contact(c));
        return obj("depts", depts, "users", users);
    }

    private Map<String, Object> dept(Dept d, String parentNav) {
        String nav = parentNav.isEmpty() ? d.id : parentNav + "," + d.id;
        List<Object> items = new ArrayList<>();
        for (Dept c : d.children) items.add(dept(c, nav));
        int only = 0;
        for (Contact c : store.directory) if (c.deptId.equals(d.id)) only++;
        return obj("id", d.id, "name", d.name, "navIds", nav, "item", items, "enterpriseId", store.enterpriseId,
                "intr", d.intr, "quotalimit", "", "parent", d.parent, "count", countUsers(d), "count_only", only);
    }

    private int countUsers(Dept d) {
        int n = 0;
        for (Contact c : store.directory) if (c.deptId.equals(d.id)) n++;
        for (Dept c : d.children) n += countUsers(c);
        return n;
    }

    private Contact personal(Account a, String uid) {
        for (Contact c : a.contacts) if (c.uid.equals(uid)) return c;
        return null;
    }

    private void fillContact(Req r, Account a, Contact c) {
        String name = nz(r.get("name")).trim(), email = nz(r.get("email")).trim().toLowerCase(Locale.ROOT);
        if (name.isEmpty() || email.isEmpty()) throw new ApiError(11500, "参数错误");
        for (Contact o : a.contacts)
            if (o != c && o.email.equals(email)) throw new ApiError(40205, "联系人已存在");
        c.name = name;
        c.email = email;
        c.altEmail = nz(r.get("altEmail"));
        c.mobile = nz(r.get("mobile"));
        c.memo = nz(r.get("memo"));
    }

    private Object addContact(Req r, Account a) {
        Contact c = new Contact();
        fillContact(r, a, c);
        c.uid = store.nextId();
        c.sort = a.contacts.isEmpty() ? 0 : a.contacts.get(a.contacts.size() - 1).sort + 1;
        a.contacts.add(c);
        return obj("uid", c.uid, "gid", "0");
    }

    private Object updateContact(Req r, Account a) {
        Contact c = personal(a, nz(r.get("cid")));
        if (c == null) throw new ApiError(40208, "联系人不存在");
        fillContact(r, a, c);
        return obj("uid", c.uid);
    }

    private Object deleteContacts(Req r, Account a) {
        a.contacts.removeIf(c -> r.all("uid").contains(c.uid));
        return null;
    }

    private static List<Object> sigs(List<Signature> list) {
        List<Object> out = new ArrayList<>();
        for (Signature s : list) out.add(obj("id", s.id, "title", s.title, "content", s.content));
        return out;
    }

    private Object getSignatures(Req r, Account a) {
        return obj("user", sigs(a.signatures), "ent", sigs(store.entSignatures), "weibo", List.of(),
                "default", a.defaultSignature);
    }

    private Signature userSignature(Account a, String id) {
        for (Signature s : a.signatures) if (s.id.equals(id)) return s;
        return null;
    }

    /** With `id` edits that signature (result only); without it creates one and answers its id. */
    private Object saveSignature(Req r, Account a) {
        String title = nz(r.get("title")), content = nz(r.get("content")), id = r.get("id");
        if (id != null && !id.isEmpty()) {
            Signature s = userSignature(a, id);
            if (s == null) throw new ApiError(11500, "签名不存在");
            s.title = title;
            s.content = content;
            return null;
        }
        Signature s = new Signature(store.nextId(), title, content);
        a.signatures.add(s);
        return s.id;
    }

    private Object defaultSignature(Req r, Account a) {
        String id = nz(r.get("id"));
        boolean ent = false;
        for (Signature s : store.entSignatures) ent |= s.id.equals(id);
        if (userSignature(a, id) == null && !ent) throw new ApiError(11500, "签名不存在");
        if (r.bool("defSign", true)) a.defaultSignature = id;
        else if (a.defaultSignature.equals(id)) a.defaultSignature = "";
        return null;
    }

    private Object deleteSignature(Req r, Account a) {
        String id = nz(r.get("id"));
        if (!a.signatures.removeIf(s -> s.id.equals(id))) throw new ApiError(11500, "签名不存在");
        if (a.defaultSignature.equals(id)) a.defaultSignature = "";
        return null;
    }

    // ---------------------------------------------------------------------------------------------
    // FM service

    static String hmacSha1Hex(String key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return MailStore.hex(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void checkSign(Req r, String key, String text) {
        if (!hmacSha1Hex(key, text).equalsIgnoreCase(nz(r.get("sign")))) throw new ApiError(11501, "签名错误");
    }

    private Map<String, Object> fm(Req r) {
        switch (r.path) {
            case "/fm/call": {
                // user activation after login and the account's push switches: {"type":"minfo","userid":…}
                Account a = auth(r);
                JsonObject params = JsonParser.parseString(nz(r.get("params"))).getAsJsonObject();
                if (params.has("userid") && !params.get("userid").getAsString().equalsIgnoreCase(a.email))
                    throw new ApiError(11500, "userid不匹配");
                JsonObject cur = pushSettings.computeIfAbsent(a.email, k -> new JsonObject());
                params.entrySet().forEach(e -> cur.add(e.getKey(), e.getValue()));
                if (r.has("deviceid")) cur.addProperty("deviceid", r.get("deviceid"));
                return obj("r", 0, "d", null);
            }
            case "/fm/logout": {
                String email = nz(r.get("email")).toLowerCase(Locale.ROOT);
                checkSign(r, FM_HMAC_KEY, nz(r.get("appkey")) + nz(r.get("email")) + nz(r.get("ts")));
                store.tokens.values().removeIf(email::equals);
                pushSettings.remove(email);
                return obj("r", 0, "d", null);
            }
            case "/fm/globalcall": {
                String device = nz(r.get("deviceid"));
                checkSign(r, PUSH_SIGN_KEY, device + nz(r.get("params")));
                devicePushSettings.put(device, JsonParser.parseString(nz(r.get("params"))).getAsJsonObject());
                return obj("r", 0, "d", null);
            }
            case "/fm/feedback":
            case "/fm/feedbackupload": {
                List<String> files = new ArrayList<>();
                int pics = 0;
                for (Req.Part p : r.files) {
                    files.add(p.filename());
                    if (p.name().startsWith("pic")) pics++;
                }
                String email = nz(r.get("email")), item = nz(r.get("item")), content = nz(r.get("content"));
                checkSign(r, FEEDBACK_SECRET, FEEDBACK_APP_ID + email + item + content + pics);
                feedbacks.add(new Feedback(email, item, content, files));
                return obj("r", 0, "d", null);
            }
            default:
                throw new ApiError(404, "no such call " + r.path);
        }
    }
}
