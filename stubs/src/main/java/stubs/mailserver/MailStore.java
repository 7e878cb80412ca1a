/*
 * Stand-in for the enterprise mail server's REST API: the server's data, kept in memory and seeded from
 * seed.json (accounts with passwords and phone-check set-up, folders, mails with attachments, personal
 * contacts, the company directory, signatures, settings, uploads, tokens), with the mailbox operations
 * the calls perform on it.
 */
package stubs.mailserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Instant;
import java.util.*;

public final class MailStore {

    /** A failed call: answered as {"result":false,"errno":errno,"msg":msg,"data":data}. */
    public static final class ApiError extends RuntimeException {
        public final int errno;
        public final Object data;

        public ApiError(int errno, String msg) {
            this(errno, msg, null);
        }

        public ApiError(int errno, String msg, Object data) {
            super(msg);
            this.errno = errno;
            this.data = data;
        }
    }

    public static final class Addr {
        public final String email, name;

        public Addr(String email, String name) {
            this.email = email == null ? "" : email.trim().toLowerCase(Locale.ROOT);
            this.name = name == null || name.isEmpty() ? this.email.replaceAll("@.*", "") : name;
        }
    }

    public static final class Att {
        public final String id, name, type, etag;
        public final byte[] data;
        public final String cid;

        Att(String id, String name, String type, byte[] data, String cid) {
            this.id = id;
            this.name = name;
            this.type = type;
            this.data = data;
            this.cid = cid == null ? "" : cid;
            this.etag = "\"" + md5Hex(data) + "\"";
        }
    }

    public static final class Mail implements Cloneable {
        public String mid;
        public long uid;
        public int fid;
        public String subject = "", body = "";
        public Addr from;
        public List<Addr> to = new ArrayList<>(), cc = new ArrayList<>(), bcc = new ArrayList<>(),
                replyTo = new ArrayList<>();
        /** seconds */
        public long date, sendTime;
        public boolean read, star, reply, forward, important, separately;
        public List<Att> atts = new ArrayList<>();

        /** Same content and flags, own address and attachment lists (mid and uid are set by put). */
        Mail copy() {
            try {
                Mail m = (Mail) super.clone();
                m.to = new ArrayList<>(to);
                m.cc = new ArrayList<>(cc);
                m.bcc = new ArrayList<>(bcc);
                m.replyTo = new ArrayList<>(replyTo);
                m.atts = new ArrayList<>(atts);
                return m;
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }

        public int size() {
            int s = body.getBytes(StandardCharsets.UTF_8).length + subject.getBytes(StandardCharsets.UTF_8).length;
            for (Att a : atts) s += a.data.length;
            return s;
        }
    }

    public static final class Folder {
        public final int fid;
        public final String name, type, imapPath;
        public final boolean system;
        /** uid -> mail; uids only grow, like IMAP UIDs */
        public final TreeMap<Long, Mail> mails = new TreeMap<>();
        long uidNext = 1;

        Folder(int fid, String name, String type, String imapPath, boolean system) {
            this.fid = fid;
            this.name = name;
            this.type = type;
            this.imapPath = imapPath;
            this.system = system;
        }

        public int unread() {
            int n = 0;
            for (Mail m : mails.values()) if (!m.read) n++;
            return n;
        }
    }

    /** A personal contact or a company-directory user. */
    public static final class Contact {
        public String uid, name, email, altEmail = "", mobile = "", memo = "";
        public String deptId = "", office = "", telephone = "", staffNo = "", chatId = "";
        public long sort;
    }

    public static final class Dept {
        public String id, name, intr = "", parent = "";
        public final List<Dept> children = new ArrayList<>();
    }

    public static final class Signature {
        public String id, title, content;

        Signature(String id, String title, String content) {
            this.id = id;
            this.title = title;
            this.content = content;
        }
    }

