/*
 * Uploads one local file as a multipart attachment to the enterprise upload API and reports the
 * server's file record. resume gets a token, checks the file exists, derives a MIME type from the
 * extension, falling back to application/octet-stream, wraps the file as form part "attfile" and
 * sends it. doReport handles the response, and parseCompletionData unwraps the
 * ENTAttachmentFileWrapper to its ENTAttachmentFile.
 */
package com.sina.mail.model.asyncTransaction.http;

import android.webkit.MimeTypeMap;

import com.sina.mail.core.transaction.TransactionExecutor;
import com.sina.mail.core.transaction.TransactionListener;
import com.sina.mail.core.transaction.TransactionOperation;
import com.sina.mail.model.dao.GDAccount;
import com.sina.mail.model.dvo.SMException;
import com.sina.mail.model.dvo.SMIdentifier;
import com.sina.mail.model.dvo.gson.ENTAttachmentFile;
import com.sina.mail.model.dvo.gson.ENTAttachmentFileWrapper;
import com.sina.mail.model.dvo.gson.ENTResponse;
import com.sina.mail.util.ApiHelper;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Response;

import java.io.File;

/**
 * 上传附件，请求完成之后回调文件上传之后的相关数据
 * @see IUploadFileAT#getFilepath()
 * */
public class UploadAttachmentEMAT extends MicroEMAT<ENTAttachmentFile> implements IUploadFileAT{
    public final String filepath;
    public UploadAttachmentEMAT(String filepath, SMIdentifier identifier, GDAccount userAccount, TransactionListener listener, boolean repeatable) {
        // Priority 8, higher than the 1 the other transactions here use; the caller's repeatable
        // argument fills the silent parameter, and the base repeatable flag is fixed to true.
        super(identifier,userAccount,listener, 8,repeatable,true);
        this.filepath = filepath;
    }

    /**
     * The part's filename is the bare file name, not the full path.
     */
    private MultipartBody.Part file2Part(String key, String binaryPath, MediaType mimeType){
        File binaryFile = new File(binaryPath);
        RequestBody requestBody = RequestBody.create(mimeType, binaryFile);
        return MultipartBody.Part.createFormData(key, binaryFile.getName(), requestBody);
    }

    /**
     * Text after the last dot: "a.tar.gz" gives "gz"; "README" and ".bashrc" (dot at index 0) give
     * "".
     */
    private String getExtension(File file) {
        String suffix = "";
        String fileName = file.getName();
        int idx = fileName.lastIndexOf(".");
        if (idx > 0) {
            suffix = fileName.substring(idx + 1);
        }
        return suffix;
    }

    private String getMimeType(File file){
        String extension = getExtension(file);
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        // MimeTypeMap returns null for an empty or unknown extension, which resume replaces with
        // application/octet-stream.
        return mime.getMimeTypeFromExtension(extension);
    }

    @Override
    public String getFilepath() {
        return filepath;
    }

    @Override
    public void resume() {
        super.resume();
        operation = new TransactionOperation() {
            @Override
            public void run() {
                try {
                    // The token is fetched before the existence check, so a missing account fails
                    // before a missing file is noticed.
                    String token = enterpriseToken();

                    File file = new File(filepath);
                    if (!file.exists()) {
                        // A missing file reports error 901003 and sends no request.
                        SMException smException = SMException.generateException(901003);
                        errorHandler(smException);
                        return;
                    }
                    String mimeType = getMimeType(file);
                    if (mimeType == null) {
                        mimeType = "application/octet-stream";
                    }
                    MultipartBody.Part file2Part = file2Part("attfile", filepath, MediaType.parse(mimeType));

                    Response<ENTResponse<ENTAttachmentFileWrapper>> httpResponse =
                            ApiHelper.getInstance().getUploadApi().upload(token, file2Part).execute();
                    doReport(httpResponse);
                } catch (Exception e) {
                    errorHandler(e);
                }
            }
        };

        TransactionExecutor.getInstance().getExecutor().execute(operation);
    }

    @Override
    protected ENTAttachmentFile parseCompletionData(Object data){
        // The wrapper is dropped; listeners receive only the inner file record.
        ENTAttachmentFileWrapper fileWrapper = (ENTAttachmentFileWrapper) data;
        return fileWrapper.getFile();
    }
}
