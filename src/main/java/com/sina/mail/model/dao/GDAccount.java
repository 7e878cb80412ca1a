/*
 * Represents a stored mail account as a greenDAO entity and answers which mail protocol and
 * features the account uses. Scalar columns are plain fields, while the related configs and user
 * info are held as ids plus lazily loaded objects. Each of those is loaded through the DaoSession
 * given to __setDaoSession and cached together with the key it was loaded for. The contact and
 * folder lists are queried once and kept until reset. Static helpers classify an address by its
 * domain suffix and by whether the app is an enterprise build, and the instance forms apply them
 * to this account's email.
 */
package com.sina.mail.model.dao;

import com.sina.mail.MailApp;
import com.sina.mail.model.dao.gen.DaoSession;
import com.sina.mail.model.dao.gen.GDAccountDao;
import com.sina.mail.model.dao.gen.GDContactDao;
import com.sina.mail.model.dao.gen.GDEntExtraUserInfoDao;
import com.sina.mail.model.dao.gen.GDFolderDao;
import com.sina.mail.model.dao.gen.HttpConfigDao;
import com.sina.mail.model.dao.gen.ImapConfigDao;
import com.sina.mail.model.dao.gen.SmtpConfigDao;
import com.sina.mail.util.FolderUnseenCounter;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.DaoException;

public class GDAccount implements Comparable<GDAccount> {

    private Long pkey;
    private Date bindDate;
    private String operatorName;
    private String email;
    private String nickname;
    private String signature;
    private String relativePath;
    private Long imapConfigId;
    private Long smtpConfigId;
    private Long httpConfigId;
    private Long entUserinfoId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient GDAccountDao myDao;

    /**
     * Null means not loaded yet; getContacts fills it and resetContacts clears it.
     */
    private List<GDContact> contacts;
    private List<GDFolder> folders;
    private HttpConfig httpConfig;
    /**
     * Id that the cached httpConfig was loaded for; when it differs from httpConfigId the getter
     * loads again. The other resolved-key fields work the same way for their relation.
     */
    private transient Long httpConfig__resolvedKey;
    private GDEntExtraUserInfo entUserinfo;
    private transient Long entUserinfo__resolvedKey;
    private ImapConfig imapConfig;
    private transient Long imapConfig__resolvedKey;
    private SmtpConfig smtpConfig;
    private transient Long smtpConfig__resolvedKey;
    /**
     * Computed from the email by supportFreeMailAPI() on first use and not recomputed, even after
     * setEmail.
     */
    private Boolean supportFreeMailAPI;
    /**
     * Cached by getDomain(); like the flag above, setEmail does not clear it.
     */
    private String domain;

    public GDAccount(Long pkey, Date bindDate, String operatorName, String email, String nickname, String signature, String relativePath, Long imapConfigId, Long smtpConfigId, Long httpConfigId, Long entUserinfoId) {
        this.pkey = pkey;
        this.bindDate = bindDate;
        this.operatorName = operatorName;
        this.email = email;
        this.nickname = nickname;
        this.signature = signature;
        this.relativePath = relativePath;
        this.imapConfigId = imapConfigId;
        this.smtpConfigId = smtpConfigId;
        this.httpConfigId = httpConfigId;
        this.entUserinfoId = entUserinfoId;
    }

