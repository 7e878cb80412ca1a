/*
 * A mail message entity managed by a greenDAO session. It holds message metadata, a bit-flag word,
 * a path to its files, and foreign keys to its folder, addresses, sending account and source mail.
 * To-one relations are loaded lazily and reloaded whenever the stored key changes; to-many lists
 * are queried once and then cached until reset. Flag, folder, lifecycle and transit changes adjust
 * folder unseen counters or post EventBus events, but nothing is written to the database until
 * update() is called. __setDaoSession must run first, or every lazy getter and
 * delete/refresh/update throws DaoException.
 */
package com.sina.mail.model.dao;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.sina.mail.MailApp;
import com.sina.mail.controller.event.MailListEvent;
import com.sina.mail.controller.event.BodyRequestEvent;
import com.sina.mail.model.dao.gen.DaoSession;
import com.sina.mail.model.dao.gen.GDAccountDao;
import com.sina.mail.model.dao.gen.GDAddressDao;
import com.sina.mail.model.dao.gen.GDBodyPartDao;
import com.sina.mail.model.dao.gen.GDFolderDao;
import com.sina.mail.model.dao.gen.GDMessageDao;
import com.sina.mail.model.dvo.SMException;
import com.sina.mail.util.FileUtils;
import com.sina.mail.util.StringUtils;
import com.sina.mail.util.FolderUnseenCounter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.DaoException;

/**
 * Sorted by date, then by pkey. It is Serializable, but the session, the DAO and the resolved-key
 * caches are transient, so a deserialized instance is detached until a session is set again.
 */
public class GDMessage implements Comparable<GDMessage>, Serializable{

    /**
     * 邮件分类
     */
    public static final int IMAP_CATEGORY = 0;
    /**
     * Category decides where the body lives: for IMAP_CATEGORY it is a body-part file, and for any
     * other value it is body.html under relativePath.
     */
    public static final int FREEMAIL_CATEGORY = 1;
    public static final int LOCAL_CATEGORY = 2;


    /**
     * 阅读状态
     * (start from 低位)
     */
    //已读
    public static final long MessageReadFlag = 0x00000001; //是否已读
    /**
     * Each flag is a distinct bit, so flags combine with OR and are tested with AND. A message
     * counts as unseen only while the read, IMAP-delete and delete-mark bits are all clear.
     */
    public static final long MessageStarFlag = 0x00000002; //添加星标
    public static final long MessageAttFlag = 0x00000004; //是否包含附件
    public static final long MessageReplyFlag = 0x00000008; //是否已回复
    public static final long MessageForwardFlag = 0x00000010; //是否为转发
    public static final long MessageSystemFlag = 0x00000020; //是否为系统邮件
    public static final long MessageImportantFlag = 0x00000040; //是否为重点邮件
    public static final long MessageImapDeleteFlag = 0x00000080; //是否删除
    /**
     * Once set, this bit survives the public setFlags and addFlag, because the private setFlags
     * copies it back in; only removeFlag(MessageDeleteMark, ...) can clear it.
     */
    public static final long MessageDeleteMark = 0x00000100;// 是否标记为删除


    /**
     * 本地邮件 transitStatus
     */
    public static final int LOCALMAIL_TRANSIT_STANDBY = 0;
    /**
     * setLocalMailLifeCycle resets the status to LOCALMAIL_TRANSIT_STANDBY (0) whenever the
     * lifecycle changes.
     */
    public static final int LOCALMAIL_TRANSIT_UPLOADING = 1;
    public static final int LOCALMAIL_TRANSIT_UPLOAD_FAULT = 2;
    public static final int LOCALMAIL_TRANSIT_SENDING = 3;
    public static final int LOCALMAIL_TRANSIT_SEND_FAULT = 4;

    /**
     * 本地邮件 localMailLifeCycle
     */
    public static final String LOCALMAIL_DRAFT = "localMailDraft";
    /**
     * Lifecycle values are compared with equals() in setLocalMailLifeCycle, so any change to these
     * strings must match the values already stored.
     */
    public static final String LOCALMAIL_SENT = "localMailSent";
    public static final String LOCALMAIL_SENDPROGRESS = "localMailSending";
    public static final String LOCALMAIL_TEMP = "localMailTemp";

