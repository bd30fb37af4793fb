/*
 * Copies a file from the app's assets, read through SdkState.context, into a file path or into any
 * OutputStream. copyAssetToFile creates missing parent directories and the target file, then hands
 * its stream to copyAssetToStream. copyAssetToStream copies in 1KB chunks, closes both streams and
 * returns whether the copy completed. Failures are logged with code 6024 and return false.
 */
package cn.uc.paysdk.core.utils;

import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.framework.common.security.IoUtil;
import cn.uc.paysdk.lib.logger.Logs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads assets through SdkState.context, which must be set before any call.
 */
public class AssetsReleaseUtil {
    private static final String TAG = "AssetsReleaseUtil";

    /**
     * 从assets目录中复制文件
     * 
     * @param from 原文件 assets文件路径
     * @param to 目标文件 路径
     */
    public static boolean copyAssetToFile(String from, String to) {
        boolean result = false;
        File toFile = new File(to);
        // A path with no parent directory, such as a bare file name, returns false without
        // copying.
        File parentFile = toFile.getParentFile();
        if (parentFile != null) {
            // 创建父目录
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }

            // 定义OutputStream
            OutputStream myOutput = null;

            // 打开目标文件
            try {
                if (!toFile.exists()) {
                    toFile.createNewFile();
                }
                // FileOutputStream truncates an existing target, so a previous copy is overwritten
                // rather than appended to.
                myOutput = new FileOutputStream(toFile);
            } catch (Exception e) {
                Logs.e(TAG, 6024, "拷贝assets文件失败：" + e.toString(), "");
                return result;
            }
            result = copyAssetToStream(from, myOutput);
        }
        return result;
    }

    /**
     * 从assets目录中复制文件到输出流
     * 
     * @param from 原文件assets文件路径
     * @param myOutput 输出流
     */
    public static boolean copyAssetToStream(String from, OutputStream myOutput) {
        boolean result = false;
        byte[] buffer = new byte[1024];
        InputStream myInput = null;

        try {
            myInput = SdkState.context.getAssets().open(from);
            if (myInput != null) {
                // 读取文件到Byte数组
                int count;
                // read returns -1 at end of stream, which ends the loop. Each chunk writes only
                // count bytes, so a short final read adds no stale buffer bytes.
                while ((count = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, count);
                }
                // 关闭文件流
                myInput.close();
                // The caller's output stream is closed here on success, so the caller must not
                // reuse it afterwards.
                myOutput.close();
                result = true;
            }
        } catch (Exception e) {
            Logs.e(TAG, 6024, "拷贝文件 " + from + "失败: " + e.getMessage(), "");
            // On any failure, both streams are closed quietly. myInput may still be null if open
            // failed.
            IoUtil.closeQuietly(myInput);
            IoUtil.closeQuietly(myOutput);
        }
        return result;
    }

}
