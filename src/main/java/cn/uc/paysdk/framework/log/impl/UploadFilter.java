/*
 * Accepts or rejects every path the same way, based on a switch fixed at construction.
 */
package cn.uc.paysdk.framework.log.impl;

/**
 * 根据开关决定是否可以上传日志
 */

public class UploadFilter implements PathFilter {

	private boolean needUpload;

	public UploadFilter(boolean needUpload) {
		super();
		this.needUpload = needUpload;
	}

	@Override
	public boolean accept(String path) {
		// The path argument is ignored.
		return needUpload;
	}

}
