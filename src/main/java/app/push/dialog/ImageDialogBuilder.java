/*
 * Builds a push dialog that shows a fetched image with a title, message and buttons, and can
 * download a package in the background with progress shown in a notification. createDialog loads
 * the bitmap from ImageCache, scales it to fit, and returns null on any failure. The action button
 * either starts a DownloadTask, which calls showDownloadNotification and then downloadApk on a
 * worker thread, or launches the packet's intent. The notification field links those two steps:
 * the first creates it, and the second updates its progress views and then posts a completion
 * notification under the same id.
 */
package app.push.dialog;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.sina.push.spns.net.NetworkRequest;
import com.sina.push.spns.response.ACTS;
import com.sina.push.spns.response.PushDataPacket;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import app.push.log.Logger2;
import app.push2.ImageCache;
import base.BasePacket;

public final class ImageDialogBuilder extends PushDialogBuilder {

    /**
     * Fetched once from the system service in the constructor and used by both download helpers
     * and by DownloadTask.
     */
    public final NotificationManager notificationManager;

    public final AlertDialog.Builder dialogBuilder;

    /**
     * Used as the notification id for every notify and cancel call, so the progress, completion
     * and failure steps all act on the same notification slot.
     */
    public final int iconId = android.R.drawable.ic_menu_camera;

    /**
     * 推送PNS推送的图片地址
     */
    public final String imageUrl;

    /**
     * image
     */
    public ImageView imageView;

    /**
     * 图片
     */
    public Bitmap image;

    /**
     * 通知
     */
    public Notification notification;

    /**
     * The image URL comes from the packet's extraData; the superclass constructor has already set
     * the title, message, button mode, button text and icon from the same packet.
     */
    public ImageDialogBuilder(Context context, PushDataPacket packet) {
        super(context, packet);
        dialogBuilder = new AlertDialog.Builder(context);
        imageUrl  = packet.messageInfo.extraData;
        Logger2.v( "ImageDialogBuilder mImageUrl" + imageUrl);

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    }

