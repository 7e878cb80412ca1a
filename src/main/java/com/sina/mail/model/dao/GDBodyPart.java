/*
 * Holds one MIME part of a mail message, which is an HTML body, a plain-text body or an attachment
 * according to its type string, as a greenDAO entity with file-system helpers. The factory methods
 * set a relative path of the form scope/fileName. getAbsolutePath turns that path into a file
 * under the app data directory chosen by isProtected, unless a local source path was given.
 * isImage and isVideo classify the part by file extension and MIME type, and that choice drives
 * the compressed-copy path and the icon. Relation getters and the delete/update/refresh methods
 * need __setDaoSession to have been called first.
 */
package com.sina.mail.model.dao;

import android.support.annotation.NonNull;

import com.sina.mail.MailApp;
import com.sina.mail.enterprise.R;
import com.sina.mail.model.dao.gen.DaoSession;
import com.sina.mail.model.dao.gen.GDBodyPartDao;
import com.sina.mail.model.dao.gen.GDMessageDao;
import com.sina.mail.util.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import javax.activation.MimeType;
import javax.activation.MimeTypeParseException;

import org.greenrobot.greendao.DaoException;

public class GDBodyPart implements Comparable<GDBodyPart> {

    public static final String HTML_TEXT_BODYPART = "htmlTextBodyPart";
    public static final String PLAIN_TEXT_BODYPART = "playTextBodyPart";
    public static final String ATTACHMENT_BODYPART = "attachmentBodyPart";

    /**
     * Marks the compressed copy of an image, which is written as JPEG: "mail/photo.png" becomes
     * "mail/photo_cp.jpg" in getRelativePath(true).
     */
    public static final String ImageCompressSuffix = "cp";

    /**
     * Each static lookup set and map is created on first use by its getter below, not at class
     * load.
     */
    private static HashSet<String> mImageExtension;
    private static HashSet<String> mImageMimeTypeSet;
    private static HashSet<String> mVideoExtension;
    private static HashSet<String> mimeTypePreviewable;
    private static HashMap<String, Integer> mimeIconMap;

    /**
     * Cached results of isVideo and isImage; null means not yet computed. They are computed once
     * from name and mimeType, and setName or setMimeType do not clear them.
     */
    private Boolean mIsVideo = null;
    private Boolean mIsImage = null;

    //下载状态
    private boolean mDownloading = false;
    private long mProgress = 0;
    private long mTotal = 0;

    private String partId;
    private String mimeType;
    private String charset;
    private String name;
    private String relativePath;
    private Boolean inline;
    private String contentId;
    private String encoding;
    private Long fileSize;
    private String localSourcePath;
    private String downloadLink;
    private Long pkey;
    private Long messageId;
    private String type;

    private Boolean collected;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient GDBodyPartDao myDao;

    private GDMessage message;
    /**
     * The messageId that the cached message was loaded for; getMessage reloads whenever this
     * differs from the current messageId.
     */
    private transient Long message__resolvedKey;

    private List<GDMessage> referencedBy;

    private static HashSet<String> getImageTypeSet() {
        if (mImageExtension == null) {
            mImageExtension = new HashSet<String>();
            mImageExtension.add("jpg");
            mImageExtension.add("jpeg");
            mImageExtension.add("png");
        }
        return mImageExtension;
    }

    private static HashSet<String> getVideoTypeSet() {
        if (mVideoExtension == null) {
            mVideoExtension = new HashSet<String>();
            mVideoExtension.add("3gp");
            mVideoExtension.add("wmv");
            mVideoExtension.add("m4v");
            mVideoExtension.add("mp4");
        }
        return mVideoExtension;
    }

    private static HashSet<String> getImageMimeTypeSet() {
        if (mImageMimeTypeSet == null) {
            mImageMimeTypeSet = new HashSet<String>();
            mImageMimeTypeSet.add("image/png");
            mImageMimeTypeSet.add("image/gif");
            mImageMimeTypeSet.add("image/jpg");
            mImageMimeTypeSet.add("image/jpeg");
        }
        return mImageMimeTypeSet;
    }

