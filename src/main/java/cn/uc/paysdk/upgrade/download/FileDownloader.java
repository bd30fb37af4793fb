/*
 * Streams a URL into a target file over HttpURLConnection and feeds every chunk to a
 * StreamMd5Computer as it goes. The running byte count is reported to a DownloadCallback, and the
 * hex md5 of exactly what was written is returned.
 */
package cn.uc.paysdk.upgrade.download;

import cn.uc.paysdk.upgrade.util.FileUtil;
import cn.uc.paysdk.upgrade.util.StreamMd5Computer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件，边下载边计算md5
 *
 */
public class FileDownloader {

	/**
	 * 下载进度回调
	 */
	public interface DownloadCallback {
		void onStart();

		/** @param bytes 已下载的字节数 */
		void onProgress(int bytes);

		void onFinish();
	}

	/**
	 * Connect and read timeouts, in milliseconds: 15 seconds each.
	 */
	private static final int TIMEOUT = 15000;

	private final String url;
	private final File target;

	public FileDownloader(String url, File target) {
		this.url = url;
		this.target = target;
	}

	/**
	 * 下载到目标文件
	 *
	 * @return 下载内容的md5
	 */
	public String download(DownloadCallback callback) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		try {
			// Any status other than 200 aborts before the target file or its directory is touched.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("download failed, http " + conn.getResponseCode());
			}
			target.getParentFile().mkdirs();
			StreamMd5Computer md5 = new StreamMd5Computer();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(target);
			callback.onStart();
			try {
				byte[] buffer = new byte[FileUtil.BUFFER_SIZE];
				int len;
				// The loop ends at end of stream, when read returns -1. Each chunk goes to both
				// the file and the digest, and onProgress receives the cumulative length, not the
				// chunk size.
				while ((len = in.read(buffer)) > 0) {
					out.write(buffer, 0, len);
					md5.update(buffer, 0, len);
					callback.onProgress(md5.getLength());
				}
			} finally {
				in.close();
				out.close();
				callback.onFinish();
			}
			// The digest is finished only after a complete copy, because a failed copy throws
			// before reaching this point.
			md5.finish();
			return md5.getHexDigest();
		} finally {
			// The connection is released on every path, including a non-200 status.
			conn.disconnect();
		}
	}
}
