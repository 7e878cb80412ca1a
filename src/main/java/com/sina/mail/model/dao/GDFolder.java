/*
 * Stores one mail folder as a greenDAO entity, and either of two factories can create it: an IMAP
 * variant keyed by server path, or a free-mail variant keyed by numeric fid. Both store scope/key
 * as the relative path. Owning account, parent folder, child folders and messages are fetched
 * lazily through the DAO session set by __setDaoSession. Each fetched value is cached in a field
 * until its key changes or its reset method is called. The remaining helpers read the account's
 * protocol, locate this folder in a list by pkey, test for the inbox type and count unseen
 * messages through FolderUnseenCounter.
 */
package com.sina.mail.model.dao;

import com.sina.mail.model.dao.gen.DaoSession;
import com.sina.mail.model.dao.gen.GDAccountDao;
import com.sina.mail.model.dao.gen.GDFolderDao;
import com.sina.mail.util.FolderUnseenCounter;

import java.io.File;
import java.util.List;

import org.greenrobot.greendao.DaoException;

public class GDFolder {

    public static final String FOLDER_INBOX_TYPE = "inbox";
    public static final String FOLDER_SENT_TYPE = "sent";
    public static final String FOLDER_DRAFTS_TYPE = "drafts";
    public static final String FOLDER_JUNK_TYPE = "junk";
    public static final String FOLDER_TRASH_TYPE = "trash";
    public static final String FOLDER_LOCAL_TYPE = "local";
    public static final String FOLDER_OTHER_TYPE = "other";
    public static final String FOLDER_ENT_NOTICE_TYPE = "ent_notice"; // 企业通知
    public static final String FOLDER_ENT_MY_CLOCK_IN_TYPE = "my_clock_in"; // 我的打卡
    public static final String FOLDER_ENT_MY_REPORT_TYPE = "my_report"; // 我的简报
    public static final String FOLDER_ENT_REV_CLOCK_IN_TYPE = "rev_clock_in"; // 团队打卡
    public static final String FOLDER_ENT_REV_REPORT_TYPE = "rev_report"; //团队简报

    /**
     * A boxed Long constant, so compare it with equals rather than ==.
     */
    public static final Long LOCAL_FOLDER_PKEY = -1L;

    public static final String INBOX_FOLDER_IMAPPATH = "INBOX";

    private Long pkey;
    private String standardType;
    private String displayName;
    private int displayOrder;
    private int totalUnreadCount;
    private int messageCount;
    private String relativePath;
    private String flags;
    private String path;
    private Long uidNext;
    private Long uidValidity;
    private Integer fid;

    private Long accountId;
    private Long parentFolderId;

    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    private transient GDFolderDao myDao;

    private GDAccount account;
    /**
     * The accountId and parentFolderId that the cached relation objects were loaded for; their
     * getters reload when these differ from the current ids.
     */
    private transient Long account__resolvedKey;

    private GDFolder parentFolder;
    private transient Long parentFolder__resolvedKey;

    private List<GDFolder> children;
    private List<GDMessage> messages;

    public GDFolder() {
    }

    /**
     * Example: path "Work/Projects" with cScope "s" gives relativePath "s/Work/Projects", so a
     * hierarchical IMAP path becomes nested directories.
     */
    public static GDFolder generateImapFolder(Long accountId, String path, String cScope) {
        GDFolder gdFolder = new GDFolder();
        gdFolder.setAccountId(accountId);
        gdFolder.setPath(path);

        String relativePath = cScope + File.separator + path;
        gdFolder.setRelativePath(relativePath);
        return gdFolder;
    }

    /**
     * Example: fid 3 with cScope "s" gives "s/3"; a null fid gives "s/null" by string
     * concatenation.
     */
    public static GDFolder generateFreeMailFolder(Long accountId, Integer fid, String cScope) {
        GDFolder gdFolder = new GDFolder();
        gdFolder.setAccountId(accountId);
        gdFolder.setFid(fid);

        String relativePath = cScope + File.separator + fid;
        gdFolder.setRelativePath(relativePath);
        return gdFolder;
    }

    /**
     * Fills all fourteen listed fields. The session and relation caches stay unset, so relation
     * getters throw DaoException until __setDaoSession is called.
     */
    public GDFolder(Long pkey, String standardType, String displayName, int displayOrder, int totalUnreadCount, int messageCount, String relativePath, String flags, String path, Long uidNext, Long uidValidity, Integer fid, Long accountId, Long parentFolderId) {
        this.pkey = pkey;
        this.standardType = standardType;
        this.displayName = displayName;
        this.displayOrder = displayOrder;
        this.totalUnreadCount = totalUnreadCount;
        this.messageCount = messageCount;
        this.relativePath = relativePath;
        this.flags = flags;
        this.path = path;
        this.uidNext = uidNext;
        this.uidValidity = uidValidity;
        this.fid = fid;
        this.accountId = accountId;
        this.parentFolderId = parentFolderId;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession newSession) {
        daoSession = newSession;
        myDao = newSession != null ? newSession.getGDFolderDao() : null;
    }

    public Long getPkey() {
        return pkey;
    }

    public void setPkey(Long pkey) {
        this.pkey = pkey;
    }

