/*
 * Runs an app update. checkUpdateInfo asks the user, and on confirmation a horizontal progress
 * dialog appears while a background thread downloads apkUrl through DownLoadManager. The file goes
 * to the system installer only if isTrusted accepts it. Results return through a Handler on the
 * main looper, which dismisses the dialog and then installs or shows a failure toast. Subclasses
 * can change the dialog texts, the file name and the acceptance check by overriding the protected
 * methods.
 */
package com.zm.na.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.util.Arrays;

/**
 * 软件更新：调用方已比对过版本号，这里提示用户，下载新版安装包（DownLoadManager），校验包名与签名后交给系统安装
 */
public class UpdateManager {

	protected Context mContext;
	private String apkUrl;
	/**
	 * Bound to the main looper, so the download thread can post UI work no matter which thread
	 * built this manager.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public UpdateManager(Context context, String apkUrl) {
		this.mContext = context;
		this.apkUrl = apkUrl;
	}

	/**
	 * 提示下载
	 */
	public void checkUpdateInfo() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(getTitle());
		builder.setMessage(getMessage());
		builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showDownloadDialog();
			}
		});
		builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	protected String getTitle() {
		return "软件版本更新";
	}

	protected String getMessage() {
		return "检测到新版本，是否下载更新？";
	}

	/** 安装包的文件名，null时取下载地址的最后一段 */
	protected String getFileName() {
		// Passed on to DownLoadManager, where null means the name comes from the URL.
		return null;
	}

	private void showDownloadDialog() {
		final ProgressDialog pd = new ProgressDialog(mContext);
		pd.setCanceledOnTouchOutside(false);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载");
		pd.show();
		new Thread() {
			@Override
			public void run() {
				try {
					final File file = DownLoadManager.getFileFromServer(apkUrl, pd, getFileName());
					// A rejected file is deleted, and the thrown SecurityException falls into the
					// same catch as download errors, so the user sees the same failure toast.
					if (!isTrusted(file)) {
						file.delete();
						throw new SecurityException("package signature mismatch");
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							pd.dismiss();
							installApk(file);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					handler.post(new Runnable() {
						@Override
						public void run() {
							pd.dismiss();
							Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}.start();
	}

	/** 更新包须与本程序包名及签名一致 */
	protected boolean isTrusted(File file) throws Exception {
		PackageManager packageManager = mContext.getPackageManager();
		// Parses the downloaded archive; a null result means it could not be read as a package.
		PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(
				file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archiveInfo == null || archiveInfo.signatures == null
				|| archiveInfo.signatures.length == 0
				|| !mContext.getPackageName().equals(archiveInfo.packageName)) {
			return false;
		}
		PackageInfo installedInfo = packageManager.getPackageInfo(
				mContext.getPackageName(), PackageManager.GET_SIGNATURES);
		// Arrays.equals compares element by element and in order, so the archive must carry the
		// same signatures as the installed app, in the same order.
		return Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
	}

	private void installApk(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Uri.fromFile gives a file URI, and FLAG_ACTIVITY_NEW_TASK lets the start work when
		// mContext is not an Activity.
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
