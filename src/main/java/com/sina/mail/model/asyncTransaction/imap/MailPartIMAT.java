/*
 * Downloads one MIME body part of an IMAP message into a local file, decoded from its transfer
 * encoding. resume() schedules an operation on the shared executor. If the part file already
 * exists, it is reported at once. Otherwise the message is found by UID inside a folder command
 * and fetched either whole (download) or, for attachment parts, in ranges that are cached per
 * range, merged and then decoded (segmentalDownload). Both paths leave the decoded bytes in
 * mDecodedTmpFile, which is renamed to the part's path after the part is loaded again from the
 * database; errors from the command are returned as values and passed to errorHandler.
 */
package com.sina.mail.model.asyncTransaction.imap;

import android.os.Message;
import android.util.Base64;
import android.util.Base64InputStream;
import android.util.Log;

import com.sina.mail.MailApp;
import com.sina.mail.core.transaction.ImapTransaction;
import com.sina.mail.core.transaction.TransactionExecutor;
import com.sina.mail.core.transaction.TransactionListener;
import com.sina.mail.core.transaction.TransactionOperation;
import com.sina.mail.model.asyncTransaction.http.IDownloadAttachmentAT;
import com.sina.mail.model.dao.GDBodyPart;
import com.sina.mail.model.dvo.SMException;
import com.sina.mail.model.dvo.SMIdentifier;
import com.sina.mail.model.proxy.ProgressDelegate;
import com.sina.mail.util.FileUtils;
import com.sun.mail.iap.ProtocolException;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.IMAPMessage;
import com.sun.mail.imap.protocol.BODY;
import com.sun.mail.imap.protocol.IMAPProtocol;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.mail.MessagingException;
import javax.mail.internet.MimeUtility;

public class MailPartIMAT extends ImapTransaction<File> implements IDownloadAttachmentAT {

    private static final String TAG = "MailPartIMAT";

    /**
     * Primary key of the part; also returned by getPkey and used in range file names and progress
     * callbacks.
     */
    public final Long partPkey;
    public final Long messageId;
    /**
     * Per-message directory under the app data dir; the raw and decoded temp files live here,
     * named from the IMAP part id.
     */
    private String mAbsoluteMessageCacheDir;
    private File mToFile;
    private File mTmpFile;
    private File mDecodedTmpFile;
    /**
     * Expected part size in bytes, taken from the stored file size and narrowed to int; it bounds
     * the ranged fetch loop.
     */
    private int total;
    private String encoding;
    private String imapPartId;
    /**
     * When set, receives progress after each range of a segmented download.
     */
    public ProgressDelegate downloadDelegate;
    /**
     * Returned by whetherRequestCompress; false unless a caller sets it.
     */
    public boolean requestCompress=false;
    /**
     * Paths of the range cache files in fetch order, which is the order mergeFiles joins them in.
     */
    private List<String> segmentalCacheFilePathes;
    private String partType;
    /**
     * UID of the message, used to find it again in the open folder when the operation runs.
     */
    private Long uid;


    public MailPartIMAT(SMIdentifier identifier, GDBodyPart part, TransactionListener listener, boolean cacheable, boolean resumable) {
        super(identifier, part.getMessage().getFolder(), listener, 1, cacheable, resumable);

        partPkey = part.getPkey();
        messageId = part.getMessageId();
        segmentalCacheFilePathes = new ArrayList<String>();
        uid = part.getMessage().getUid();

        mAbsoluteMessageCacheDir = MailApp.getInstance().getDataDir(true) +
                File.separator + part.getMessage().getRelativePath();

        mToFile = new File(part.getAbsolutePath());

        mTmpFile = new File(mAbsoluteMessageCacheDir + File.separator + part.getPartId() + "tmp");
        mDecodedTmpFile = new File(mAbsoluteMessageCacheDir + File.separator + part.getPartId() + "decoded");

        total = part.getFileSize().intValue();

        encoding = part.getEncoding();
        // A null encoding becomes an empty string, so the decoding code always gets a non-null
        // value.
        if (encoding == null) {
            encoding = "";
        }
        this.imapPartId = part.getPartId();
        this.partType=part.getType();
    }