    public String getStandardType() {
        return standardType;
    }

    public void setStandardType(String standardType) {
        this.standardType = standardType;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public int getTotalUnreadCount() {
        return totalUnreadCount;
    }

    public void setTotalUnreadCount(int totalUnreadCount) {
        this.totalUnreadCount = totalUnreadCount;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public String getRelativePath() {
        return relativePath;
    }

    public void setRelativePath(String relativePath) {
        this.relativePath = relativePath;
    }

    public String getFlags() {
        return flags;
    }

    public void setFlags(String flags) {
        this.flags = flags;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Long getUidNext() {
        return uidNext;
    }

    public void setUidNext(Long uidNext) {
        this.uidNext = uidNext;
    }

    public Long getUidValidity() {
        return uidValidity;
    }

    public void setUidValidity(Long uidValidity) {
        this.uidValidity = uidValidity;
    }

    public Integer getFid() {
        return fid;
    }

    public void setFid(Integer fid) {
        this.fid = fid;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public Long getParentFolderId() {
        return parentFolderId;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public GDAccount getAccount() {
        // The load runs outside the lock, and only storing the result and its key is synchronized.
        // A changed accountId triggers a fresh load on the next call.
        Long __key = this.accountId;
        if (account__resolvedKey == null || !account__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GDAccountDao targetDao = daoSession.getGDAccountDao();
            GDAccount accountNew = targetDao.load(__key);
            synchronized (this) {
                account = accountNew;
            	account__resolvedKey = __key;
            }
        }
        return account;
    }

    /**
     * Keeps accountId in step with the object and marks it resolved, so getAccount returns this
     * object without a database load.
     */
    public void setAccount(GDAccount account) {
        synchronized (this) {
            this.account = account;
            accountId = account == null ? null : account.getPkey();
            account__resolvedKey = accountId;
        }
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public GDFolder getParentFolder() {
        // setParentFolderId changes the id without touching the cached folder, so the key mismatch
        // here forces a reload after such a change.
        Long __key = this.parentFolderId;
        if (parentFolder__resolvedKey == null || !parentFolder__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GDFolderDao targetDao = daoSession.getGDFolderDao();
            GDFolder parentFolderNew = targetDao.load(__key);
            synchronized (this) {
                parentFolder = parentFolderNew;
            	parentFolder__resolvedKey = __key;
            }
        }
        return parentFolder;
    }

    public void setParentFolder(GDFolder parentFolder) {
        synchronized (this) {
            this.parentFolder = parentFolder;
            parentFolderId = parentFolder == null ? null : parentFolder.getPkey();
            parentFolder__resolvedKey = parentFolderId;
        }
    }

    /**
     * Both sides are unboxed to long with null read as 0, so values are compared rather than
     * references. Returns true only on a change: null to 5 is true, 5 to 5 is false, and null to 0
     * is false with the field left null.
     */
    public boolean setParentFolderId(Long parentFolderId) {
        if ((this.parentFolderId == null ? 0 : this.parentFolderId)
                != (parentFolderId == null ? 0 : parentFolderId)) {
            this.parentFolderId = parentFolderId;

            return true;
        }
        return false;
    }

    /**
     * To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<GDFolder> getChildren() {
        if (children == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }

            // Fetches the folders whose parent is this folder's pkey. The re-check inside the lock
            // keeps the first list stored if two threads race, and the list is kept until
            // resetChildren.
            List<GDFolder> childrenNew = daoSession.getGDFolderDao()._queryGDFolder_Children(pkey);
            synchronized (this) {
                if (children == null) {
                    children = childrenNew;
                }
            }
        }
        return children;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetChildren() {
        children = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<GDMessage> getMessages() {
        if (messages == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }

            // Fetches the messages filed under this folder's pkey. The re-check inside the lock
            // keeps the first list stored if two threads race, and the list is kept until
            // resetMessages.
            List<GDMessage> messagesNew = daoSession.getGDMessageDao()._queryGDFolder_Messages(pkey);
            synchronized (this) {
                if (messages == null) {
                    messages = messagesNew;
                }
            }
        }
        return messages; //返回内存缓存
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetMessages() {
        messages = null; //直接清除内存缓存
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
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

    public String getProtocol() {
        // getAccount throws DaoException on a detached folder. An account id that loads nothing
        // yields an empty string.
        GDAccount gdAccount = getAccount();
        if (gdAccount == null) return "";
        String protocol = gdAccount.getUseProcotolForSend(false);
        return protocol;
    }

    /**
     * Returns the index of the first folder whose pkey equals this one, or -1 if none match. A
     * list entry with a null pkey throws NullPointerException.
     */
    public int checkContain(List<GDFolder> folders) {
        for (int i = 0; i < folders.size(); i++) {
            if (folders.get(i).getPkey().equals(this.pkey)) {
                return i;
            }
        }
        return -1;
    }

    public boolean isInboxFolder() {
        // Matches only the exact lowercase type string, so a folder whose path is "INBOX" but
        // whose standardType is unset is not reported as the inbox.
        return standardType != null && standardType.equals(FOLDER_INBOX_TYPE);
    }

    public int getUnseenMsgCount() {
        return FolderUnseenCounter.countUnseen(this, 0);
    }

}
