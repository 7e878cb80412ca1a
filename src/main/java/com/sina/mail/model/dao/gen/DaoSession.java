/*
 * One working session over the database: it owns one DAO per entity type, fifteen in all, each
 * built from its own copy of the master's config. The constructor works in three passes. First it
 * clones each config from daoConfigMap and passes the identity scope type to it. Next it builds
 * each DAO with that config and this session. Last it registers each DAO under its entity class,
 * so the base session can route entity calls to the right DAO. clear calls a() on every config
 * this session holds. The getters return the DAOs built once in the constructor.
 */
package com.sina.mail.model.dao.gen;

import com.sina.mail.model.dao.GDAccount;
import com.sina.mail.model.dao.GDAddress;
import com.sina.mail.model.dao.GDBodyPart;
import com.sina.mail.model.dao.GDContact;
import com.sina.mail.model.dao.GDDepartment;
import com.sina.mail.model.dao.GDEntExtraUserInfo;
import com.sina.mail.model.dao.GDFolder;
import com.sina.mail.model.dao.GDJMessageAddress;
import com.sina.mail.model.dao.GDJMessageReferenceAtt;
import com.sina.mail.model.dao.GDJMessageTag;
import com.sina.mail.model.dao.GDMessage;
import com.sina.mail.model.dao.GDSignature;
import com.sina.mail.model.dao.HttpConfig;
import com.sina.mail.model.dao.ImapConfig;
import com.sina.mail.model.dao.SmtpConfig;

import java.util.Map;