    public static final class Account {
        public final String email;
        public String password, realname = "", nickname = "", office = "", chatId = "";
        /** null, "verify" (answers 1019) or "bind" (answers 1020) until the phone check is passed */
        public String phoneCheck, telephone = "", smsCode = "";
        public boolean phoneVerified;
        String telToken, chkTelParams, smsSentTo;
        public int loginCount;
        public final LinkedHashMap<Integer, Folder> folders = new LinkedHashMap<>();
        public final List<Contact> contacts = new ArrayList<>();
        public final List<Signature> signatures = new ArrayList<>();
        public String defaultSignature = "";
        /** uploaded files by the server name handed back from 2/upload */
        public final Map<String, Att> uploads = new LinkedHashMap<>();

        Account(String email) {
            this.email = email;
        }

        public Folder folderOfType(String type) {
            for (Folder f : folders.values()) if (f.type.equals(type)) return f;
            return null;
        }
    }

    public long enterpriseId;
    public final List<String> domains = new ArrayList<>();
    public final Map<String, Account> accounts = new LinkedHashMap<>();
    public final List<Signature> entSignatures = new ArrayList<>();
    public final List<Dept> depts = new ArrayList<>();
    public final List<Contact> directory = new ArrayList<>();
    /** every attachment of every mail, by id, for the download URL */
    public final Map<String, Att> attachments = new HashMap<>();
    /** token -> email */
    final Map<String, String> tokens = new HashMap<>();
    final Set<String> expiredTokens = new HashSet<>();
    private long nextId = 10000;

    String nextId() {
        return Long.toString(++nextId);
    }

    static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    // ---------------------------------------------------------------------------------------------
    // mailbox operations

    /** Puts a mail into a folder under the folder's next uid and a new mid. */
    Mail put(Folder f, Mail m) {
        m.fid = f.fid;
        m.uid = f.uidNext++;
        m.mid = nextId();
        f.mails.put(m.uid, m);
        return m;
    }

    Mail findByMid(Folder f, String mid) {
        for (Mail m : f.mails.values()) if (m.mid.equals(mid)) return m;
        return null;
    }

    Mail findByMid(Account a, String mid) {
        for (Folder f : a.folders.values()) {
            Mail m = findByMid(f, mid);
            if (m != null) return m;
        }
        return null;
    }

    /** Moves a mail to another folder, where it gets that folder's next uid (and keeps its mid). */
    void move(Account a, Mail m, Folder to) {
        Folder from = a.folders.get(m.fid);
        if (from == to) return;
        from.mails.remove(m.uid);
        m.fid = to.fid;
        m.uid = to.uidNext++;
        to.mails.put(m.uid, m);
    }

    Att newAtt(String name, String type, byte[] data, String cid) {
        Att a = new Att("att" + nextId(), name, type, data, cid);
        attachments.put(a.id, a);
        return a;
    }

    /** Stores an uploaded file; the returned server name is what drafts and sends name in `att`. */
    String upload(Account a, String filename, String type, byte[] data) {
        String serverName = nextId() + "_" + newToken().substring(0, 8);
        a.uploads.put(serverName, new Att(serverName, filename, type, data, ""));
        return serverName;
    }

    // ---------------------------------------------------------------------------------------------
    // seed

