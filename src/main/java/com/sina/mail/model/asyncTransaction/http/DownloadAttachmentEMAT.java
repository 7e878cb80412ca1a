/*
 * Downloads one attachment over HTTP into a temporary file and then moves it to its final path.
 * resume first checks for an existing final file; if one is there, it posts that file to the
 * handler with message code 16. Otherwise it deletes any stale temp file and enqueues an
 * asynchronous download. The response body is streamed into the temp file, the body part is
 * reloaded to get its final path, and the temp file is renamed into place before the same message
 * is posted. Progress goes through onProgress to downloadDelegate.
 */
package com.sina.mail.model.asyncTransaction.http;

import android.os.Message;
import android.util.Log;

import com.sina.mail.MailApp;
import com.sina.mail.core.transaction.TransactionExecutor;
import com.sina.mail.core.transaction.TransactionListener;
import com.sina.mail.core.transaction.TransactionOperation;
import com.sina.mail.model.dao.GDBodyPart;
import com.sina.mail.model.dao.http.ProgressListener;
import com.sina.mail.model.dvo.SMException;
import com.sina.mail.model.dvo.SMIdentifier;
import com.sina.mail.model.proxy.ProgressDelegate;
import com.sina.mail.util.ApiHelper;
import com.sina.mail.util.FileUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.io.IOException;

import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.Okio;

/**
 * <p>
 * 短暂性的访问server的线程。
 * </p>
 */

public class DownloadAttachmentEMAT
        extends MicroEMAT
        implements ProgressListener, IDownloadAttachmentAT {
    public static final String TAG = "DownloadAttachmentEMAT";
    /**
     * Optional receiver of progress updates. When it is null, progress callbacks are dropped.
     */
    public ProgressDelegate downloadDelegate;
    /**
     * Body part key that tags progress updates, is returned by getPkey and is used to reload the
     * body part after the download.
     */
    public final Long attachmentPkey;
    private final String mDownloadUrl;
    //附件的最终保存位置
    private File mToFile;
    //正在下载的临时文件
    private File mTempFile;

    //是否启用压缩请求
    public boolean requestCompress = false;

    @Override
    public boolean whetherRequestCompress() {
        return requestCompress;
    }

    public DownloadAttachmentEMAT(SMIdentifier id, GDBodyPart bodyPart, TransactionListener listener, boolean signal) {
        // The transaction is tied to the folder of the attachment's message.
        super(id, bodyPart.getMessage().getFolder(), listener, 4, true, signal);
        this.attachmentPkey = bodyPart.getPkey();
        this.mDownloadUrl = bodyPart.getDownloadLink();
        String toPath = bodyPart.getAbsolutePath();
        mToFile = new File(toPath);
        String basePath = MailApp.getInstance().getDataDir(true) + File.separator + bodyPart.getMessage().getRelativePath();
        //临时文件名为附件名加上tmp后缀
        String tempName = new File(String.valueOf(bodyPart.getName())).getName() + "tmp";
        // The temp file sits in the message's directory under the app data dir. Only the last path
        // component of the name is used, so "dir/a.pdf" gives "a.pdftmp", and a null name gives
        // "nulltmp".
        mTempFile = new File(basePath, tempName);

    }

    @Override
    public void onProgress(long bytesRead, long contentLength, boolean done) {

        if (downloadDelegate != null){
            System.out.println("下载中" + attachmentPkey + "  total:" + contentLength + " processing:" + bytesRead);
            downloadDelegate.updateProgress(attachmentPkey, contentLength, bytesRead);
        }
    }

    @Override
    public void resume() {
        super.resume();
        operation = new TransactionOperation() {
            @Override
            public void run() {
                try {
                    //验证保存路径是否有文件
                    if (mToFile.exists()) {
                        // A file already at the final path counts as success. It is posted with
                        // the same message code 16 as a fresh download, and no request is made.
                        handler.sendMessage(Message.obtain(handler, 16, mToFile));
                        return;
                    }
                    if (mTempFile.exists()) {
                        // A temp file left over from an earlier attempt is removed before
                        // downloading again.
                        mTempFile.delete();
                    }
                    //重新下载
					String token = enterpriseToken();
                    // 网络请求附件
                    ApiHelper.getInstance().getDownloadService(DownloadAttachmentEMAT.this).download(mDownloadUrl, token).enqueue(new Callback<ResponseBody>() {
                        // enqueue returns at once, so run finishes before the download does, and
                        // the result arrives later through these callbacks. A transport failure is
                        // reported as error 900201.
                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            SMException error = SMException.generateException(900201, "附件下载失败。", false);
                            errorHandler(error);
                        }

                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            // Only successful responses are written to disk. Any other status is
                            // reported with its HTTP code as the error code.
                            if (response.isSuccessful()) {
                                //从网络上下载数据
                                BufferedSink sink = null;
                                try {
                                    //写入到临时文件上
                                    FileUtils.ensureFile(mTempFile);
                                    sink = Okio.buffer(Okio.sink(mTempFile));
                                    //写入文件
                                    sink.writeAll(response.body().source());
                                } catch (Exception e) {
                                    // On a write failure the body is closed and the error is
                                    // reported; the finally block still closes the sink.
                                    response.body().close();
                                    errorHandler(e);
                                    return;
                                } finally {
                                    // sink is still null if ensureFile or opening the sink failed,
                                    // and then closing is skipped. A failure while closing goes to
                                    // errorHandler.
                                    if (sink != null) {
                                        try {
                                            sink.close();
                                        } catch (IOException e) {
                                            errorHandler(e);
                                        }
                                    }
                                }

                                //需要得到attachment最终路径
                                GDBodyPart bodyPart = MailApp.getInstance().getDaoSession().getGDBodyPartDao().load(attachmentPkey);
                                // The final path comes from a fresh load by key rather than the
                                // path captured in the constructor. If the row no longer exists,
                                // error 902001 is reported and no file is moved.
                                if (bodyPart == null) {
                                    SMException error = SMException.generateException(902001);
                                    errorHandler(error);
                                    return;
                                }
                                mToFile = new File(bodyPart.getAbsolutePath());

                                try {
                                    // The destination is prepared with ensureFile before the
                                    // rename. Any SMException or IOException stops the transaction
                                    // here.
                                    FileUtils.ensureFile(mToFile);
                                } catch (SMException | IOException smE) {
                                    errorHandler(smE);
                                    return;
                                }
                                // renameTo reports failure by returning false rather than
                                // throwing, for example when moving across file systems. In that
                                // case the destination is deleted and an IOException is reported.
                                if (!mTempFile.renameTo(mToFile)) {
                                    mToFile.delete();
                                    errorHandler(new IOException("rename of temp file failed"));
                                    return;
                                }
                                //下载完成
                                handler.sendMessage(Message.obtain(handler, 16, mToFile));
                            } else {
                                Log.d(TAG, "server contact failed");
                                SMException error = SMException.generateException(response.code(), "附件下载失败。", false);
                                errorHandler(error);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Catches failures that happen before the request is queued, such as getting
                    // the token or building the download service.
                    errorHandler(e);
                }
            }
        };
        TransactionExecutor.getInstance().getExecutor().execute(operation);
    }

    @Override
    protected Exception solveError(Exception e) {

        if (mTempFile.exists()) {
            mTempFile.delete();
        }
        return super.solveError(e);
    }

    @Override
    public Long getPkey() {
        return attachmentPkey;
    }
}
