/*
 * Opens an append-mode log file on external storage, named by the current day and the app name, as
 * soon as an instance is built. appName must be set beforehand, since an empty name makes open
 * return false and leaves outputStream null.
 */
package app.push2;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

@SuppressWarnings("resource")
public final class LogFileWriter {

	public static LogFileWriter instance;
	public FileOutputStream outputStream;
	public File logFile;
	public static String appName = "";
	
	public LogFileWriter() {
		open();
	}
	
	public final boolean open() {
		try {
			String storageState = Environment.getExternalStorageState();
	
			if (storageState.equals(Environment.MEDIA_MOUNTED)) {
				String sdPath = Environment.getExternalStorageDirectory()
						.toString() + "/ASinaPush/log/";
				File folderfile = new File(sdPath);
				if (!folderfile.exists()) {
					folderfile.mkdirs();
				}
	 
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String date = sdf.format(Calendar.getInstance().getTime());
				
				// The folder has already been created at this point, even when the name is empty
				// and no file follows.
				if (TextUtils.isEmpty(appName)) {
					return false;
				}
				String fileName = sdPath + date + "-app-" + appName + ".log";
				logFile = new File(fileName);
				if (!logFile.exists()) {
					logFile.createNewFile();
				}

				outputStream = new FileOutputStream(logFile, true);
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			// Any failure, such as a folder that cannot be written, is reported only as false.
			return false;
		}
	}
	
}