    static MailStore load(InputStream in) {
        JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        MailStore s = new MailStore();
        JsonObject ent = root.getAsJsonObject("enterprise");
        s.enterpriseId = ent.get("id").getAsLong();
        for (JsonElement d : ent.getAsJsonArray("domains")) s.domains.add(d.getAsString());
        for (JsonElement e : arr(ent, "signatures")) {
            JsonObject o = e.getAsJsonObject();
            s.entSignatures.add(new Signature(s.nextId(), str(o, "title"), str(o, "content")));
        }
        for (JsonElement e : arr(ent, "departments")) s.depts.add(dept(e.getAsJsonObject(), ""));
        long sort = 0;
        for (JsonElement e : arr(ent, "directory")) {
            Contact c = contact(e.getAsJsonObject());
            c.uid = c.uid.isEmpty() ? s.nextId() : c.uid;
            c.sort = sort++;
            s.directory.add(c);
        }
        JsonArray folderSeed = root.getAsJsonArray("folders");
        for (JsonElement e : root.getAsJsonArray("accounts")) {
            JsonObject o = e.getAsJsonObject();
            Account a = new Account(str(o, "email").toLowerCase(Locale.ROOT));
            a.password = str(o, "password");
            a.realname = str(o, "realname");
            a.nickname = str(o, "nickname");
            a.office = str(o, "office");
            a.chatId = str(o, "chat_id");
            a.telephone = str(o, "telephone");
            a.smsCode = str(o, "sms_code");
            String check = str(o, "phone_check");
            a.phoneCheck = check.isEmpty() ? null : check;
            for (JsonElement fe : folderSeed) {
                JsonObject fo = fe.getAsJsonObject();
                String type = str(fo, "type");
                a.folders.put(fo.get("fid").getAsInt(), new Folder(fo.get("fid").getAsInt(), str(fo, "name"), type,
                        str(fo, "imappath"), !type.equals("custom")));
            }
            for (JsonElement ce : arr(o, "contacts")) {
                Contact c = contact(ce.getAsJsonObject());
                c.uid = s.nextId();
                c.sort = a.contacts.size();
                a.contacts.add(c);
            }
            for (JsonElement se : arr(o, "signatures")) {
                JsonObject so = se.getAsJsonObject();
                Signature sig = new Signature(s.nextId(), str(so, "title"), str(so, "content"));
                a.signatures.add(sig);
                if (so.has("default") && so.get("default").getAsBoolean()) a.defaultSignature = sig.id;
            }
            s.accounts.put(a.email, a);
            for (JsonElement me : arr(o, "mails")) s.put(a.folders.get(me.getAsJsonObject().get("fid").getAsInt()), s.mail(me.getAsJsonObject()));
        }
        return s;
    }

    private Mail mail(JsonObject o) {
        Mail m = new Mail();
        m.subject = str(o, "subject");
        m.body = str(o, "body");
        m.from = addr(o.getAsJsonObject("from"));
        for (JsonElement e : arr(o, "to")) m.to.add(addr(e.getAsJsonObject()));
        for (JsonElement e : arr(o, "cc")) m.cc.add(addr(e.getAsJsonObject()));
        m.date = Instant.parse(str(o, "date")).getEpochSecond();
        m.read = o.has("read") && o.get("read").getAsBoolean();
        m.star = o.has("star") && o.get("star").getAsBoolean();
        m.important = o.has("important") && o.get("important").getAsBoolean();
        for (JsonElement e : arr(o, "attachments")) {
            JsonObject ao = e.getAsJsonObject();
            byte[] data;
            if (ao.has("content")) {
                data = str(ao, "content").getBytes(StandardCharsets.UTF_8);
            } else if (ao.has("base64")) {
                data = Base64.getDecoder().decode(str(ao, "base64"));
            } else {
                // "size": that many bytes of repeatable pseudo-random content
                data = new byte[ao.get("size").getAsInt()];
                new Random(str(ao, "name").hashCode()).nextBytes(data);
            }
            m.atts.add(newAtt(str(ao, "name"), str(ao, "type"), data, str(ao, "cid")));
        }
        return m;
    }

    private static Dept dept(JsonObject o, String parent) {
        Dept d = new Dept();
        d.id = str(o, "id");
        d.name = str(o, "name");
        d.intr = str(o, "intr");
        d.parent = parent;
        for (JsonElement e : arr(o, "children")) d.children.add(dept(e.getAsJsonObject(), d.id));
        return d;
    }

    private static Contact contact(JsonObject o) {
        Contact c = new Contact();
        c.uid = str(o, "uid");
        c.name = str(o, "name");
        c.email = str(o, "email").toLowerCase(Locale.ROOT);
        c.altEmail = str(o, "altEmail");
        c.mobile = str(o, "mobile");
        c.memo = str(o, "memo");
        c.deptId = str(o, "deptId");
        c.office = str(o, "office");
        c.telephone = str(o, "telephone");
        c.staffNo = str(o, "staffNo");
        c.chatId = str(o, "chat_id");
        return c;
    }

    private static Addr addr(JsonObject o) {
        return new Addr(str(o, "email"), str(o, "name"));
    }

    private static JsonArray arr(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static String md5Hex(byte[] data) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(data));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
