/*
 * Mixed helpers: dp-to-pixel conversion, HTTP size and stream reads, a background download that
 * reports through a Handler, recursive size and delete over directories, and the summed height of
 * a ListView's rows.
 */
package com.dranemex.indoor.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Utils {

	/**
	 * dp转px
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to nearest, e.g. 9dp at density 1.5 is 13.5, plus
		// 0.5 is 14.0, giving 14.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 远程文件的大小(Content-Length)，不知道时为-1
	 */
	public static long getFileSize(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// The request uses the default GET; getContentLength returns -1 when the length is
			// unknown or larger than Integer.MAX_VALUE, and disconnect releases the connection
			// without reading the body.
			return conn.getContentLength();
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * GET请求，返回响应的输入流
	 */
	public static InputStream URL(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// The connection is not disconnected here; the caller owns the returned stream and must
		// close it.
		return conn.getInputStream();
	}

	/**
	 * 在新线程中把url下载到 SD卡/com.dranemex.depot/fileName，成功发送10，失败发送9。
	 * size大于0时，下载的长度与之不同也算失败。
	 */
	public static void doDownloadTheFile(final String url, final String fileName, final long size,
			final Handler handler) {
		new Thread(new Runnable() {
			public void run() {
				try {
					File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
							+ File.separator + "com.dranemex.depot" + File.separator + fileName);
					// Creates the depot directory if it is missing; when that fails,
					// FileOutputStream throws and the catch reports failure.
					file.getParentFile().mkdirs();
					InputStream input = URL(url);
					FileOutputStream output = new FileOutputStream(file);
					byte[] buffer = new byte[1024];
					long total = 0;
					int len;
					while ((len = input.read(buffer)) != -1) {
						output.write(buffer, 0, len);
						total += len;
					}
					output.close();
					input.close();
					// 9 means failure and 10 success; a size of 0 or less skips the length check,
					// while e.g. size 2048 with total 2000 sends 9.
					handler.sendEmptyMessage(size > 0 && total != size ? 9 : 10);
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception in opening, reading or writing also sends 9, so the handler
					// always gets exactly one message.
					handler.sendEmptyMessage(9);
				}
			}
		}).start();
	}

	/**
	 * 文件或目录（含子目录）的总字节数
	 */
	public static long getSize(String path) {
		return getSize(new File(path));
	}

	private static long getSize(File file) {
		if (!file.isDirectory()) {
			// A plain file or a missing path returns length(), which is 0 for a path that does not
			// exist.
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		// listFiles returns null on an I/O error or when listing is refused; such a directory
		// counts as 0 bytes.
		if (files != null) {
			for (File f : files) {
				size += getSize(f);
			}
		}
		return size;
	}

	/**
	 * 删除目录里的全部内容（目录本身保留）
	 */
	public static void deleteFile(String path) {
		File[] files = new File(path).listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					// Children are emptied first because File.delete fails on a non-empty
					// directory.
					deleteFile(f.getAbsolutePath());
				}
				f.delete();
			}
		}
	}

	/**
	 * 删除旧的安装包：path为文件时删除它；为下载目录时删除其中的.apk文件
	 */
	public static void deleteApk(String path) {
		File file = new File(path);
		File[] files = file.listFiles();
		if (files == null) {
			// A path that is not a listable directory, a single file or nothing, is deleted
			// directly.
			file.delete();
			return;
		}
		for (File f : files) {
			// Only direct children ending in .apk are removed; subdirectories and other files
			// stay.
			if (f.isFile() && f.getName().endsWith(".apk")) {
				f.delete();
			}
		}
	}

	/**
	 * ListView全部item测量后的高度之和，加上分隔线
	 */
	public static int getListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return 0;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built fresh with no recycled view and measured with unspecified specs
			// (0, 0), giving its natural height.
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			height += item.getMeasuredHeight();
			// Dividers sit between rows, so n rows add n-1 dividers: three 40px rows with a 2px
			// divider give 124.
			if (i > 0) {
				height += listView.getDividerHeight();
			}
		}
		return height;
	}
}
