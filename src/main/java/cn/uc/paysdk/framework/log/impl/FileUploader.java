/*
 * Uploads a log file on the shared log write executor instead of the caller's thread, and deletes
 * the file afterwards if the constructor flag asks for it.
 */
package cn.uc.paysdk.framework.log.impl;

import cn.uc.paysdk.framework.log.LogFileUploader;
import cn.uc.paysdk.framework.log.LogManager;
import cn.uc.paysdk.framework.log.report.LogFileUtil;

public class FileUploader implements LogFileUploader {

    private final boolean deleteAfterUpload;

    public FileUploader(boolean deleteAfterUpload) {
        this.deleteAfterUpload = deleteAfterUpload;
    }

    @Override
    public void upload(final String path) {
        LogManager.WRITE_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    LogFileUtil.uploadLogFile(path, deleteAfterUpload);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
