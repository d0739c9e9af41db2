/*
 * Downloads the newer app package through the system DownloadManager and offers it for
 * installation when a download finishes. downloadNewVersion clears old packages, registers a
 * DownloadCompleteReceiver, stores the destination in the shared file field and enqueues the
 * request; the receiver later passes that same field to installApk. installApk starts the system
 * installer only after hasSameSigner confirms the archive carries this app's package name and
 * signatures. The download address comes from ApplicationEx.
 */
package com.dranemex.indoor.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import com.dranemex.indoor.ApplicationEx;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

/**
 * 下载新版本并在下载完成后安装（设置界面和首页的更新对话框共用）
 */
public class DownloadUtil {

	/**
	 * Used for system services, receiver registration, package checks and starting the installer,
	 * so it must stay valid while the receiver is registered.
	 */
	private Context context;

	DownloadManager downloadManager;

	/**
	 * Registered on context by downloadNewVersion. The caller unregisters it (Setting does in
	 * onDestroy).
	 */
	public BroadcastReceiver receiver;

	/**
	 * Destination of the latest request; it is set before enqueue, so it is never null when the
	 * completion broadcast for that request arrives.
	 */
	File file;

	public DownloadUtil(Context context) {
		this.context = context;
		downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
	}

	public void downloadNewVersion() {
		// Each call creates and registers a new receiver and overwrites this field, so only the
		// latest receiver can be unregistered through it.
		receiver = new DownloadCompleteReceiver();
		context.registerReceiver(receiver, new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		String pathName = context.getPackageName();
		// This is the directory the request writes into, because a public directory for a type is
		// that type under the external storage root.
		String fileName = Environment.getExternalStorageDirectory()
				+ File.separator + context.getPackageName();
		// Clears earlier packages first: deleteApk removes the .apk files directly inside this
		// directory, or deletes the path itself when it cannot be listed.
		Utils.deleteApk(fileName);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(ApplicationEx.getInstance().getDownAppUrl()));
		// file is the request destination, because the receiver installs whatever path this holds
		// (named by Uri: newer systems refuse a non-standard public directory type).
		file = new File(
				Environment.getExternalStoragePublicDirectory(pathName),
				"DranemexIndoor.apk");
		request.setDestinationUri(Uri.fromFile(file));
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
				| DownloadManager.Request.NETWORK_MOBILE);
		downloadManager.enqueue(request);
	}

	protected void installApk(File file) {
		// A file that is not a .apk or fails the signer check is silently not installed.
		if (file.toString().endsWith(".apk") && hasSameSigner(file)) {
			Intent intent = new Intent();
			// ACTION_VIEW with the package-archive MIME type hands the file URI to the system
			// installer.
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			context.startActivity(intent);
		}
	}

	/**
	 * This returns true only when the archive parses, has this app's package name and has the same
	 * set of signatures as the installed app, ignoring order and duplicates. Null info or an
	 * unknown package gives false.
	 */
	private boolean hasSameSigner(File apk) {
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo archive = pm.getPackageArchiveInfo(
					apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| !context.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (installed.signatures == null) {
				return false;
			}
			// Signature compares its encoded bytes in equals, so the two sets compare certificate
			// contents rather than object identity.
			return new HashSet<Object>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Object>(Arrays.asList(installed.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	class DownloadCompleteReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any download-complete broadcast leads to installApk on the current field value; the
			// extension and signer checks there decide whether the installer opens.
			if (intent.getAction().equals(
					DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
				installApk(file);
			}
		}
	}
}
