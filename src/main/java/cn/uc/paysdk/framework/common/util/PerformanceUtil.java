/*
 * Samples CPU load from /proc/stat and free memory from ActivityManager, and returns both as
 * strings.
 */
package cn.uc.paysdk.framework.common.util;

import android.app.ActivityManager;
import android.content.Context;

import java.io.RandomAccessFile;

/**
 * CPU 及内存使用情况
 */
public class PerformanceUtil {

	/** 两次读取 /proc/stat 之间的CPU使用率(百分比), 读不到时为 "" */
	public static String getCpuRate() {
		try {
			long[] a = readCpu();
			// Blocks the calling thread for 100 ms between the two samples.
			Thread.sleep(100);
			long[] b = readCpu();
			long total = b[0] - a[0];
			// No elapsed ticks would mean a division by zero, so that case gives an empty string.
			if (total <= 0) {
				return "";
			}
			// This is the busy share of the elapsed ticks: a total delta of 200 and an idle delta
			// of 150 give (200 - 150) * 100 / 200 = 25.
			return String.valueOf((total - (b[1] - a[1])) * 100 / total);
		} catch (Exception e) {
			return "";
		}
	}

	// {总时间, 空闲时间}
	private static long[] readCpu() throws Exception {
		RandomAccessFile reader = new RandomAccessFile("/proc/stat", "r");
		try {
			// The first line is the aggregate cpu row: parts[0] is its label, the remaining tick
			// counts are summed into total, and parts[4] is the idle column.
			String[] parts = reader.readLine().trim().split("\\s+");
			long total = 0;
			for (int i = 1; i < parts.length; i++) {
				total += Long.parseLong(parts[i]);
			}
			return new long[] { total, Long.parseLong(parts[4]) };
		} finally {
			reader.close();
		}
	}

	/** 可用内存, 单位字节 */
	public static String getFreeRam(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		// availMem is in bytes.
		return String.valueOf(info.availMem);
	}
}
