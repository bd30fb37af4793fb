/*
 * Asks the platform service whether a newer upgrade package exists for the project recorded in
 * UpgradePrefs. If one does, it downloads the zip with a progress dialog, checks its md5, unpacks
 * it under the app's files/upgrade directory and records the new project, md5 and reset_ui value.
 * check runs upgrade on a ThreadManager worker and turns any exception into an SDKError.
 * notifyResult then posts the outcome through GameStore.mainHandler, so the listener runs on that
 * handler and hears either success code 1 with an empty Response or the error.
 */
package cn.uc.paysdk.upgrade.check;

import android.app.Activity;
import android.text.TextUtils;

import cn.uc.paysdk.core.commons.ServiceClientHolder;
import cn.uc.paysdk.core.precheck.PayResponse;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.lib.config2.GameStore;
import cn.uc.paysdk.lib.threading.ThreadManager;
import cn.uc.paysdk.upgrade.download.FileDownloader;
import cn.uc.paysdk.upgrade.progress.DownloadProgressDialog;
import cn.uc.paysdk.upgrade.util.FileUtil;
import cn.uc.paysdk.upgrade.util.UpgradeLog;
import cn.uc.paysdk.upgrade.util.UpgradePrefs;

import java.io.File;

import org.json.JSONObject;

/**
 * 检查升级：向服务器询问是否有新的升级包，有则下载、校验md5、解压并记录，最后通知游戏
 *
 */
public class UpgradeChecker {

	private static final String TAG = "UpgradeChecker";
	/** 检查升级的服务名 */
	private static final String SERVICE_NAME = "cn.uc.paysdk.upgrade.check";
	/** 升级包存放目录 */
	private static final String UPGRADE_DIR = "upgrade";

	private final Activity activity;
	private final SDKCallbackListener listener;

	public UpgradeChecker(Activity activity, SDKCallbackListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	/**
	 * 在工作线程中检查并升级，结果在主线程回调
	 */
	public void check() {
		ThreadManager.execute(new Runnable() {
			@Override
			public void run() {
				try {
					upgrade();
					// Also reached when the server sends no url, so an already current package
					// reports success just like a fresh install.
					notifyResult(null);
				} catch (Exception e) {
					UpgradeLog.logError(TAG, 8012, "升级失败:" + e);
					// SDKErrors thrown by upgrade keep their own code (8011, 8013 or the
					// server's); any other exception, such as a download IOException or a
					// JSONException, becomes code 8012.
					notifyResult(e instanceof SDKError ? (SDKError) e : new SDKError("升级失败:" + e, 8012));
				}
			}
		});
	}

	private void upgrade() throws Exception {
		String proj = UpgradePrefs.getRexProj();
		JSONObject req = new JSONObject();
		req.put("proj", proj);
		// The request carries the recorded project and the md5 stored for it; the reply alone
		// decides whether anything is downloaded.
		req.put("md5", UpgradePrefs.getDexSuffixMd5(proj));
		PayResponse response = new PayResponse(ServiceClientHolder.getClient().request(SERVICE_NAME, req));
		if (!response.isSuccess()) {
			// A failed reply becomes an SDKError carrying the server's error_msg and error_code,
			// with 8012 when no code is given.
			throw new SDKError(response.getJson().optString("error_msg"), response.getJson().optInt("error_code", 8012));
		}
		// String.valueOf lets the pay result arrive either as a JSON object or as its string form
		// before it is parsed again.
		JSONObject data = new JSONObject(String.valueOf(response.getPayResult()));
		if (TextUtils.isEmpty(data.optString("url"))) {
			UpgradeLog.logInfo(TAG, "已是最新版本");
			return;
		}
		// From here on the reply's proj replaces the recorded one: the file is saved as <proj>.zip
		// and unpacked into files/upgrade/<proj>.
		proj = data.getString("proj");
		String md5 = data.getString("md5");
		File dir = new File(activity.getFilesDir(), UPGRADE_DIR);
		File zip = new File(dir, proj + ".zip");
		// The downloader returns the md5 of the bytes it wrote; the dialog is given the reply's
		// size, or 0 when the size is absent.
		String fileMd5 = new FileDownloader(data.getString("url"), zip)
				.download(new DownloadProgressDialog(activity, data.optInt("size")));
		// The comparison ignores case, so an upper-case hex md5 still matches; on a mismatch the
		// zip is deleted before the 8013 error is thrown.
		if (!md5.equalsIgnoreCase(fileMd5)) {
			zip.delete();
			throw new SDKError("升级包md5校验失败", 8013);
		}
		if (!FileUtil.unzipFile(activity, zip.getPath(), new File(dir, proj).getPath())) {
			throw new SDKError("升级包解压失败", 8011);
		}
		// Preferences are written only after a successful unzip, so a failed download or unpack
		// leaves the previous project and md5 for the next check.
		UpgradePrefs.setDexSuffixMd5(proj, md5);
		UpgradePrefs.setRexProj(proj);
		UpgradePrefs.setResetUi(data.optInt("reset_ui"));
		UpgradeLog.logInfo(TAG, "升级完成:" + proj + " md5=" + md5);
	}

	private void notifyResult(final SDKError error) {
		GameStore.mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (error != null) {
					listener.onErrorResponse(error);
				} else {
					listener.onSuccessful(1, new Response());
				}
			}
		});
	}
}
