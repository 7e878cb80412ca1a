/*
 * Sends a user feedback report in a background operation that resume() creates and queues on the
 * shared executor. Each attached image is read for its size, reloaded at a reduced size and saved
 * as a new file in the data directory. If the log directory exists, it is zipped with a random
 * tag, and the encrypted tag is appended to the content. The request fields are signed with the
 * app secret and posted with or without file parts. The response goes to doReport and any
 * exception goes to errorHandler.
 */
package com.sina.mail.model.asyncTransaction.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.b_2;
import com.bumptech.glide.i;
import com.sina.mail.MailApp;
import com.sina.mail.core.transaction.ResponseTransaction;
import com.sina.mail.core.transaction.TransactionExecutor;
import com.sina.mail.core.transaction.TransactionListener;
import com.sina.mail.core.transaction.TransactionOperation;
import com.sina.mail.model.dvo.SMIdentifier;
import com.sina.mail.model.dvo.gson.FreeMailResponse;
import com.sina.mail.util.CryptoUtils;
import com.sina.mail.util.EmailUtils;
import com.sina.mail.util.FileUtils;
import com.sina.mail.util.SignUtils;
import com.sina.mail.util.UpdateApiHelper;
import com.sina.mail.util.ZipUtils;

import h.l;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.u;
import okhttp3.v;
import okhttp3.z;

public class FeedbackSMAT extends ResponseTransaction {


    private String mEmail;
    private String mContent;
    private List<String> mImageFilePaths;

    /**
     * A null, empty or invalid email is replaced by a fixed placeholder sender. A null image list
     * becomes an empty list, so the loop below and the count in the signature string both see 0.
     */
    public FeedbackSMAT(SMIdentifier id, String email, String cont, List<String> imageFilePath, TransactionListener listener) {
        super(id, listener, 1, true, true);
        if (email == null || email.length() == 0 || !EmailUtils.isValidEmail(email)) {
            mEmail = "anonymous_android@feedback.example";
        } else {
            mEmail = email;
        }
        mContent = cont;
        mImageFilePaths = imageFilePath == null ? new ArrayList<String>() : imageFilePath;
    }

