/*
 * Callback that LogFileManager gives each absolute log file path for upload.
 */
package cn.uc.paysdk.framework.log;

/**
 * 日志文件上传实现接口
 */
public interface LogFileUploader {

	void upload(String filePath);
}