    public GDAccount() {
        // empty constructor
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the entity: myDao becomes null and delete, refresh and update
        // then throw DaoException.
        myDao = daoSession != null ? daoSession.getGDAccountDao() : null;
    }


    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }
    public Date getBindDate() {
        return bindDate;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<GDContact> getContacts() {
        if (contacts == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GDContactDao targetDao = daoSession.getGDContactDao();
            // Queries by pkey, so the account needs its primary key before the first call.
            List<GDContact> contactsNew = targetDao._queryGDAccount_Contacts(pkey);
            // The query runs outside the lock. If two threads race, only the first list is stored
            // and the other is dropped, so callers share one list until resetContacts.
            synchronized (this) {
                if(contacts == null) {
                    contacts = contactsNew;
                }
            }
        }
        return contacts;
    }

    public String getDisplayName() {
        // Reads the entUserinfo field directly, not getEntUserinfo(), so the real name applies
        // only once that relation has been loaded or set. Otherwise, and in non-enterprise builds,
        // the nickname is returned.
        if (MailApp.getInstance().isEnterpriseBuild()){
            if (entUserinfo!=null && entUserinfo.getRealname() != null) {
                return entUserinfo.getRealname();
            }

        }
        return this.getNickname();
    }
    public String getDomain() {
        if(domain == null)
            domain = getDomain(getEmail());
        return domain;
    }


    public static String getDomain(String email){
        String domain;
        String arr[] = email.split("@");
        domain = arr[1];
        return domain;
    }

    public String getEmail() {
        return email;
    }

    /** To-one relationship, resolved on first access. */
    public GDEntExtraUserInfo getEntUserinfo() {
        Long __key = this.entUserinfoId;
        // Reloads when nothing has been resolved yet or when entUserinfoId changed since the last
        // load, e.g. after setEntUserinfoId. While the id is null the resolved key stays null, so
        // each call goes back to the DAO.
        if (entUserinfo__resolvedKey == null || !entUserinfo__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GDEntExtraUserInfoDao targetDao = daoSession.getGDEntExtraUserInfoDao();
            GDEntExtraUserInfo entUserinfoNew = targetDao.load(__key);
            synchronized (this) {
                entUserinfo = entUserinfoNew;
            	entUserinfo__resolvedKey = __key;
            }
        }
        return entUserinfo;
    }

    public Long getEntUserinfoId() {
        return entUserinfoId;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<GDFolder> getFolders() {
        if (folders == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GDFolderDao targetDao = daoSession.getGDFolderDao();
            List<GDFolder> foldersNew = targetDao._queryGDAccount_Folders(pkey);
            synchronized (this) {
                if(folders == null) {
                    folders = foldersNew;
                }
            }
        }
        return folders;
    }

    /** To-one relationship, resolved on first access. */
    public HttpConfig getHttpConfig() {
        Long __key = this.httpConfigId;
        if (httpConfig__resolvedKey == null || !httpConfig__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            HttpConfigDao targetDao = daoSession.getHttpConfigDao();
            HttpConfig httpConfigNew = targetDao.load(__key);
            synchronized (this) {
                httpConfig = httpConfigNew;
            	httpConfig__resolvedKey = __key;
            }
        }
        return httpConfig;
    }

    public Long getHttpConfigId() {
        return httpConfigId;
    }

    /** To-one relationship, resolved on first access. */
    public ImapConfig getImapConfig() {
        Long __key = this.imapConfigId;
        if (imapConfig__resolvedKey == null || !imapConfig__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ImapConfigDao targetDao = daoSession.getImapConfigDao();
            ImapConfig imapConfigNew = targetDao.load(__key);
            synchronized (this) {
                imapConfig = imapConfigNew;
            	imapConfig__resolvedKey = __key;
            }
        }
        return imapConfig;
    }

    public Long getImapConfigId() {
        return imapConfigId;
    }

    public String getNickname() {
        if(nickname == null || nickname.isEmpty()){
            if(email != null){
                int index = email.indexOf("@");
                if(index > 0)
                    nickname = email.substring(0, index);
            }
        }

        return nickname;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public Long getPkey() {
        return pkey;
    }

    public String getRelativePath() {
        return relativePath;
    }

    public String getSignature() {
        // Never returns null, so callers can append the signature directly.
        return (signature == null) ? "" : this.signature;
    }

    /** To-one relationship, resolved on first access. */
    public SmtpConfig getSmtpConfig() {
        Long __key = this.smtpConfigId;
        if (smtpConfig__resolvedKey == null || !smtpConfig__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SmtpConfigDao targetDao = daoSession.getSmtpConfigDao();
            SmtpConfig smtpConfigNew = targetDao.load(__key);
            synchronized (this) {
                smtpConfig = smtpConfigNew;
            	smtpConfig__resolvedKey = __key;
            }
        }
        return smtpConfig;
    }

    public Long getSmtpConfigId() {
        return smtpConfigId;
    }

    public int getUnseenMsgCount(){
        // Delegates to FolderUnseenCounter.countUnseen, passing this account and 0.
        return FolderUnseenCounter.countUnseen(this,0);
    }

    /**
     * Enterprise builds accept every address; otherwise the address must end with a domain from
     * the IMAP list or the free-mail-API list.
     */
    public static boolean isSinaEmailAccount(String email) {
        if (MailApp.getInstance().isEnterpriseBuild())
            return true;
        else
            return supportSinaImap(email) || supportFreeMailAPI(email);
    }

    public boolean isSinaEmailAccount() {
        return isSinaEmailAccount(getEmail());
    }


    public static boolean isNeteaseAccount(String email) {
        String[] neteaseDomains = {"126.com","163.com"};
        for(String netDomain:neteaseDomains){
            if(email.endsWith(netDomain))
                return true;
        }
        return false;
    }

    public static boolean isQQAccount(String email) {
        String qqDomain = "qq.com";
        return email.endsWith(qqDomain);
    }


    /**
     * The email argument is not read; the answer depends only on the build type.
     */
    public static boolean supportEnterpriseAPI(String email) {
        return MailApp.getInstance().isEnterpriseBuild();
    }

    public boolean supportEnterpriseAPI() {
        return supportEnterpriseAPI(getEmail());
    }


    public static boolean supportSinaImap(String email) {
        if (MailApp.getInstance().isEnterpriseBuild())
            return true;
        // Each entry is matched with endsWith against the full address.
        String[] supportDomain = {"sina.com", "sinanet.com", "vip.sina.com", "sina.cn"};

        for (String domain : supportDomain) {
            if (email.endsWith(domain))
                return true;
        }
        return false;
    }

    public boolean supportSinaImap() {
        return supportSinaImap(getEmail());
    }

    public static boolean supportSinaRemoteNotification(String email) {
        return MailApp.getInstance().isEnterpriseBuild() || supportFreeMailAPI(email);
    }

    public boolean supportSinaRemoteNotification() {
        return supportSinaRemoteNotification(getEmail());
    }

    public boolean isQQMailAccount() {
        // Compares the whole domain for equality, unlike the suffix test in isQQAccount, so an
        // address on a subdomain of that domain passes isQQAccount but not this check.
        return getDomain().equals("qq.com");

    }


    public boolean supportFreeMailAPI(){
        // Evaluated once per instance and then served from the Boolean field.
        if(supportFreeMailAPI == null){
            supportFreeMailAPI = supportFreeMailAPI(getEmail());
        }
        return supportFreeMailAPI;
    }
    public static boolean supportFreeMailAPI(String email){
        // Returning false for enterprise builds is what lets getUseProcotolForSend reach its
        // enterprise branch.
        if (MailApp.getInstance().isEnterpriseBuild())
            return false;

        String[] supportDomain = {"sina.com", "sina.cn", "vip.sina.com"};

        for (String domain : supportDomain) {
            if (email.endsWith(domain))
                return true;
        }
        return false;
    }


    public String getUseProcotolForSend(boolean isSendingOperation){
        // Order matters: free-mail-API accounts are checked first, then enterprise builds, and the
        // rest fall back to SMTP for sending or IMAP otherwise. E.g. a non-enterprise account
        // outside the free-mail list gives "protocalSmtp" when isSendingOperation is true.
        if (supportFreeMailAPI()) {
            return "protocalFreeMailAPI";
        }
        else if (MailApp.getInstance().isEnterpriseBuild()) {
            return "protocalEnterpriseAPI";
        }
        else {
            return isSendingOperation ? "protocalSmtp" : "protocalImap";
        }
    }


    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Clearing makes the next getContacts query the DAO again; it locks the same monitor that
     * guards the assignment in getContacts.
     */
    public synchronized void resetContacts() {
        contacts = null;
    }

    public synchronized void resetFolders() {
        folders = null;
    }

    public void setBindDate(Date bindDate) {
        this.bindDate = bindDate;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEntUserinfo(GDEntExtraUserInfo entUserinfo) {
        synchronized (this) {
            this.entUserinfo = entUserinfo;
            // Keeps the object, the id and the resolved key in step, so the next getEntUserinfo
            // returns this object without a load; passing null clears the id too.
            entUserinfoId = entUserinfo == null ? null : entUserinfo.getPkey();
            entUserinfo__resolvedKey = entUserinfoId;
        }
    }

    public void setEntUserinfoId(Long entUserinfoId) {
        // Changes only the id, so the resolved key no longer matches and the next getEntUserinfo
        // reloads from the DAO.
        this.entUserinfoId = entUserinfoId;
    }


    public void setHttpConfig(HttpConfig httpConfig) {
        synchronized (this) {
            this.httpConfig = httpConfig;
            httpConfigId = httpConfig == null ? null : httpConfig.getPkey();
            httpConfig__resolvedKey = httpConfigId;
        }
    }

    public void setHttpConfigId(Long httpConfigId) {
        this.httpConfigId = httpConfigId;
    }

    public void setImapConfig(ImapConfig imapConfig) {
        synchronized (this) {
            this.imapConfig = imapConfig;
            imapConfigId = imapConfig == null ? null : imapConfig.getPkey();
            imapConfig__resolvedKey = imapConfigId;
        }
    }

    public void setImapConfigId(Long imapConfigId) {
        this.imapConfigId = imapConfigId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public void setPkey(Long pkey) {
        this.pkey = pkey;
    }

    public void setRelativePath(String relativePath) {
        this.relativePath = relativePath;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * Same bookkeeping as setEntUserinfo, applied to the SMTP relation that getSmtpConfig reads.
     */
    public void setSmtpConfig(SmtpConfig smtpConfig) {
        synchronized (this) {
            this.smtpConfig = smtpConfig;
            smtpConfigId = smtpConfig == null ? null : smtpConfig.getPkey();
            smtpConfig__resolvedKey = smtpConfigId;
        }
    }

    public void setSmtpConfigId(Long smtpConfigId) {
        this.smtpConfigId = smtpConfigId;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    @Override
    public int compareTo(GDAccount another) {
        // Orders accounts by their email strings, so both accounts need a non-null email.
        return this.getEmail().compareTo(another.getEmail());
    }
}
