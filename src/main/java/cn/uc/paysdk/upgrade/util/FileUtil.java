/*
 * Extracts ZIP archives from a file path or an open stream into a target directory. unzipFile
 * checks the activity and the file, then hands the opened stream to unzipStream. unzipStream walks
 * the entries in order, writes files, creates directories and optionally reports each written
 * file. Failures come back as false and are logged with code 8011 instead of being thrown.
 */
package cn.uc.paysdk.upgrade.util;

import android.app.Activity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 文件操作
 *
 */
public class FileUtil {

	/**TAG*/
	public static final String TAG = "FileUtil";
	/**文件的buffer大小*/
	public static final int BUFFER_SIZE = 8 * 1024;
	
	/**
	 * 解压Zip文件到目标文件夹
	 * 
	 * @param activity
	 *            当前Activity(为空时不解压)
	 * @param zipName
	 *            压缩的文件名称
	 * @param outName
	 *            解压的文件目录
	 * 
	 */
	public static boolean unzipFile(Activity activity, String zipName, String outName) {
		boolean result = false;
		File zipFile = new File(zipName);
		// Returns false without touching the disk when the activity is null or the archive is
		// missing.
		if (activity != null && zipFile.exists()) {
			try {
				FileInputStream fis = new FileInputStream(zipName);
				try {
					result = unzipStream(fis,outName,null);
				} finally {
					fis.close();
				}
			} catch (Exception e) {
				UpgradeLog.logError(TAG, 8011,e.getMessage());
			}
		}
		return result;
	}
	
	/**
	 * 流解压
	 * @param zipStream
	 * @param path
	 * @param operListener
	 *            每个文件解压完成后回调(可以为空)
	 */
	public static boolean unzipStream(InputStream zipStream,String path,FileCallback<File> operListener) {
		// Starts true, so an archive with no entries counts as success; any exception turns it
		// false and leaves files already written in place.
		boolean bRet = true;
		try {
			File f = new File(path);
			if(!f.exists()) {
				f.mkdirs();
			}
			ZipInputStream zis = new ZipInputStream(zipStream);
			// ZIP文件中的每个Entry（文件/文件夹）都存在一个对应的ZipEntry对象
			for (ZipEntry entry = zis.getNextEntry(); entry != null; entry = zis.getNextEntry()) {
				String fileName = entry.getName();
				if (!entry.isDirectory()) {
					File outfile = new File(path + File.separator + fileName);
					// 跳过解压目录之外的条目
					if (!outfile.getCanonicalPath().startsWith(f.getCanonicalPath() + File.separator)) {
						continue;
					}
					if(outfile.exists()) {
						outfile.delete();
					}
					FileOutputStream fos = new FileOutputStream(outfile);
					try {
						byte[] buffer = new byte[BUFFER_SIZE];
						int len;
						while((len = zis.read(buffer)) > 0) {
							fos.write(buffer, 0, len);
						}
						
						fos.flush();
						// Forces the bytes to storage before the next entry is read.
						fos.getFD().sync();
					} finally {
						fos.close();
					}
					if(operListener != null){
						operListener.onResult(outfile);
					}
				} else {
					if (fileName.startsWith("../")) {
						fileName = fileName.replace("../", "");
					}
					// Drops the trailing slash of a directory entry, so a/b/ becomes a/b.
					fileName = fileName.substring(0, fileName.length() - 1);
					File dir = new File(path+ File.separator + fileName);
					dir.mkdirs();
				}
			}
			zis.close();
		} catch (Exception e) {
			bRet = false;
			UpgradeLog.logError(TAG, 8011, e.getMessage());
		}
		
		return bRet;
	}

	public interface  FileCallback<T> {
		 void onResult(T result);
	}
	
}
