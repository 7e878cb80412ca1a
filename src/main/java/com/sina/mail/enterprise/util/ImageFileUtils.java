/*
 * Helpers for image files: compressing with the Luban library into an output path, downscaling by
 * a power-of-two-like sample size before re-encoding as JPEG, and picking a free file name.
 * getUniqueFile appends or bumps an "_R[n]" counter before the extension and recurses until the
 * name does not exist.
 */
package com.sina.mail.enterprise.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sina.mail.base.BaseApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Triple;

public final class ImageFileUtils {

    public static void compressImageFile(String filePathIn, String filePathOut) throws IOException {
        File file = new File(filePathOut);
        BaseApp app = BaseApp.Companion.getInstance();
        // Luban writes its result into the output's parent directory under a name of its own,
        // which is why a copy follows.
        File compressed = top.zibin.luban.Luban.with(app).setTargetDir(file.getParent()).get(filePathIn);
        // Overwrites any existing output, copying with an 8192-byte buffer.
        kotlin.io.FilesKt.copyTo(compressed, file, true, 8192);
    }

    public static void downscaleImage(String imageAbsPathIn, String imageAbsPathOut) throws IOException {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // First pass reads only the dimensions; decodeFile returns null here, so bitmap is unused
        // until the second decode.
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(imageAbsPathIn, options);

        int height = options.outHeight;
        int width = options.outWidth;
        int heightRatio = 1920;
        int widthRatio = 1080;
        if (height > heightRatio || width > widthRatio) {
            // Example: a 3000-wide, 4000-high photo gives round(4000/1920)=2 and
            // round(3000/1080)=3, so the sample size is 2. A 500-wide, 2000-high image gives
            // min(1, 0)=0, which BitmapFactory treats like 1.
            options.inSampleSize = Math.min(Math.round((float) height / (float) heightRatio), Math.round((float) width / (float) widthRatio));
        } else {
            options.inSampleSize = 1;
        }

        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(imageAbsPathIn, options);
        File file = new File(imageAbsPathOut);

        boolean success = true;
        // An existing output file is left untouched and nothing is written.
        if (!file.exists()) {
            final File parentFile = file.getParentFile();
            success = parentFile != null && (parentFile.exists() || parentFile.mkdirs());
            if (bitmap == null) {
                throw new IOException("Cannot decode image: " + imageAbsPathIn);
            }
            // If the parent is missing or cannot be made, no file is created and the
            // FileOutputStream below throws FileNotFoundException.
            if(success)file.createNewFile();

            FileOutputStream out = new FileOutputStream(file);
            try {
                // Quality 100 still re-encodes lossily as JPEG, whatever the input format was.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } finally {
                out.close();
            }
        }
    }

    /**
     * Returns the file itself when free; otherwise it recurses with the counter raised, so the
     * result is a path that did not exist when checked.
     */
    public static File getUniqueFile(final File file) {
        if(!file.exists())return file;
        final String parent = file.getParent();
        final String name = file.getName();

        // Matches the digits inside a trailing "_R[n]", optionally followed by a final extension,
        // so "a_R[3].png" yields 3.
        Matcher m = Pattern.compile("(?<=_R\\[)\\d+(?=\\](\\.[^.]*)?$)").matcher(name);
        String newName;
        if(m.find()) { // has '_R[]'
            int num = Integer.parseInt(m.group());
            // Replaces only the digits, so "a_R[3].png" becomes "a_R[4].png".
            newName = m.replaceFirst(num + 1 + "");

        } else { // no '_R[]' yet
            final String ext;
            String plainName;
            int idx = name.lastIndexOf(".");
            // idx must be above 0, so a leading-dot name such as ".cfg" counts as having no
            // extension and becomes ".cfg_R[0]".
            if(idx > 0) {
                plainName = name.substring(0, idx);
                ext = name.substring(idx + 1);

            } else {
                plainName = name;
                ext = "";
            }
            Triple<String, String, Integer> pair = new Triple<>(plainName, ext, idx);
            if(pair.getThird() > 0) {
                // For example "photo.jpg" becomes "photo_R[0].jpg", and "a." becomes "a_R[0]."
                // with its empty extension kept.
                newName = pair.getFirst() + "_R[0]." + pair.getSecond();

            } else {
                newName = name + "_R[0]";

            }
        }

        // keep counting up until a name is free
        final File newFile = new File(parent, newName);
        return getUniqueFile(newFile);
    }
}