    @Override
    public Long getPkey() {
        return partPkey;
    }

    /**
     * Fetches the whole part in one request, decodes it with MimeUtility using the part's
     * encoding, and writes it to mDecodedTmpFile, replacing any earlier copy.
     */
    private void download(IMAPMessage message, IMAPProtocol p) throws IOException, MessagingException,
            ProtocolException, SMException {

        if(mDecodedTmpFile.exists()){
            mDecodedTmpFile.delete();
        }
        FileUtils.createFile(mDecodedTmpFile);

        FileOutputStream out = new FileOutputStream(mDecodedTmpFile);
        BufferedOutputStream bos = new BufferedOutputStream(out);

        BODY body = p.fetchBody(message.getMessageNumber(), imapPartId);

        InputStream is = body.getByteArrayInputStream();

        is = MimeUtility.decode(is, encoding);
        BufferedInputStream bis = new BufferedInputStream(is);

        int len = -1;
        // Copies the decoded stream one byte at a time until it ends.
        while ((len = bis.read()) != -1) {
            bos.write(len);
        }
        bos.flush();
        bos.close();
    }

    /**
     * Fetches the part in ranges of at most 524288 bytes, so each range is kept as its own cache
     * file and reused on a later run. For total = 1200000, this gives ranges at 0 and 524288 of
     * 524288 bytes each, then one at 1048576 of 151424 bytes. The range files are then joined into
     * mTmpFile and decoded into mDecodedTmpFile.
     */
    private void segmentalDownload(IMAPMessage message, IMAPProtocol p) throws IOException, MessagingException,
            ProtocolException, SMException {

        int currentPos = 0; // 当前下载位置，初始为零
        int defaultSegmentalSize = 524288; // 默认分段大小，初始为524288字节
        while (currentPos < total) {
            System.out.println("current position:"+currentPos);
            // 剩余部分
            int restBytes = total - currentPos;//剩余字节数
            // 剩余部分大小小于segmentalSize
            if (restBytes < defaultSegmentalSize) {
                // Only the last range shrinks to the bytes left, so currentPos lands exactly on
                // total and the loop ends.
                defaultSegmentalSize = restBytes;                    //下次取余下的
            }
            // The name carries part key, offset and length, so a range with the same bounds maps
            // to the same file when the download is resumed.
            String segmentalFilePath = mTmpFile.getPath() + String.format("%d_%d_%d.cache", partPkey, currentPos,
                    defaultSegmentalSize);
            segmentalCacheFilePathes.add(segmentalFilePath);

            // 若缓存文件已存在，直接跳过本次下载
            File tempFile = new File(segmentalFilePath);
            // An existing file for this range counts as already fetched and is not requested
            // again.
            if (!tempFile.exists()) {
                // 读取当前位置起segmentalSize大小的部分
                BODY body = p.fetchBody(message.getMessageNumber(), imapPartId, currentPos, defaultSegmentalSize);
                // The file is made only once the fetch has returned, so a failed fetch leaves no
                // empty segment that a resumed download would take as cached.
                FileUtils.prepareFile(tempFile);
                FileUtils.writeToFile(segmentalFilePath, body.getByteArrayInputStream());
                Log.i(TAG, "downloaded: size:" + body.getByteArrayInputStream().available() + " name:" + String.format
                        ("%d_%d_%d.cache", partPkey, currentPos, defaultSegmentalSize));
            }
            if (downloadDelegate != null) {
                // Reports currentPos before it advances, so the value passed is the start of the
                // range just handled.
                downloadDelegate.onProgress(partPkey, total, currentPos);
            }

            currentPos += defaultSegmentalSize;                                        //共取掉了多少字节
        }

        // 合并缓存文件
        if(mTmpFile.exists()){
            mTmpFile.delete();
        }
        mTmpFile = FileUtils.mergeFiles(segmentalCacheFilePathes, mTmpFile.getPath());

        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(mTmpFile));