    /**
     * The map object is created once, but every call puts all entries again. The keys and values
     * are the same each time, so lookups give the same result.
     */
    private static HashMap<String, Integer> getMimeIconMap() {
        if (mimeIconMap == null) {
            mimeIconMap = new HashMap<String, Integer>();
        }
        mimeIconMap.put("application/vnd.android.package-archive", R.drawable.file_type_apk);
        mimeIconMap.put("application/zip", R.drawable.file_type_zip);
        mimeIconMap.put("application/x-rar-compressed", R.drawable.file_type_rar);
        mimeIconMap.put("text/html", R.drawable.file_type_html);
        mimeIconMap.put("application/pdf", R.drawable.file_type_pdf);
        mimeIconMap.put("application/msword", R.drawable.file_type_doc);
        mimeIconMap.put("application/vnd.openxmlformats-officedocument.wordprocessingml.document", R.drawable.file_type_doc);
        mimeIconMap.put("application/vnd.ms-excel", R.drawable.file_type_xls);
        mimeIconMap.put("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", R.drawable.file_type_xls);
        mimeIconMap.put("application/vnd.ms-powerpoint", R.drawable.file_type_ppt);
        mimeIconMap.put("application/vnd.openxmlformats-officedocument.presentationml.presentation", R.drawable.file_type_ppt);
        return mimeIconMap;
    }

    private static HashSet<String> getMimeTypePreviewable() {
        if (mimeTypePreviewable == null) {
            mimeTypePreviewable = new HashSet<String>();
            mimeTypePreviewable.add("image/gif");
            mimeTypePreviewable.add("image/jpg");
            mimeTypePreviewable.add("image/jpeg");
            mimeTypePreviewable.add("image/png");
            mimeTypePreviewable.add("text/plain");
            mimeTypePreviewable.add("text/html");
        }
        return mimeTypePreviewable;
    }

    public static GDBodyPart generateAttachment(String sourcePath) {
        // Used for a file that belongs to no message: message id is null and the fixed scope
        // "OtherCollect" is the first path segment.
        return generateAttachment(null, sourcePath, "OtherCollect");
    }

    /**
     * Builds an attachment from an existing local file, taking its MIME type, name and size from
     * the file. Example: sourcePath "/sdcard/a.pdf" with cScope "X" gives name "a.pdf" and
     * relativePath "X/a.pdf". File.length() gives 0 for a file that does not exist.
     */
    public static GDBodyPart generateAttachment(Long messageId, String sourcePath, String cScope) {
        File f = new File(sourcePath);
        GDBodyPart gdBodyPart = new GDBodyPart();

        gdBodyPart.setType(GDBodyPart.ATTACHMENT_BODYPART);
        gdBodyPart.setMimeType(FileUtils.getMimeType(f));
        gdBodyPart.setName(f.getName());
        gdBodyPart.setLocalSourcePath(sourcePath);

        String relativePath = cScope + File.separator + f.getName();
        gdBodyPart.setRelativePath(relativePath);
        gdBodyPart.setFileSize(f.length());
        gdBodyPart.setMessageId(messageId);
        return gdBodyPart;
    }

    /**
     * Sets only the message id and relative path; type, name and MIME type are left to the caller.
     * A null name makes the path end in the literal "null" through string concatenation.
     */
    public static GDBodyPart generateBodyPart(String name, Long messageId, String fileScope) {
        GDBodyPart gdBodyPart = new GDBodyPart();
        gdBodyPart.setMessageId(messageId);

        String relativePath = fileScope + File.separator + fileNameOf(name);
        gdBodyPart.setRelativePath(relativePath);
        return gdBodyPart;
    }

    /**
     * Keeps only the last path component, so a name like "../x/y.txt" yields "y.txt". A bare "."
     * or ".." becomes "_" or "__" so the result never refers to a current or parent directory.
     */
    private static String fileNameOf(String name) {
        if (name == null) {
            return null;
        }
        String fileName = new File(name).getName();
        if (fileName.equals(".") || fileName.equals("..")) {
            return fileName.replace('.', '_');
        }
        return fileName;
    }

    /**
     * Callers pass !isProtected() as test, so protected and unprotected parts resolve under the
     * two different data directories returned by getDataDir.
     */
    private String absolutePath(String relativePath, boolean test) {
        String scope;
        if (test) {
            scope = MailApp.getInstance().getDataDir(true);
        } else {
            scope = MailApp.getInstance().getDataDir(false);
        }

        return scope + File.separator + relativePath;
    }

    public GDBodyPart() {
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession newSession) {
        daoSession = newSession;
        myDao = newSession != null ? newSession.getGDBodyPartDao() : null;
    }

    public String getPartId() {
        return partId;
    }

