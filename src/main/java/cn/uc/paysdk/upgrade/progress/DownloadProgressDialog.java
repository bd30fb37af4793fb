/*
 * Shows download progress in a horizontal, non-cancellable dialog, driven by the FileDownloader
 * callbacks. Every dialog operation, including its creation in the constructor, is posted to the
 * activity's UI thread, so the dialog field is only touched there. Calls made from one thread are
 * queued in order, so the creation runs before onStart shows the dialog. Byte counts are shown in
 * whole KB.
 */
package cn.uc.paysdk.upgrade.progress;

import android.app.Activity;
import android.app.ProgressDialog;

import cn.uc.paysdk.upgrade.download.FileDownloader.DownloadCallback;
import cn.uc.paysdk.upgrade.util.UpgradeLog;

public class DownloadProgressDialog implements DownloadCallback{
	
	private static final String TAG = "DownloadProgressDialog";
	
	// 进度以KB显示
	private static final float BYTES_PER_KB = 1024;
	private ProgressDialog dialog;
	private final Activity activity;
	
	public DownloadProgressDialog(final Activity activity, final int max) {
		this.activity = activity;
		try	{
			if (this.activity != null && !this.activity.isFinishing()) {
				this.activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dialog = new ProgressDialog(activity);
						dialog.setTitle("正在下载更新包...");
						dialog.setCancelable(false);
						dialog.setIndeterminate(false);
						// Float division, then truncation: max 2,097,152 bytes gives 2048, and
						// 1,500 bytes gives 1.
						int maxProgress = (int) (max/BYTES_PER_KB);
						dialog.setMax(maxProgress);
						dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						
						UpgradeLog.logInfo(TAG, "max:"+max);
					}
				});
			}
		}catch (Throwable e){
			e.printStackTrace();
		}
	}

	@Override
	public void onStart() {
		try{
			if (activity != null && !activity.isFinishing()) {
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						dialog.show();
					}
				});
			}
		}catch (Throwable e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onProgress(final int progress) {
		try	{
			if (activity != null && !activity.isFinishing()) {
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// Same KB truncation as the maximum, so progress 3,000 bytes shows 2 and
						// the bar moves only in whole KB steps.
						int progressKb = (int) (progress/BYTES_PER_KB);
						dialog.setProgress(progressKb);
					}
				});
			}
		}catch (Throwable e){
			e.printStackTrace();
		}
	}

	@Override
	public void onFinish() {
		try	{
			if (activity != null && !activity.isFinishing()) {
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						dialog.dismiss();
					}
				});
			}
		}catch (Throwable e){
			e.printStackTrace();
		}
	}
}