    /**
     * Null until the row is persisted. While it is null, no change events are posted, and the
     * to-many queries use it as their key.
     */
    private Long pkey;


    private String subject; //邮件主题
    private String sketch; //邮件摘要
    private Date date;//发件时间
    private int category; //邮件分类
    /**
     * The default is read. A message built with the no-arg constructor therefore does not count as
     * unseen, and its first setFolderId leaves the counters untouched.
     */
    private Long flags = MessageReadFlag; //标记
    /**
     * Relative to the data directories from MailApp.getDataDir(true) and getDataDir(false);
     * markToFolder and the generate methods build it as a parent path plus uid.
     */
    private String relativePath;
    private boolean detailRequested;
    private Long uid; //imap 标示


    private Long fromId; //发件人
    private GDAddress from;
    /**
     * Each *__resolvedKey holds the foreign key the cached object was loaded for; the getter
     * reloads when it differs from the current key.
     */
    private transient Long from__resolvedKey;

    private Long senderId; //发件人
    private GDAddress sender;
    private transient Long sender__resolvedKey;

    private Long firstMailToId; //首个收件人
    private GDAddress firstMailTo;
    private transient Long firstMailTo__resolvedKey;



    private String messageId;
    private Long sequenceNumber;
    private String mid; //freemail标示


    private boolean compressImageAttachment;

    private int transitStatus; //用于邮件上传和发送信号

    private Long sourceMailId; //原邮件,用于回复 或者转发
    private GDMessage sourceMail;
    private transient Long sourceMail__resolvedKey;

    private String localMailLifeCycle;


    private Long sendByAccountId;
    private GDAccount sendByAccount;
    private transient Long sendByAccount__resolvedKey;


    private Long folderId;
    private GDFolder folder;
    private transient Long folder__resolvedKey;

    /**
     * A null list means not yet loaded; the matching getter queries the list and the reset method
     * clears it again.
     */
    private List<GDBodyPart> bodyParts;

    private List<GDAddress> bcc;

    private List<GDAddress> cc;

    private List<GDAddress> mailTo;

    private List<GDAddress> replyTo; // 回复人

    private List<GDFolder> tags;

    private List<GDBodyPart> referencedAttachments;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient GDMessageDao myDao;

    /**
     * Copies every persisted column directly. No events are posted and no unseen counters change
     * here, unlike the individual setters; relation objects stay unloaded.
     */
    public GDMessage(Long pkey, String subject, String sketch, Date date, int category, Long flags,
            String relativePath, boolean detailRequested, Long uid, String messageId,
            Long sequenceNumber, String mid, String localMailLifeCycle,
            boolean compressImageAttachment, int transitStatus, Long sourceMailId,
            Long sendByAccountId, Long folderId, Long senderId, Long fromId, Long firstMailToId) {
        this.pkey = pkey;
        this.subject = subject;
        this.sketch = sketch;
        this.date = date;
        this.category = category;
        this.flags = flags;
        this.relativePath = relativePath;
        this.detailRequested = detailRequested;
        this.uid = uid;
        this.messageId = messageId;
        this.sequenceNumber = sequenceNumber;
        this.mid = mid;
        this.localMailLifeCycle = localMailLifeCycle;
        this.compressImageAttachment = compressImageAttachment;
        this.transitStatus = transitStatus;
        this.sourceMailId = sourceMailId;
        this.sendByAccountId = sendByAccountId;
        this.folderId = folderId;
        this.senderId = senderId;
        this.fromId = fromId;
        this.firstMailToId = firstMailToId;
    }

