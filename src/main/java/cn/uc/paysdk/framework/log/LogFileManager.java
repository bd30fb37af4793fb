/*
 * Manages log files in the internal and external log folders. It deletes files that match a
 * filter, uploads matching files through a static uploader while the network is available, and
 * caps the total file count. The cap works by deleting the files that sort first once each name's
 * part before the first underscore is moved to its end. Files are always gathered from the
 * internal folder first, then the external one. setUploader must run before any upload, because
 * the uploader is a single static field shared by all callers.
 */
package cn.uc.paysdk.framework.log;

import android.text.TextUtils;

import cn.uc.paysdk.framework.common.util.NetworkUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 日志文件管理
 */
public class LogFileManager {

    static LogFileUploader uploader;

    public static void setUploader(LogFileUploader uploader) {
        LogFileManager.uploader = uploader;
    }

    public static void deleteAndUploadLogs(LogManager config, FileFilter deleteFilter, FileFilter uploadFilter) {
        // Deletion runs first so that files removed by deleteFilter are never uploaded.
        deleteLogFiles(config, deleteFilter);
        uploadLogFiles(config, uploadFilter);
    }

    public static void trimExcessLogFiles(LogManager config) {
        List<File> files = listLogFiles(config, null);
        if (files != null && files.size() != 0) {
            int maxFileNumber = config.getLogConfig().getMaxLogFileNumber();
            // 如果当前文件个数超过最大限制，则按照文件名刪除旧的日志文件
            if (files.size() > maxFileNumber) {
                // Example: 503 files with a limit of 500 selects the first 3 in sorted order.
                List<File> toDelete = selectExcessFiles(files, maxFileNumber);
                for (File file : toDelete) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Example: "type_123.log" becomes "123.logtype", dropping the underscore. Null, empty or
     * underscore-free names are returned unchanged.
     */
    static String reorderLogFileName(String logFileName) {
        try {
            if (!TextUtils.isEmpty(logFileName)) {
                int pos = logFileName.indexOf('_');
                if (pos != -1) {
                    // 把第一个下划线之后的部分放到名字开头，便于按文件名排序
                    logFileName = logFileName.substring(pos + 1) + logFileName.substring(0, pos);
                }
            }
        } catch (StringIndexOutOfBoundsException ex) {
            ex.printStackTrace();
        }
        return logFileName;
    }

    static List<File> selectExcessFiles(List<File> files, int maxFileNumber) {
        List<File> result = new ArrayList<File>();
        // The TreeMap keeps keys in ascending String order. Two files with the same reordered
        // name, such as the same name in both folders, collapse into one entry holding the
        // external file, because it is put last.
        Map<String, File> sortedFiles = new TreeMap<String, File>();
        for (File file : files) {
            String name = reorderLogFileName(file.getName());
            if (name != null) {
                sortedFiles.put(name, file);
            }
        }
        // Must be positive, because the loop only stops early when this reaches exactly zero.
        int toDeleteNum = files.size() - maxFileNumber;
        for (Map.Entry<String, File> entry : sortedFiles.entrySet()) {
            result.add(entry.getValue());
            toDeleteNum--;
            if (toDeleteNum == 0) {
                break;
            }
        }
        return result;
    }

    public static void deleteLogFiles(LogManager config, FileFilter fileFilter) {
        // A null filter lists and deletes every file in both folders.
        List<File> files = listLogFiles(config, fileFilter);
        for (File file : files) {
            file.delete();
        }
    }

    private static void uploadLogFiles(LogManager config, FileFilter filter) {
        // 只有在网络已链接的情况下才允许上传
        boolean isConnected = NetworkUtils.isAvailable(config.getSystemProxy().getContext());
        if (isConnected) {
            List<File> files = listLogFiles(config, filter);
            if (files != null) {
                for (File file : files) {
                    // Only the absolute path is passed on, and this method does not delete the
                    // file afterwards.
                    uploader.upload(file.getAbsolutePath());
                }
            }
        }
    }

    static List<File> listLogFiles(LogManager config, FileFilter filter) {
        // Either path is null when its storage directory is unavailable. new File(null) then
        // throws a NullPointerException, which listFilesInDirectory swallows, so that folder adds
        // nothing.
        String externalLogFolderPath = config.getExternalLogFolderPath();
        String internalLogFolderPath = config.getInternalLogFolderPath();
        ArrayList<File> files = new ArrayList<File>();
        collectLogFiles(internalLogFolderPath, filter, files);
        collectLogFiles(externalLogFolderPath, filter, files);
        return files;
    }

    static void collectLogFiles(String parentPath, FileFilter filter, List<File> result) {
        File[] files = listFilesInDirectory(parentPath, filter);
        if (files != null) {
            for (File file : files) {
                result.add(file);
            }
        }
    }

    static File[] listFilesInDirectory(String parentPath, FileFilter filter) {
        File[] files = null;
        try {
            File parent = new File(parentPath);
            // listFiles returns null for a missing folder or one that is not a directory, and
            // collectLogFiles skips a null result.
            files = parent.listFiles(filter);
        } catch (Throwable e) {
            // ignore
        }
        return files;
    }
}