    public void setPartId(String partId) {
        this.partId = partId;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getCharset() {
        // An unset charset reads as UTF-8, so callers decoding text never receive null.
        return charset == null ? "UTF-8" : charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRelativePath() {
        return relativePath;
    }

    public void setRelativePath(String relativePath) {
        this.relativePath = relativePath;
    }

    public Boolean getInline() {
        return inline;
    }

    public void setInline(Boolean inline) {
        this.inline = inline;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public String getLocalSourcePath() {
        return localSourcePath;
    }

    public void setLocalSourcePath(String localSourcePath) {
        this.localSourcePath = localSourcePath;
    }

    public String getDownloadLink() {
        return downloadLink;
    }

    public void setDownloadLink(String downloadLink) {
        this.downloadLink = downloadLink;
    }

    public Long getPkey() {
        return pkey;
    }

    public void setPkey(Long pkey) {
        this.pkey = pkey;
    }

    public Long getMessageId() {
        return messageId;
    }

    public void setMessageId(Long messageId) {
        this.messageId = messageId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Boolean getCollected() {
        return collected;
    }

    public void setCollected(Boolean collected) {
        this.collected = collected;
    }

    /** To-one relationship, resolved on first access. */
    public GDMessage getMessage() {
        // The load runs outside the lock and only the assignment is synchronized. Two threads may
        // both load, and the last one to assign wins.
        Long __key = this.messageId;
        if (message__resolvedKey == null || !message__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GDMessageDao targetDao = daoSession.getGDMessageDao();
            GDMessage messageNew = targetDao.load(__key);
            synchronized (this) {
                message = messageNew;
            	message__resolvedKey = __key;
            }
        }
        return message;
    }

    public void setMessage(GDMessage message) {
        synchronized (this) {
            this.message = message;
            // Keeps messageId in step with the object and marks it resolved, so the next
            // getMessage returns this object without a database load.
            messageId = message == null ? null : message.getPkey();
            message__resolvedKey = messageId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<GDMessage> getReferencedBy() {
        if (referencedBy == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }

            // Fetches the messages that reference this part by its pkey. The re-check inside the
            // lock keeps the first list stored if two threads race. The list stays cached until
            // resetReferencedBy.
            List<GDMessage> referencedByNew = daoSession.getGDMessageDao()._queryGDBodyPart_ReferencedBy(pkey);
            synchronized (this) {
                if(referencedBy == null) {
                    referencedBy = referencedByNew;
                }
            }
        }
        return referencedBy;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetReferencedBy() {
        referencedBy = null;
    }

    public String getAbsolutePath() {
        return getAbsolutePath(false);
    }

    public String getAbsolutePath(boolean compressed) {
        // An uncompressed request with a local source path returns that path unchanged. Any other
        // request calls isProtected, which needs a DAO session, so a detached part without a local
        // source throws DaoException here.
        if (!compressed && localSourcePath != null) {
            return localSourcePath;
        } else {
            String path = getRelativePath(compressed);
            return absolutePath(path, !isProtected());
        }
    }

    public String getRelativePath(boolean compressed) {
        // A non-image returns its own relative path even when the compressed variant is asked for.
        if (!compressed || !isImage()) {
            return relativePath;
        } else {
            // The last dot in the whole path is cut off and "_cp.jpg" is appended. "s/photo.png"
            // and "s/photo" both become "s/photo_cp.jpg".
            int dot = relativePath.lastIndexOf(".");
            String base = dot < 0 ? relativePath : relativePath.substring(0, dot);
            return String.format("%s_%s.jpg", base, ImageCompressSuffix);
        }
    }

    public int getIconRes() {
        if (isImage()) {
            return R.drawable.file_type_img;
        } else if (isVideo()) {
            return R.drawable.file_type_mov;
        }

        Integer res = getMimeIconMap().get(mimeType);
        if (null != res) {
            return res;
        }

        if (name.endsWith(".exe")) {
            return R.drawable.file_type_exe;
        }

        try {
            MimeType mt = new MimeType(mimeType);

            if (mt.match(new MimeType("audio/*"))) {
                return R.drawable.file_type_mp3;
            } else if (mt.match(new MimeType("video/*"))) {
                return R.drawable.file_type_mov;
            }
        } catch (MimeTypeParseException e) {
            e.printStackTrace();
        }
        return R.drawable.file_type_empty;
    }

    /**
     * Gives a URL two levels up from the web base directory. Example: relativePath "s/a.png" gives
     * "../../files/s/a.png" when collected and "../../cache/s/a.png" otherwise; a null collected
     * flag counts as not collected.
     */
    public String getPathRalativeWebBaseDir() {
        String path = getRelativePath(false);
        String url = "../../";
        boolean isCollected = getCollected() != null ? getCollected() : false;
        if (isCollected) {
            url += "files" + File.separator + path;
        } else {
            url += "cache" + File.separator + path;
        }
        return url;
    }


    public void deleteAllFiles() {
        // The compressed copy is removed first. The return below then keeps a user's original
        // file, because getAbsolutePath() yields localSourcePath when one is set.
        deleteCompressedImage();
        String target = getAbsolutePath();
        if (target.equals(localSourcePath)) {
            return;
        }
        File file = new File(target);
        if (file.exists()) {
            file.delete();
        }
    }

    public void deleteCompressedImage() {
        // For a non-image, getAbsolutePath(true) resolves to the part's own file under the data
        // directory, so that file is the one removed.
        String path = getAbsolutePath(true);
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    public boolean isCached() {
        // Checks the local source path when one is set, otherwise the downloaded file under the
        // data directory.
        String path = getAbsolutePath(false);
        return FileUtils.exists(path);
    }

    public boolean isCompressed() {
        // Like deleteCompressedImage, for a non-image this checks the part's own file under the
        // data directory.
        String path = getAbsolutePath(true);
        return FileUtils.exists(path);
    }

    public boolean isVideo() {
        if (mIsVideo == null) {
            mIsVideo = false;
            String fileName = getName();
            // Requires a non-null name. The text after the last dot is compared
            // case-insensitively, so "clip.MP4" matches "mp4". A name made only of dots splits to
            // nothing and stays false, and that result is cached.
            String[] nameSplit1 = fileName.split("\\.");

            if (nameSplit1.length == 0) {
                return false;
            }
            String fileType = nameSplit1[nameSplit1.length - 1];
            HashSet<String> typeSet = getVideoTypeSet();
            for (String type : typeSet) {
                if (type.equalsIgnoreCase(fileType)) {
                    mIsVideo = true;
                }
            }
        }
        return mIsVideo;
    }

    //判断是否是图片
    public boolean isImage() {
        if (mIsImage == null) {//只判断一次
            mIsImage = false;
            String fileName = name;
            // Requires a non-null name. A name without a dot is compared whole as its extension.
            String[] nameSplit1 = fileName.split("\\.");

            if (nameSplit1.length == 0) {
                return false;
            }
            String fileType = nameSplit1[nameSplit1.length - 1];
            HashSet<String> extensionSet = getImageTypeSet();
            for (String type : extensionSet) {
                if (type.equalsIgnoreCase(fileType)) {
                    mIsImage = true;
                }
            }

            // A matching MIME type also makes the part an image, so "scan.bin" with "image/png"
            // counts. A non-matching MIME type never overrides an extension match.
            if (mimeType != null) {
                HashSet<String> mimeTypeSet = getImageMimeTypeSet();
                for (String type : mimeTypeSet) {
                    if (type.equalsIgnoreCase(mimeType)) {
                        mIsImage = true;
                    }
                }
            }
        }
        return mIsImage;
    }

    public boolean isCollected() {
        return collected == null ? false : collected;
    }

    public boolean isProtected() {
        boolean isCollected = isCollected();
        // Needs a DAO session, because getReferencedBy throws DaoException on a detached entity.
        List<GDMessage> gdMessageList = getReferencedBy();
        // an unresolved (null) reference list counts as referenced
        boolean inReferenced = gdMessageList == null || gdMessageList.size() > 0;
        return isCollected || inReferenced;
    }

    public String getPreviewLink() {
        // The MIME type must match a previewable entry exactly, including case. Example: link
        // "…?id=7" with "image/png" gives "…?id=7&preview=mobile"; other types give null.
        if (downloadLink != null && getMimeTypePreviewable().contains(mimeType)) {
            return downloadLink + "&preview=mobile";
        }
        return null;
    }

    public boolean isDownloading() {
        return mDownloading;
    }

    public void setDownloading(boolean downloading) {
        this.mDownloading = downloading;
    }

    public long getProgress() {
        return mProgress;
    }

    public void setProgress(long progress) {
        this.mProgress = progress;
    }

    public long getTotal() {
        return mTotal;
    }

    public void setTotal(long total) {
        this.mTotal = total;
    }

    public void resetDownload() {
        mDownloading = false;
        mProgress = 0;
        mTotal = 0;
    }

    @Override
    public int compareTo(@NonNull GDBodyPart another) {
        // Orders by name, then by pkey with a null pkey read as 0, so parts named "a.txt" with
        // pkeys null and 5 sort null first. A null name throws NullPointerException.
        int result = getName().compareTo(another.getName());
        if (result == 0) {
            Long pkey = getPkey() == null ? 0 : getPkey();
            Long another_pkey = another.getPkey() == null ? 0 : another.getPkey();
            return pkey.compareTo(another_pkey);
        }
        return result;
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

}
