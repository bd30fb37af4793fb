/*
 * Static helpers that report free and total space for the external storage root, the app's
 * internal and external files directories, or any path, and that read total physical memory from
 * /proc/meminfo. All size lookups go through StatFs: on API 18 and above they use the byte-count
 * getters, and below that they multiply blocks by block size. Failures give 0 or an empty string
 * instead of an exception. formatSize shortens a byte count by dividing it by 1024 up to twice.
 */
package cn.uc.paysdk.framework.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * 存储相关的工具类
 * 
 */
public class StorageUtil {

	/**
	 * 判断SDCard是否可用
	 * 
	 * @return
	 */
	public static boolean isSdCardMounted() {
		// The storage counts as usable only if it is mounted and its root can also be written, so
		// a read-only mount returns false.
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())
				&& Environment.getExternalStorageDirectory().canWrite();
	}

	/**
	 * 获取SDCard可用容量,单位byte
	 * 
	 * @return
	 */
	public static long getSdCardAvailable() {
		// Unmounted storage returns 0, the same value as a failed StatFs.
		if (!isSdCardMounted()) {
			return 0;
		}
		return getAvailableSize(Environment.getExternalStorageDirectory()
				.getPath());
	}

	/**
	 * 获取内部存储可用容量,单位byte
	 * 
	 * @return
	 */
	public static long getInternalAvailable(Context context) {
		return getAvailableSize(context.getFilesDir().getAbsolutePath());
	}

	/**
	 * 获取外部存储可用容量,单位byte
	 * 
	 * @return
	 */
	public static long getExternalAvailable(Context context) {
		long available = 0;
		// getExternalFilesDir(null) can return null when external storage is unavailable, and that
		// case leaves 0.
		File filesDir = context.getExternalFilesDir(null);
		if (filesDir != null && filesDir.exists()) {
			available = getAvailableSize(filesDir.getAbsolutePath());
		}
		return available;
	}

	/**
	 * 获取某个路径的可用容量，可能有误
	 * 
	 * @param path
	 * @return
	 */
	@SuppressLint("NewApi")
	public static long getAvailableSize(String path) {
		long available = 0;

		// 使用指定地址构造一个StatFs对象
		try {
			StatFs statFs = new StatFs(path);
			if (Build.VERSION.SDK_INT < 18) {
				@SuppressWarnings("deprecation")
				long blockSize = statFs.getBlockSize();
				@SuppressWarnings("deprecation")
				int availableBlocks = statFs.getAvailableBlocks();
				// blockSize is a long, so the product is computed as a long: 1,000,000 blocks
				// times 4096 bytes gives 4,096,000,000, which is beyond the int range but safe
				// here.
				available = availableBlocks * blockSize;
			} else {
				available = statFs.getAvailableBytes();
			}
		} catch (Exception e) {

		}

		return available;
	}

	/**
	 * 获取某个路径的总容量
	 * 
	 * @param path
	 * @return
	 */
	@SuppressLint("NewApi")
	public static long getTotalSize(String path) {
		long total = 0;

		// 使用指定地址构造一个StatFs对象
		try {
			StatFs statFs = new StatFs(path);
			if (Build.VERSION.SDK_INT < 18) {
				@SuppressWarnings("deprecation")
				long blockSize = statFs.getBlockSize();
				@SuppressWarnings("deprecation")
				int blockCount = statFs.getBlockCount();
				total = blockCount * blockSize;
			} else {
				total = statFs.getTotalBytes();
			}
		} catch (Exception e) {

		}

		return total;
	}

	/**
	 * 获取手机物理内存大小
	 * 
	 * @return
	 */
	public static String getMemTotal() {
		String path = "/proc/meminfo";
		String memTotal = "";
		try (BufferedReader reader = new BufferedReader(
				new FileReader(path), 8 * 1024)) {
			// Only the first line is read. For "MemTotal: 3887092 kB" the second token times 1024
			// gives 3,980,382,208 bytes, and formatSize turns that into 3796 plus the suffix.
			String line = reader.readLine();
			// A NumberFormatException or NullPointerException here is not an IOException, so it
			// propagates to the caller.
			long totalBytes = Long.valueOf(line.split("\\s+")[1])
					.longValue() * 1024L;

			memTotal = formatSize(totalBytes);
		} catch (IOException e) {
		}
		return memTotal;
	}

	/**
	 * * 格式化单位 *
	 * 
	 * @param size
	 * @return
	 */
	public static String formatSize(long size) {
		String suffix = null;

		// There are at most two integer divisions, each rounding down: 5,000,000 becomes 4882 and
		// then 4, while 1023 is left as is with no suffix.
		if (size >= 1024) {
			suffix = "";
			size /= 1024;
			if (size >= 1024) {
				suffix = "";
				size /= 1024;
			}
		}

		StringBuilder resultBuffer = new StringBuilder(Long.toString(size));

		if (suffix != null)
			resultBuffer.append(suffix);
		return resultBuffer.toString();
	}
}