    @Override
    public AlertDialog createDialog() {
        try {
            // If the cache returns no bitmap, no dialog is built and the caller gets null.
            image = ImageCache.loadBitmap(imageUrl);
            if (image == null) return null;
            // Mode 1 and any unknown mode give one dismiss button; mode 2 gives a non-cancelable
            // dialog with an action button and a close button.
            switch (buttonMode) {
                default:
                case 1:
                    dialogBuilder.setTitle(title).setMessage(message)
                            .setNegativeButton(buttonText, new ImageDismissListener());
                    break;
                case 2:
                    dialogBuilder.setTitle(title).setMessage(message).setCancelable(false)
                            .setPositiveButton(buttonText, new ImageActionListener())
                            .setNegativeButton("关闭", new ImageCloseListener());
                    break;
            }

            if (iconRes != 0) dialogBuilder.setIcon(iconRes);

            // The image view stretches the scaled bitmap to its bounds (FIT_XY) and becomes the
            // dialog's custom view.
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            //scale bitmap
            Bitmap bitmap = scaleBitmap(image);
            if (bitmap == null) return null;

            imageView.setImageBitmap(bitmap);
            dialogBuilder.setView(imageView);
            return dialogBuilder.create();
        } catch (Exception ex) {
            // Any failure while building is printed and turns into a null dialog, which
            // PushDialogTask.show skips.
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Looks up a resource of this app by name and type; getIdentifier returns 0 when nothing
     * matches, which showDownloadNotification treats as an error.
     */
    public int getResourceId(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Shrinks the bitmap to fit a 350-pixel box scaled by the screen size against an 800 by 480
     * reference, and never enlarges it: each branch picks the smallest of 1, heightScale and
     * widthScale. Example: on a screen 1600 high and 720 wide, a 600 by 700 image gives
     * heightScale 1600/800*350/700 = 1.0 and widthScale 720/480*350/600 = 0.875, so f1 = 0.875 and
     * the image is shrunk to 87.5 percent.
     */
    public Bitmap scaleBitmap(Bitmap bitmap) {
        int bmWidth = bitmap.getWidth();
        int bmHeight = bitmap.getHeight();
        float f1 = 0;
        double heightScale = context.getResources().getDisplayMetrics().heightPixels / 800.0 * 350.0 / bmHeight;
        double widthScale = context.getResources().getDisplayMetrics().widthPixels / 480.0 * 350.0 / bmWidth;
        if (heightScale >= 1 && widthScale >= 1) {
            f1 = 1;
        } else if (heightScale >= 1 && widthScale < 1) {
            f1 = (float) widthScale;
        } else if (heightScale < 1 && widthScale >= 1) {
            f1 = (float) heightScale;
        } else if (heightScale < 1 && widthScale < 1) {
            f1 = (float) (heightScale > widthScale ? widthScale : heightScale);
        }
        Matrix localMatrix = new Matrix();
        localMatrix.postScale(f1, f1);
        Bitmap bm = Bitmap.createBitmap(image, 0, 0, bmWidth, bmHeight, localMatrix, true);
        Logger2.v( "bmWidth bmHeight f1 d3 d6 :" + bmWidth + " " + bmHeight + " " + f1 + " " + heightScale + " " + widthScale + "   " + bm);
        return bm;
    }

    /**
     * Empty handler: the close button only lets the dialog dismiss itself.
     */
    private class ImageCloseListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }

    /**
     * Acts on the packet's first action. An action named "6" runs a DownloadTask on a new thread,
     * keeping the network work off the click thread; any other action starts the packet's intent,
     * with FLAG_ACTIVITY_NEW_TASK so startActivity works from a non-activity context. An empty
     * actions list or any other failure is caught and only printed.
     */
    private class ImageActionListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                ACTS acts = packet.actions.get(0);
                String name = acts.name;
                if ("6".equals(name)) {
                    Thread t = new Thread(new DownloadTask(ImageDialogBuilder.this, acts));
                    t.start();
                } else {
                    Intent intent = BasePacket.buildIntent(packet);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Downloads the URL in action entry 0 into the Download directory of external storage under
     * the name in entry 1, updating the progress notification while reading. It then posts a
     * notification whose tap opens the file as an Android package. showDownloadNotification must
     * have run first, because this method writes into notification.contentView. A response other
     * than 200 does nothing. Streams and the connection are closed in finally, and I/O errors
     * reach DownloadTask.
     */
    public static void downloadApk(ImageDialogBuilder imageDialogBuilder, ACTS acts) throws IOException {
        InputStream input = null;
        FileOutputStream output = null;
        HttpURLConnection connection = null;
        try {
            Context context = imageDialogBuilder.context;

            int iconId = imageDialogBuilder.iconId;
            NotificationManager notificationManager = imageDialogBuilder.notificationManager;

            String url = (String) acts.actionList.get(0);
            String fileName = (String) acts.actionList.get(1);
            imageDialogBuilder.notification.contentView.setTextViewText(imageDialogBuilder.getResourceId("download_name", "id"), fileName);

            connection = NetworkRequest.openConnection(url, false, null, 10 * 1000, 180 * 1000);
            // expect HTTP 200 OK, so we don't mistakenly save error report
            // instead of the file
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                String lengthHeader = connection.getHeaderField("Content-Length");
                // A missing Content-Length gives -1, which keeps progress at 0, so the progress
                // views are never updated; a non-numeric value throws and ends in DownloadTask's
                // failure path.
                long fileLength = lengthHeader != null ? Long.parseLong(lengthHeader.trim()) : -1;
                Logger2.i("download filesize:" + fileLength);

                String path = Environment.getExternalStorageDirectory().toString() + "/Download";
                File dir = new File(path);
                if (!dir.exists()) dir.mkdirs();

                File file = new File(dir, fileName);
                // Rejects a file name whose canonical path falls outside the Download directory,
                // such as one containing "../", before anything is written.
                if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                    throw new IOException("invalid file name: " + fileName);
                }

                input = connection.getInputStream();
                output = new FileOutputStream(file);

                byte data[] = new byte[1024];
                int count, lastProgress = 0, total = 0;
                while ((count = input.read(data, 0, 1024)) != -1) {
                    // writing to file
                    output.write(data, 0, count);
                    output.flush();

                    total += count;
                    // 回调进度
                    int progress = fileLength > 0 ? (int) ((long) total * 100 / fileLength) : 0;
                    // Updates only after a jump of more than 5 points, or on every chunk once past
                    // 95, to limit notify calls; with fileLength 2000 and 1024-byte chunks,
                    // updates happen at 51 and at 100.
                    if (progress - lastProgress > 5 || progress > 95) {
                        imageDialogBuilder.notification.contentView.setProgressBar(
                                imageDialogBuilder.getResourceId("update_notification_progressbar", "id"), 100, progress, false);
                        imageDialogBuilder.notification.contentView.setTextViewText(imageDialogBuilder.getResourceId("update_notification_progresstext", "id"), progress + "%");
                        notificationManager.notify(iconId, imageDialogBuilder.notification);
                        lastProgress = progress;
                    }
                }
                // download is completed.

                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

                imageDialogBuilder.notification.flags |= Notification.FLAG_AUTO_CANCEL;

                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
                notificationBuilder.setContentTitle(fileName).setContentText("下载成功，请点击安装！").setContentIntent(pendingIntent);
                Notification notification = notificationBuilder.build();
                notification.icon = android.R.drawable.stat_sys_download;
                notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
                // Same id as the progress notification, so this one replaces it.
                notificationManager.notify(iconId, notification);
            }
        } finally {
            if (input != null) input.close();
            if (output != null) output.close();
            if (connection != null) connection.disconnect();
        }
    }

    /**
     * Builds the ongoing, non-clearable progress notification at 0 percent from the app's
     * app_download_notification layout. It stores the notification in the builder's field for
     * downloadApk to update, then posts it under iconId. A missing layout throws
     * IllegalArgumentException, which DownloadTask catches.
     */
    public static void showDownloadNotification(ImageDialogBuilder imageDialogBuilder) {
        Context context = imageDialogBuilder.context;

        int resId = imageDialogBuilder.getResourceId("app_download_notification","layout");
        if (resId == 0) throw new IllegalArgumentException("no res id");

        Notification notification = new Notification();
        notification.icon = android.R.drawable.stat_sys_download;
        Intent intent = new Intent();
        notification.contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
        notification.tickerText = "正在下载";
        notification.flags = notification.flags | Notification.FLAG_ONGOING_EVENT |
                Notification.FLAG_NO_CLEAR;

        RemoteViews contentView = new RemoteViews(context.getPackageName(), resId);
        contentView.setImageViewResource(imageDialogBuilder.getResourceId("download_icon", "id"), android.R.drawable.stat_sys_download);
        contentView.setProgressBar(imageDialogBuilder.getResourceId("update_notification_progressbar", "id"), 100, 0, false);
        contentView.setTextViewText(imageDialogBuilder.getResourceId("update_notification_progresstext", "id"), "0%");
        notification.contentView = contentView;

        imageDialogBuilder.notification = notification;
        imageDialogBuilder.notificationManager.notify(imageDialogBuilder.iconId, notification);
    }
}