        InputStream is = null;
        // Base64 goes through Android's decoder; every other encoding goes through MimeUtility.
        if ("base64".equalsIgnoreCase(encoding)) {
            is = new Base64InputStream(bis, Base64.DEFAULT);
        } else {
            is = MimeUtility.decode(bis, encoding);
        }
        if(mDecodedTmpFile.exists()){
            mDecodedTmpFile.delete();
        }

        FileUtils.createFile(mDecodedTmpFile);
        FileOutputStream fos = new FileOutputStream(mDecodedTmpFile);
        BufferedOutputStream bos = new BufferedOutputStream(fos);

        byte[] buffer = new byte[2048];
        int readLength = 0;
        while ((readLength = is.read(buffer)) > 0) {
            bos.write(buffer, 0, readLength);
        }
        bis.close();
        bos.flush();
        bos.close();
    }

    @Override
    public void resume() {
        // The operation is rebuilt on every resume and then run on the shared executor.
        super.resume();
        operation = new TransactionOperation() {

            @Override
            public void run() {
                try {
                    // A part file that already exists is reported straight away, with no server
                    // request.
                    if(mToFile.exists()){
                        handler.sendMessage(Message.obtain(handler, 16, mToFile));
                    } else {

                        final IMAPFolder f = getFolder();
                        // Exceptions from the download are returned as the command's value instead
                        // of being thrown, and are checked below.
                        Object result = f
                                .doCommand(new IMAPFolder.ProtocolCommand() {

                                    public Object doCommand(IMAPProtocol p)
                                            throws ProtocolException {

                                        try {

                                            IMAPMessage message = (IMAPMessage) f.getMessageByUID(uid);

                                            // Only parts typed attachmentBodyPart take the ranged,
                                            // cached path; all others are fetched in one request.
                                            if(partType.equals("attachmentBodyPart")){
                                                segmentalDownload(message,p);
                                            }else{
                                                download(message,p);
                                            }
                                            return null;
                                        } catch (RuntimeException re) {
                                            return re;
                                        } catch (MessagingException me) {
                                            return me;
                                        } catch (SMException se) {
                                            return se;
                                        } catch (IOException ioe) {
                                            return ioe;
                                        }
                                    }
                                });

                        if (result instanceof Exception) {
                            errorHandler((Exception) result);
                        } else {

                            // The part is loaded again after the download to get its current path;
                            // if the row is gone, the transaction fails.
                            GDBodyPart part = MailApp.getInstance().getDaoSession().getGDBodyPartDao().load(partPkey);
                            if (part == null) {
                                Exception e = SMException.generateException(902001);
                                errorHandler(e);
                                return;
                            }
                            mToFile = new File(part.getAbsolutePath());
                            try {
                                FileUtils.prepareFile(mToFile);
                            } catch (SMException e) {
                                errorHandler(e);
                                return;
                            } catch (IOException e) {
                                errorHandler(e);
                                return;
                            }

                            // The decoded temp file becomes the part file by rename, and that file
                            // is sent to the handler as the result.
                            mDecodedTmpFile.renameTo(mToFile);
                            handler.sendMessage(Message.obtain(handler, 16, mToFile));
                        }
                    }
                } catch (IllegalStateException e) {
                    // Failures raised outside the protocol command end up here and go to
                    // errorHandler.
                    errorHandler(e);
                } catch (MessagingException e) {
                    errorHandler(e);
                } catch (SMException e) {
                    errorHandler(e);
                }
            }
        };

        TransactionExecutor.getInstance().getExecutor().execute(operation);
    }

    @Override
    public boolean whetherRequestCompress() {
        return requestCompress;
    }


}