    /**
     * Leaves flags at MessageReadFlag and every other field at its default; used by the generate
     * factories.
     */
    public GDMessage() {
    }
    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // myDao is derived from the session, so passing null detaches the entity and later DAO
        // operations throw.
        myDao = daoSession != null ? daoSession.getGDMessageDao() : null;
    }


    /**
     * 标签未读数
     * @param oldFlags
     * @param newFlags
     */
    private void dealUnseenCount(Long oldFlags, Long newFlags, int tag) {

        //所有标签未读数
        boolean oldFlagFlow = ((oldFlags & (MessageReadFlag | MessageImapDeleteFlag | MessageDeleteMark)) == 0);
        // True when none of the read, IMAP-delete or delete-mark bits is set, i.e. the message
        // counts toward the folder's unseen total. Computed for both the old and the new flags.
        boolean newFlagFlow = ((newFlags & (MessageReadFlag | MessageImapDeleteFlag | MessageDeleteMark)) == 0);

        // Tag 1 also requires the star bit. Example: old 0x2 (starred, unread) and new 0x3 give
        // old true and new false, so the tag-1 count goes down.
        if(tag == 1){//特殊标签未读数
            oldFlagFlow = (oldFlags & MessageStarFlag) > 0 && oldFlagFlow;
            newFlagFlow = (newFlags & MessageStarFlag) > 0 && newFlagFlow;
        }



        // Only a transition changes a count: leaving the unseen state decrements and entering it
        // increments. If both states are equal, the counter is not called.
        if (oldFlagFlow && !newFlagFlow) {
            FolderUnseenCounter.update(false, tag,folderId);
        } else if (!oldFlagFlow && newFlagFlow) {
            FolderUnseenCounter.update(true, tag,folderId);
        }
    }

    /**
     * 设置标记  默认需要更新folderUnseenCount
     * @param newFlags flag值
     */
    public boolean setFlags(@NonNull Long newFlags) {
        // Keeps an existing delete mark and posts a MailListEvent when any bit changes.
        return setFlags(newFlags, true, false);
    }

    /**
     * Returns false without changing anything if any bit of newFlag is already set. The boolean is
     * passed as the silent argument of the private setFlags, so true suppresses the update event.
     */
    public boolean addFlag(@NonNull Long newFlag, boolean commetIMAP){
        if(hasFlag(newFlag)){
            return false;
        }else {
            // Passing true keeps an existing delete mark, so adding a flag never clears it.
            setFlags(getFlags() | newFlag, true, commetIMAP);
            return true;
        }
    }

    /**
     * Returns false if no bit of newFlag is set; the boolean is again passed as silent.
     */
    public boolean removeFlag(@NonNull Long newFlag, boolean commitIMAP){
        if(hasFlag(newFlag)){
            // Only when removing MessageDeleteMark is discardIMAPDelete false, so the mark can
            // really be cleared. Example: flags 0x101 with removeFlag(0x100) gives 0x001.
            setFlags(getFlags() & ~newFlag, newFlag != MessageDeleteMark, commitIMAP);
            return true;
        }else {
            return false;
        }
    }


    /**
     * 设置标记 剔除被标记删除邮件(如果原先unread或者设置为unread 需要更新folder邮件数目统计)
     * @param newFlags
     */
    private boolean setFlags(@NonNull Long newFlags,boolean discardIMAPDelete, boolean silent){
        // silent suppresses only the event; the unseen counters are updated either way.
        boolean ret = false;
        Long oldFlags = getFlags();
        // Re-adds the delete mark if the old flags had it, so callers cannot clear it through this
        // path.
        if(discardIMAPDelete)
            if(((oldFlags & MessageDeleteMark) > 0))
                newFlags |= MessageDeleteMark;
        // XOR leaves exactly the bits that differ. Zero means no change, so the method returns
        // false with no counter update or event.
        long flagsChange = oldFlags ^ newFlags;
        if(flagsChange > 0){
            ret = true;
            this.flags = newFlags;

            // Counters are touched only for a message in a folder whose read, star or delete-mark
            // bit changed. The star count (tag 1) is handled before the general count (tag 0).
            if(getFolderId() != null && (flagsChange & (MessageReadFlag | MessageStarFlag | MessageDeleteMark)) > 0){
                dealUnseenCount(oldFlags,newFlags,1);
                dealUnseenCount(oldFlags,newFlags,0);
            }

            // Only persisted messages produce a "messagesUpdated" MailListEvent. It carries this
            // single message and its folder id.
            if (!silent && getPkey() != null) {
                MailListEvent e = new MailListEvent("messagesUpdated",true);
                e.messages = new ArrayList<>();
                e.messages.add(this);
                e.folderId  = getFolderId();
                EventBus.getDefault().post(e);
            }
        }
        return ret;
    }
    public Long getPkey() {
        return pkey;
    }

    public String getSubject() {
        return subject;
    }

    public String getSketch() {
        return sketch;
    }

    public Date getDate() {
        return date;
    }

    public int getCategory() {
        return category;
    }

    public Long getFlags() {
        return flags;
    }

    public String getRelativePath() {
        return relativePath;
    }

    public boolean getDetailRequested() {
        return detailRequested;
    }

    public Long getUid() {
        return uid;
    }

    public String getMessageId() {
        return messageId;
    }

    public Long getSequenceNumber() {
        return sequenceNumber;
    }

    public String getMid() {
        return mid;
    }

    public boolean getCompressImageAttachment() {
        return compressImageAttachment;
    }

    public int getTransitStatus() {
        return transitStatus;
    }

    public String getLocalMailLifeCycle() {
        return localMailLifeCycle;
    }

    public void setPkey(Long pkey) {
        this.pkey = pkey;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setSketch(String sketch) {
        this.sketch = sketch;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setCategory(int category) {
        this.category = category;
    }
    /**
     * True if any bit of the argument is set. Example: flags 0x3 with hasFlag(0x5) gives true.
     */
    public boolean hasFlag(@NonNull Long flag){
        return (flags & flag) > 0;
    }
    /**
     * True only if every bit is set. Example: flags 0x3 with includeFlags(0x5) gives false.
     */
    public boolean includeFlags(@NonNull Long flags){
        return (getFlags() & flags) == flags;
    }
    /**
     * True only if no bit is set. Example: flags 0x3 with excludeFlags(0x4) gives true.
     */
    public boolean excludeFlags(@NonNull Long flags){
        return (getFlags() & flags) == 0;
    }


    public void setDetailRequested(boolean detailRequested) {
        this.detailRequested = detailRequested;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setSequenceNumber(Long sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setCompressImageAttachment(boolean compressImageAttachment) {
        this.compressImageAttachment = compressImageAttachment;
    }

    public void setTransitStatus(int transitStatus) {
        // The event is posted only when the value actually changes and the message is persisted;
        // setting the same status again is silent.
        int oldStatus = this.transitStatus;
        this.transitStatus = transitStatus;
        if(transitStatus != oldStatus && getPkey() != null){
            BodyRequestEvent requestEvent = new BodyRequestEvent("transitStatusChangedEvent", getPkey(),true,null);
            EventBus.getDefault().post(requestEvent);
        }
    }

    public void setLocalMailLifeCycle(String localMailLifeCycle) {
        // Null-aware change test: null to null, or an equal string, does nothing. Any real change
        // updates the field, posts "localMailLifeCycleChangedEvent" if persisted, and then resets
        // the transit status.
        if((localMailLifeCycle == null && this.localMailLifeCycle != null)
                || (localMailLifeCycle != null && !localMailLifeCycle.equals(this.localMailLifeCycle))){
            this.localMailLifeCycle = localMailLifeCycle;
            if(getPkey() != null){
                BodyRequestEvent requestEvent = new BodyRequestEvent("localMailLifeCycleChangedEvent",getPkey(),true,null);
                EventBus.getDefault().post(requestEvent);
            }
            // Goes through setTransitStatus, so a second event follows if the previous status was
            // non-zero.
            setTransitStatus(0);
        }

    }

    public void setRelativePath(String relativePath) {
        this.relativePath = relativePath;
    }


    /** To-one relationship, resolved on first access. */
    public GDFolder getFolder() {
        // Reloads when nothing is cached or folderId has changed since the last load. The load
        // runs outside the lock and only the assignment is synchronized. Throws if detached.
        Long __key = this.folderId;
        if (folder__resolvedKey == null
                || !folder__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GDFolderDao targetDao = daoSession.getGDFolderDao();
            GDFolder folderNew = targetDao.load(__key);
            synchronized (this) {
                folder = folderNew;
                folder__resolvedKey = __key;
            }
        }
        return folder;
    }


    /** To-one relationship, the target must not be null. */
    public void setFolder(GDFolder folder) {
        // Rejects null. Unlike setFolderId, it assigns folderId directly, so no unseen counters
        // are adjusted here.
        if (folder == null) {
            throw new DaoException(
                    "To-one property 'folderId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.folder = folder;
            folderId = folder.getPkey();
            folder__resolvedKey = folderId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public GDMessage getSourceMail() {
        // Same lazy pattern as getFolder, keyed by sourceMailId.
        Long __key = this.sourceMailId;
        if (sourceMail__resolvedKey == null
                || !sourceMail__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GDMessageDao targetDao = daoSession.getGDMessageDao();
            GDMessage sourceMailNew = targetDao.load(__key);
            synchronized (this) {
                sourceMail = sourceMailNew;
                sourceMail__resolvedKey = __key;
            }
        }
        return sourceMail;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setSourceMail(GDMessage sourceMail) {
        // Null is allowed and clears sourceMailId and the resolved key together.
        synchronized (this) {
            this.sourceMail = sourceMail;
            sourceMailId = sourceMail == null ? null : sourceMail.getPkey();
            sourceMail__resolvedKey = sourceMailId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<GDBodyPart> getBodyParts() {
        // Queries parts by pkey on first use. The second null check under the lock keeps a list
        // another thread has already stored. The result stays cached until resetBodyParts.
        if (bodyParts == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GDBodyPartDao targetDao = daoSession.getGDBodyPartDao();
            List<GDBodyPart> bodyPartsNew = targetDao
                    ._queryGDMessage_BodyParts(pkey);
            synchronized (this) {
                if (bodyParts == null) {
                    bodyParts = bodyPartsNew;
                }
            }
        }
        return bodyParts;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetBodyParts() {
        bodyParts = null;
    }


    /**
     * Order matters: setFolderId runs first to move the unseen counts, then the files are moved,
     * then relativePath and the body-part paths are rewritten. A false return happens after
     * folderId has already changed, and relativePath is left unchanged.
     */
    public boolean markToFolder(GDFolder toFolder){
        setFolderId(toFolder.getPkey());

        String _currentRelatedPath = getRelativePath();
        // The new path is the target folder's relative path plus separator plus uid. Example:
        // folder path "a/b" and uid 42 give "a/b/42".
        String _generatePath;
        //更新路径
        _generatePath = toFolder.getRelativePath() + File.separator + getUid();


        // The same relative path is moved under both roots, getDataDir(true) and
        // getDataDir(false).
        File srcFile = new File(MailApp.getInstance().getDataDir(true) + File.separator + _currentRelatedPath);
        File targetFile = new File(MailApp.getInstance().getDataDir(true) + File.separator + _generatePath);

        File cacheSrcFile = new File(MailApp.getInstance().getDataDir(false) + File.separator + _currentRelatedPath);
        File cacheTargetFile = new File(MailApp.getInstance().getDataDir(false) + File.separator + _generatePath);
        // A missing source is skipped, so a message with no files on disk still moves.
        if(srcFile.exists()){
            if(!targetFile.getParentFile().exists()){
                try {
                    FileUtils.createParentDirs(targetFile);
                } catch (SMException e) {
                    return false;
                } catch (IOException e) {
                    return false;
                }
            }
            // If the rename fails, any target leftover is deleted and the method returns false
            // with the source kept in place.
            if(!srcFile.renameTo(targetFile)){
                if(targetFile.exists())
                    targetFile.delete();
                if(srcFile.exists())
                    return false;
            }
        }

        // For the second root, failures never return false: if the rename fails, both copies are
        // deleted and the method carries on.
        if(cacheSrcFile.exists()){
            if(!cacheTargetFile.getParentFile().exists()){
                try {
                    FileUtils.createParentDirs(cacheTargetFile);
                } catch (SMException e) {
                    return false;
                } catch (IOException e) {
                    return false;
                }
            }
            if(!cacheSrcFile.renameTo(cacheTargetFile)){
                if(cacheSrcFile.exists())
                    cacheSrcFile.delete();
                if(cacheTargetFile.exists())
                    cacheTargetFile.delete();
            }
        }
        // Updated even when no file existed under either root.
        setRelativePath(_generatePath);


        // Each part's path is rebuilt as the new message path plus the part name. This needs a
        // session, because getBodyParts throws when detached, and the part changes are not saved
        // here.
        for(GDBodyPart _bodyPart : getBodyParts()){
            _bodyPart.setRelativePath(getRelativePath() + File.separator + _bodyPart.getName());
        }
        return true;
    }


    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<GDAddress> getBcc() {
        if (bcc == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GDAddressDao targetDao = daoSession.getGDAddressDao();
            List<GDAddress> bccNew = targetDao._queryGDMessage_Bcc(pkey);
            synchronized (this) {
                if (bcc == null) {
                    bcc = bccNew;
                }
            }
        }
        return bcc;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetBcc() {
        bcc = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<GDAddress> getCc() {
        if (cc == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GDAddressDao targetDao = daoSession.getGDAddressDao();
            List<GDAddress> ccNew = targetDao._queryGDMessage_Cc(pkey);
            synchronized (this) {
                if (cc == null) {
                    cc = ccNew;
                }
            }
        }
        return cc;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetCc() {
        cc = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<GDAddress> getMailTo() {
        if (mailTo == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GDAddressDao targetDao = daoSession.getGDAddressDao();
            List<GDAddress> mailToNew = targetDao._queryGDMessage_MailTo(pkey);
            synchronized (this) {
                if (mailTo == null) {
                    mailTo = mailToNew;
                }
            }
        }
        return mailTo;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetMailTo() {
        mailTo = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<GDAddress> getReplyTo() {
        if (replyTo == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GDAddressDao targetDao = daoSession.getGDAddressDao();
            List<GDAddress> replyToNew = targetDao._queryGDMessage_ReplyTo(pkey);
            synchronized (this) {
                if (replyTo == null) {
                    replyTo = replyToNew;
                }
            }
        }
        return replyTo;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetReplyTo() {
        replyTo = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<GDFolder> getTags() {
        if (tags == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GDFolderDao targetDao = daoSession.getGDFolderDao();
            List<GDFolder> tagsNew = targetDao._queryGDMessage_Tags(pkey);
            synchronized (this) {
                if (tags == null) {
                    tags = tagsNew;
                }
            }
        }
        return tags;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetTags() {
        tags = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<GDBodyPart> getReferencedAttachments() {
        if (referencedAttachments == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GDBodyPartDao targetDao = daoSession.getGDBodyPartDao();
            List<GDBodyPart> referencedAttachmentsNew = targetDao._queryGDMessage_ReferencedAttachments(pkey);
            synchronized (this) {
                if (referencedAttachments == null) {
                    referencedAttachments = referencedAttachmentsNew;
                }
            }
        }
        return referencedAttachments;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetReferencedAttachments() {
        referencedAttachments = null;
    }

    @Nullable
    public GDBodyPart textBodyPart(){
        // Scans every part. An "htmlTextBodyPart" is preferred over a "playTextBodyPart", the last
        // match of each type wins, and null is returned when neither exists.
        GDBodyPart htmlPart = null;
        GDBodyPart textPart = null;
        for(GDBodyPart _bodyPart : getBodyParts()){
            if(_bodyPart.getType().equals("htmlTextBodyPart"))
                htmlPart = _bodyPart;
            else if(_bodyPart.getType().equals("playTextBodyPart"))
                textPart = _bodyPart;
        }

        return htmlPart == null ? textPart : htmlPart;
    }


    public String getAbsoluteBodyFilePath(){
            // IMAP messages use the chosen body part's absolute path, or null if there is none.
            // Other categories always get body.html under relativePath in getDataDir(true),
            // whether or not the file exists.
            if(getCategory() == IMAP_CATEGORY){
                GDBodyPart textPart = textBodyPart();
                if(textPart == null)
                    return  null;
                return textPart.getAbsolutePath();
            }
            return MailApp.getInstance().getDataDir(true) + File.separator + getRelativePath() + File.separator + "body.html";

    }

    @Nullable
    public String bodyText(){
        // Charset defaults to UTF-8. For IMAP it comes from the chosen part, and null is returned
        // when no part exists, before any file is read.
        String _path = getAbsoluteBodyFilePath();
        String charset = "UTF-8";
        if(getCategory() == IMAP_CATEGORY){
            GDBodyPart textPart = textBodyPart();
            if(textPart == null)
                return null;
            charset = textPart.getCharset();
        }
        return StringUtils.normalize(FileUtils.readFile(new File(_path),charset));
    }

    public void setBodyText(String body){
        if(body == null){
            System.out.println(123);
        }
        // For IMAP messages without a text part this path is null, and new File(null) throws
        // NullPointerException.
        String _path = getAbsoluteBodyFilePath();
        File bodyFile = new File(_path);
        try {
            // Writes only when the file does not exist yet, so an existing body is never
            // overwritten. Creation and write errors are printed, not thrown.
            if(!bodyFile.exists()){
                FileUtils.createParentDirs(bodyFile);
                FileWriter fileWriter = new FileWriter(bodyFile);
                try {
                    fileWriter.write(body);
                } finally {
                    fileWriter.close();
                }
            }
        } catch (SMException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds an unsaved IMAP message. uid must be non-null because of uid.toString(). The default
     * read flag means setFolderId here changes no counters.
     */
    public static GDMessage generateImapMessage(Long uid, Long folderId, String absoluteSuperFolderRelatedPath){
        GDMessage _message = new GDMessage();
        _message.setCategory(GDMessage.IMAP_CATEGORY);
        _message.setFolderId(folderId);
        _message.setUid(uid);
        _message.setRelativePath(absoluteSuperFolderRelatedPath + File.separator + uid.toString()); //生成relative 路径
        return _message;
    }

    /**
     * Identical to generateImapMessage except for FREEMAIL_CATEGORY, so its body is looked up as
     * body.html.
     */
    public static GDMessage generatefreeMailMessage(Long uid, Long folderId, String absoluteSuperFolderRelatedPath){
        GDMessage _message = new GDMessage();
        _message.setCategory(GDMessage.FREEMAIL_CATEGORY);
        _message.setFolderId(folderId);
        _message.setUid(uid);
        _message.setRelativePath(absoluteSuperFolderRelatedPath + File.separator + uid.toString()); //生成relative 路径
        return _message;
    }



    public GDAccount getSendByAccount() {
        // Same lazy pattern as getFolder, keyed by sendByAccountId.
        Long __key = this.sendByAccountId;
        if (sendByAccount__resolvedKey == null
                || !sendByAccount__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GDAccountDao targetDao = daoSession.getGDAccountDao();
            GDAccount sendByAccountNew = targetDao.load(__key);
            synchronized (this) {
                sendByAccount = sendByAccountNew;
                sendByAccount__resolvedKey = __key;
            }
        }
        return sendByAccount;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setSendByAccount(GDAccount sendByAccount) {
        // Null clears the id and the resolved key, so the next getter call reloads with a null
        // key.
        synchronized (this) {
            this.sendByAccount = sendByAccount;
            Long id = (sendByAccount == null) ? null : sendByAccount.getPkey();
            sendByAccountId = id;
            sendByAccount__resolvedKey = id;
        }
    }

    public Long getSendByAccountId() {
        return this.sendByAccountId;
    }

    public void setSendByAccountId(Long sendByAccountId) {
        this.sendByAccountId = sendByAccountId;
    }

    public Long getSourceMailId() {
        return this.sourceMailId;
    }

    public void setSourceMailId(Long sourceMailId) {
        this.sourceMailId = sourceMailId;
    }

    public void setFolderId(Long folderId) {
        /**
         * +更新标签邮件数目
         * 更改邮件标签  应该更新folder unseen count
         */
        if((getFlags() & (MessageReadFlag | MessageImapDeleteFlag | MessageDeleteMark)) == 0){
            // For an unseen message, one unseen count moves from the old folder to the new one,
            // plus one star count if it is starred. This happens even when both ids are equal, and
            // the old id may be null.
            boolean starFilter = ((getFlags() & MessageStarFlag) > 0);
            FolderUnseenCounter.update(false,0,this.folderId);
            if(starFilter){
                FolderUnseenCounter.update(false,1,this.folderId);
            }
            FolderUnseenCounter.update(true,0,folderId);
            if(starFilter){
                FolderUnseenCounter.update(true,1,folderId);
            }
        }

        // Assigned last so the decrements above still use the previous folder id.
        this.folderId = folderId;
    }

    /** To-one relationship, resolved on first access. */
    public GDAddress getSender() {
        // Same lazy pattern as getFolder, keyed by senderId.
        Long __key = this.senderId;
        if (sender__resolvedKey == null
                || !sender__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GDAddressDao targetDao = daoSession.getGDAddressDao();
            GDAddress senderNew = targetDao.load(__key);
            synchronized (this) {
                sender = senderNew;
                sender__resolvedKey = __key;
            }
        }
        return sender;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setSender(GDAddress sender) {
        // Null is allowed and clears senderId.
        synchronized (this) {
            this.sender = sender;
            Long id = (sender == null) ? null : sender.getPkey();
            senderId = id;
            sender__resolvedKey = id;
        }
    }

    public Long getSenderId() {
        return this.senderId;
    }

    public void setSenderId(Long senderId) {
        this.senderId = senderId;
    }

    /** To-one relationship, resolved on first access. */
    public GDAddress getFrom() {
        // Same lazy pattern as getFolder, keyed by fromId.
        Long __key = this.fromId;
        if (from__resolvedKey == null
                || !from__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GDAddressDao targetDao = daoSession.getGDAddressDao();
            GDAddress fromNew = targetDao.load(__key);
            synchronized (this) {
                from = fromNew;
                from__resolvedKey = __key;
            }
        }
        return from;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setFrom(GDAddress from) {
        // Null is allowed and clears fromId.
        synchronized (this) {
            this.from = from;
            Long id = (from == null) ? null : from.getPkey();
            fromId = id;
            from__resolvedKey = id;
        }
    }

    public Long getFromId() {
        return this.fromId;
    }

    public void setFromId(Long fromId) {
        this.fromId = fromId;
    }

    public Long getFirstMailToId() {
        return this.firstMailToId;
    }

    public void setFirstMailToId(Long firstMailToId) {
        this.firstMailToId = firstMailToId;
    }

    /** To-one relationship, resolved on first access. */
    public GDAddress getFirstMailTo() {
        // Same lazy pattern as getFolder, keyed by firstMailToId.
        Long __key = this.firstMailToId;
        if (firstMailTo__resolvedKey == null
                || !firstMailTo__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GDAddressDao targetDao = daoSession.getGDAddressDao();
            GDAddress firstMailToNew = targetDao.load(__key);
            synchronized (this) {
                firstMailTo = firstMailToNew;
                firstMailTo__resolvedKey = __key;
            }
        }
        return firstMailTo;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setFirstMailTo(GDAddress firstMailTo) {
        // Null is allowed and clears firstMailToId.
        synchronized (this) {
            this.firstMailTo = firstMailTo;
            Long id = (firstMailTo == null) ? null : firstMailTo.getPkey();
            firstMailToId = id;
            firstMailTo__resolvedKey = id;
        }
    }

    public Long getFolderId() {
        return this.folderId;
    }


    @Override
    public int compareTo(@NonNull GDMessage another) {
        // Ascending by date, so a null date throws NullPointerException. Ties fall back to pkey
        // with null treated as 0. Example: same date with pkeys 5 and null compares 5 with 0 and
        // gives a positive result.
        int _ret = getDate().compareTo(another.getDate());
        if(_ret == 0){
            return  Long.valueOf(getPkey() == null ? 0 : getPkey()).compareTo(Long.valueOf(another.getPkey() == null ? 0 : another.getPkey()));
        }
        return  _ret;
    }


    public void delete() {
        // All three DAO operations need __setDaoSession to have been called with a non-null
        // session.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * The only way the changes made by setters, flag methods and markToFolder reach the database.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }


}
