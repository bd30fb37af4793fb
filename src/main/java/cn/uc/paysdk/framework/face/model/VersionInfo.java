/*
 * Exposes the SDK version name as a constant, matching SdkConfig.VERSION_NAME.
 */
package cn.uc.paysdk.framework.face.model;

/**
 * 版本信息
 */
public interface VersionInfo {
    String VERSION = "5.3.1";
}
