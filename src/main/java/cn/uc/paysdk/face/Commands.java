/*
 * Lists the command values passed as the first argument of ICall.call.
 */
package cn.uc.paysdk.face;

/**
 * Commands the shell sends through {@link ICall}.
 */
public enum Commands {
	CheckAndDownload, Init, Pay
}
