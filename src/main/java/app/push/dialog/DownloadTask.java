/*
 * Runs on a worker thread to download the package named by a push action, once external storage is
 * found to be mounted. It first posts the ongoing progress notification through
 * showDownloadNotification and then calls downloadApk, which needs that notification to exist. Any
 * exception shows a failure toast on the main thread and cancels the notification by its id.
 */
package app.push.dialog;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.sina.push.spns.response.ACTS;

import app.push.log.Logger2;
import app.push2.ImageCache;
import device.AppConfig;

public final class DownloadTask implements Runnable {
    public final ImageDialogBuilder imageDialog;
    public final ACTS acts;

    public DownloadTask(ImageDialogBuilder imageDialogBuilder, ACTS acts) {
        this.imageDialog = imageDialogBuilder;
        this.acts = acts;
    }
    @Override
    public void run() {
        ImageDialogBuilder imageDialog = this.imageDialog;
        try{
            // Toast.makeText needs a Looper on the calling thread; without this, the storage
            // check's toast would throw on this worker thread.
            Looper.prepare();
            AppConfig config = ImageCache.lock;

            String sdStatus = Environment.getExternalStorageState();
            //检查sd卡是否挂载
            if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
                Logger2.v("isSDCardExist false");
                Toast.makeText(imageDialog.context, "SD卡不存在，无法下载", Toast.LENGTH_LONG).show();
                return;
            }
            ImageDialogBuilder.showDownloadNotification(imageDialog);
            ImageDialogBuilder.downloadApk(imageDialog, acts);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.v("download apk  fail");
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(DownloadTask.this.imageDialog.context, "下载失败", Toast.LENGTH_LONG).show();
                }
            });
            imageDialog.notificationManager.cancel(imageDialog.iconId);
        }
        Looper.myLooper().quitSafely();
        Looper.loop();
    }
}