import org.greenrobot.greendao.c_2;
import org.greenrobot.greendao.h.a;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoSession extends c_2 {

    /**
     * Per-session config copies, one per DAO; clear works on these.
     */
    private final a gDDepartmentDaoConfig;
    private final a httpConfigDaoConfig;
    private final a gDJMessageAddressDaoConfig;
    private final a smtpConfigDaoConfig;
    private final a gDJMessageTagDaoConfig;
    private final a gDContactDaoConfig;
    private final a gDFolderDaoConfig;
    private final a gDMessageDaoConfig;
    private final a imapConfigDaoConfig;
    private final a gDBodyPartDaoConfig;
    private final a gDJMessageReferenceAttDaoConfig;
    private final a gDAccountDaoConfig;
    private final a gDAddressDaoConfig;
    private final a gDSignatureDaoConfig;
    private final a gDEntExtraUserInfoDaoConfig;

    /**
     * DAO instances created once in the constructor and returned by the getters for the lifetime
     * of the session.
     */
    private final GDDepartmentDao gDDepartmentDao;
    private final HttpConfigDao httpConfigDao;
    private final GDJMessageAddressDao gDJMessageAddressDao;
    private final SmtpConfigDao smtpConfigDao;
    private final GDJMessageTagDao gDJMessageTagDao;
    private final GDContactDao gDContactDao;
    private final GDFolderDao gDFolderDao;
    private final GDMessageDao gDMessageDao;
    private final ImapConfigDao imapConfigDao;
    private final GDBodyPartDao gDBodyPartDao;
    private final GDJMessageReferenceAttDao gDJMessageReferenceAttDao;
    private final GDAccountDao gDAccountDao;
    private final GDAddressDao gDAddressDao;
    private final GDSignatureDao gDSignatureDao;
    private final GDEntExtraUserInfoDao gDEntExtraUserInfoDao;

    /**
     * daoConfigMap comes from DaoMaster. Each DAO class must be a key in it, or get returns null
     * and the clone call throws a NullPointerException.
     */
    public DaoSession(org.greenrobot.greendao.g.a db, IdentityScopeType type, Map<Class<? extends org.greenrobot.greendao.a<?, ?>>, a>
            daoConfigMap) {
        super(db);

        // Cloning gives this session its own config object, so the type passed to a below goes to
        // this copy rather than to the object stored in the shared map.
        gDDepartmentDaoConfig = daoConfigMap.get(GDDepartmentDao.class).clone();
        gDDepartmentDaoConfig.a(type);

        httpConfigDaoConfig = daoConfigMap.get(HttpConfigDao.class).clone();
        httpConfigDaoConfig.a(type);

        gDJMessageAddressDaoConfig = daoConfigMap.get(GDJMessageAddressDao.class).clone();
        gDJMessageAddressDaoConfig.a(type);

        smtpConfigDaoConfig = daoConfigMap.get(SmtpConfigDao.class).clone();
        smtpConfigDaoConfig.a(type);

        gDJMessageTagDaoConfig = daoConfigMap.get(GDJMessageTagDao.class).clone();
        gDJMessageTagDaoConfig.a(type);

        gDContactDaoConfig = daoConfigMap.get(GDContactDao.class).clone();
        gDContactDaoConfig.a(type);

        gDFolderDaoConfig = daoConfigMap.get(GDFolderDao.class).clone();
        gDFolderDaoConfig.a(type);

        gDMessageDaoConfig = daoConfigMap.get(GDMessageDao.class).clone();
        gDMessageDaoConfig.a(type);

        imapConfigDaoConfig = daoConfigMap.get(ImapConfigDao.class).clone();
        imapConfigDaoConfig.a(type);

        gDBodyPartDaoConfig = daoConfigMap.get(GDBodyPartDao.class).clone();
        gDBodyPartDaoConfig.a(type);

        gDJMessageReferenceAttDaoConfig = daoConfigMap.get(GDJMessageReferenceAttDao.class).clone();
        gDJMessageReferenceAttDaoConfig.a(type);

        gDAccountDaoConfig = daoConfigMap.get(GDAccountDao.class).clone();
        gDAccountDaoConfig.a(type);

        gDAddressDaoConfig = daoConfigMap.get(GDAddressDao.class).clone();
        gDAddressDaoConfig.a(type);

        gDSignatureDaoConfig = daoConfigMap.get(GDSignatureDao.class).clone();
        gDSignatureDaoConfig.a(type);

        gDEntExtraUserInfoDaoConfig = daoConfigMap.get(GDEntExtraUserInfoDao.class).clone();
        gDEntExtraUserInfoDaoConfig.a(type);

        // Built only after all configs are ready, because each DAO takes its config and this
        // session at construction.
        gDDepartmentDao = new GDDepartmentDao(gDDepartmentDaoConfig, this);
        httpConfigDao = new HttpConfigDao(httpConfigDaoConfig, this);
        gDJMessageAddressDao = new GDJMessageAddressDao(gDJMessageAddressDaoConfig, this);
        smtpConfigDao = new SmtpConfigDao(smtpConfigDaoConfig, this);
        gDJMessageTagDao = new GDJMessageTagDao(gDJMessageTagDaoConfig, this);
        gDContactDao = new GDContactDao(gDContactDaoConfig, this);
        gDFolderDao = new GDFolderDao(gDFolderDaoConfig, this);
        gDMessageDao = new GDMessageDao(gDMessageDaoConfig, this);
        imapConfigDao = new ImapConfigDao(imapConfigDaoConfig, this);
        gDBodyPartDao = new GDBodyPartDao(gDBodyPartDaoConfig, this);
        gDJMessageReferenceAttDao = new GDJMessageReferenceAttDao(gDJMessageReferenceAttDaoConfig, this);
        gDAccountDao = new GDAccountDao(gDAccountDaoConfig, this);
        gDAddressDao = new GDAddressDao(gDAddressDaoConfig, this);
        gDSignatureDao = new GDSignatureDao(gDSignatureDaoConfig, this);
        gDEntExtraUserInfoDao = new GDEntExtraUserInfoDao(gDEntExtraUserInfoDaoConfig, this);

        // Maps each entity class to its DAO, for example SmtpConfig to smtpConfigDao. This comes
        // last because the DAO instances must already exist.
        registerDao(GDDepartment.class, gDDepartmentDao);
        registerDao(HttpConfig.class, httpConfigDao);
        registerDao(GDJMessageAddress.class, gDJMessageAddressDao);
        registerDao(SmtpConfig.class, smtpConfigDao);
        registerDao(GDJMessageTag.class, gDJMessageTagDao);
        registerDao(GDContact.class, gDContactDao);
        registerDao(GDFolder.class, gDFolderDao);
        registerDao(GDMessage.class, gDMessageDao);
        registerDao(ImapConfig.class, imapConfigDao);
        registerDao(GDBodyPart.class, gDBodyPartDao);
        registerDao(GDJMessageReferenceAtt.class, gDJMessageReferenceAttDao);
        registerDao(GDAccount.class, gDAccountDao);
        registerDao(GDAddress.class, gDAddressDao);
        registerDao(GDSignature.class, gDSignatureDao);
        registerDao(GDEntExtraUserInfo.class, gDEntExtraUserInfoDao);
    }
    
    /**
     * Calls the no-argument a on each of the fifteen configs owned by this session. The DAO
     * instances themselves are kept.
     */
    public void clear() {
        gDDepartmentDaoConfig.a();
        httpConfigDaoConfig.a();
        gDJMessageAddressDaoConfig.a();
        smtpConfigDaoConfig.a();
        gDJMessageTagDaoConfig.a();
        gDContactDaoConfig.a();
        gDFolderDaoConfig.a();
        gDMessageDaoConfig.a();
        imapConfigDaoConfig.a();
        gDBodyPartDaoConfig.a();
        gDJMessageReferenceAttDaoConfig.a();
        gDAccountDaoConfig.a();
        gDAddressDaoConfig.a();
        gDSignatureDaoConfig.a();
        gDEntExtraUserInfoDaoConfig.a();
    }

    /**
     * Returns the instance created in the constructor; repeated calls give the same object.
     */
    public GDAccountDao getGDAccountDao() {
        return gDAccountDao;
    }

    public GDAddressDao getGDAddressDao() {
        return gDAddressDao;
    }

    public GDBodyPartDao getGDBodyPartDao() {
        return gDBodyPartDao;
    }

    public GDContactDao getGDContactDao() {
        return gDContactDao;
    }

    public GDDepartmentDao getGDDepartmentDao() {
        return gDDepartmentDao;
    }

    public GDEntExtraUserInfoDao getGDEntExtraUserInfoDao() {
        return gDEntExtraUserInfoDao;
    }

    public GDFolderDao getGDFolderDao() {
        return gDFolderDao;
    }

    public GDJMessageAddressDao getGDJMessageAddressDao() {
        return gDJMessageAddressDao;
    }

    public GDJMessageReferenceAttDao getGDJMessageReferenceAttDao() {
        return gDJMessageReferenceAttDao;
    }

    public GDJMessageTagDao getGDJMessageTagDao() {
        return gDJMessageTagDao;
    }

    public GDMessageDao getGDMessageDao() {
        return gDMessageDao;
    }

    public GDSignatureDao getGDSignatureDao() {
        return gDSignatureDao;
    }

    public HttpConfigDao getHttpConfigDao() {
        return httpConfigDao;
    }

    public ImapConfigDao getImapConfigDao() {
        return imapConfigDao;
    }

    /**
     * As with the other getters, this returns the single instance this session built and
     * registered for SmtpConfig.
     */
    public SmtpConfigDao getSmtpConfigDao() {
        return smtpConfigDao;
    }

}