    @Override
    public void resume() {
        super.resume();

        operation = new TransactionOperation() {

            @Override
            public void run() {
                try {
                    List<v.b_2> picList = new ArrayList<>();

                    // Each output path is built from the current time and the index i, so two
                    // images in one run never share a name. A stale file at that path is deleted
                    // first.
                    for (int i = 0; i < mImageFilePaths.size(); i++) {

                        String compPicPath = MailApp.getInstance().getDataDir(true) + File.separator + System.currentTimeMillis() + "_" + i + ".jpg";
                        File compFile = new File(compPicPath);
                        if (compFile.exists()) {
                            compFile.delete();
                        }


                        String fPath = mImageFilePaths.get(i);


                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        // With inJustDecodeBounds set, decodeFile only fills outWidth and
                        // outHeight, so the original size is read without loading the pixels.
                        opts.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(fPath, opts);


                        int outWidth = opts.outWidth;
                        int outHeight = opts.outHeight;

                        // The target size comes from getCompressSize, which keeps the original
                        // size when it already fits inside 1080x1920 and otherwise shrinks it.
                        int contentSize[] = getCompressSize(outWidth, outHeight);


                        b_2 bm;

                        bm = com.bumptech.glide.i.c(MailApp.getInstance())
                                .a(fPath)
                                .f();
                        bm.d();

                        // get() blocks this worker thread until the bitmap at the target size is
                        // ready. It is then written to compPicPath, which is the file the part
                        // below sends, not the original path.
                        Bitmap b = (Bitmap) bm.a(contentSize[0], contentSize[1]).get();

                        FileUtils.saveBitmap(compPicPath, b, 66);

                        // Parts are named pic1, pic2 and so on, in list order.
                        picList.add(file2Part("pic" + (i + 1), compPicPath, u.a("image/jpg")));
                    }

                    // Any old log.zip is deleted so the archive is written fresh. The UUID tag is
                    // passed to ZipUtils.zip, and its encrypted form is added to mContent as a
                    // file ID line. This happens before t is built because the signature covers
                    // mContent. Each run appends another such line to mContent.
                    if (FileUtils.exists(MailApp.logDir)) {
                        String zippedLogPath = MailApp.logDir + File.separator + "log.zip";
                        File fZip = new File(zippedLogPath);
                        if (fZip.exists()) {
                            fZip.delete();
                        }
                        String zipTag = UUID.randomUUID().toString();
                        String fileid = CryptoUtils.encrypt(CryptoUtils.parseKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDopHR7VEbRwTw5ikgrGiJtTdeeYn6SljnUQgkWchgrQuI6kGvl7Upj493SiErhBrx0JvS+PJNdRyAGXi043SlP8QJ4b+PfdtCW+elMB9M9AQJD9vY42UmD/fbr9gLvvOM+3LGGH2Yp+ixx1U8M70rE1twvWzIK4qbTnjmI87740wIDAQAB"), zipTag);
                        mContent += "\n<br>文件ID：" + fileid;
                        ZipUtils.zip(MailApp.logDir, zippedLogPath, zipTag, false);
                        picList.add(file2Part("zip1", zippedLogPath, u.a(("application/zip"))));
                    }

                    String appId = MailApp.getInstance().getAppId();
                    // The signature input joins appId, email, the fixed subject, the content and
                    // the number of image paths with no separators. The count comes from
                    // mImageFilePaths, not picList, so the zip part does not change it.
                    String t = appId +
                            mEmail +
                            "用户反馈" +
                            mContent +
                            mImageFilePaths.size();
                    String tag = SignUtils.Signer.sign(t, MailApp.getInstance().getAppSecret());

                    l<FreeMailResponse<Object>> result;
                    // picList is empty only when there are no images and no log directory; in that
                    // case the overload without file parts is used.
                    if (picList.size() == 0) {
                        result = UpdateApiHelper.getInstance().getApi().feedback(
                                appId,
                                "用户反馈",
                                mContent,
                                tag,
                                mEmail)
                                .S();
                    } else {

                        result = UpdateApiHelper.getInstance().getApi().feedback(
                                appId,
                                "用户反馈",
                                mContent,
                                tag,
                                mEmail,
                                picList)
                                .S();
                    }

                    doReport(result);
                } catch (Exception e) {
                    errorHandler(e);
                }
            }


        };

        TransactionExecutor.getInstance().getExecutor().execute(operation);
    }


    /**
     * Each part is given the form key, the file's own name and a body built from the file and the
     * given type.
     */
    private v.b_2 file2Part(String key, String fpath, u mimetype) {
        File f = new File(fpath);
        z body = z.a(mimetype, f);
        return v.b_2.a(key, f.getName(), body);
    }

    /**
     * The size is scaled to fit inside 1080x1920 using the smaller of the two ratios. For example,
     * 2160x1920 gives ratios 0.5 and 1.0, so the scale is 0.5 and the result is 1080x960. When
     * both ratios exceed 1, as with 800x600, the size is returned unchanged. Scaled values are
     * truncated by the int cast.
     */
    private int[] getCompressSize(int outWidth, int outHeight) {
        // 1080x1920
        int TargetOutWidth = 1080;
        int TargetOutHeight = 1920;

        float f_w = outWidth;
        float f_h = outHeight;

        float f_ratio_width = ((float) TargetOutWidth) / outWidth;
        float f_ratio_height = ((float) TargetOutHeight) / outHeight;

        if ((f_ratio_width > 1) && (f_ratio_height > 1)) {
            return new int[]{outWidth, outHeight};
        }

        float f_scale = (f_ratio_width < f_ratio_height ? f_ratio_width : f_ratio_height);

        f_w = (f_w * f_scale);
        f_h = (f_h * f_scale);


        return new int[]{(int) f_w, (int) f_h};
    }
}
