/*
 * Shows remote images in an ImageView, backed by an on-disk cache. loadImage tags the view with
 * the URL and tries the cache file named by AppUtils.md5(url) in the subclass's directory.
 * Otherwise it clears the view and downloads on a new thread: download fetches through
 * HttpClient.fetch, decodes, and saves to the cache. The bitmap is posted to the main thread and
 * set only if the view's tag still holds the same URL.
 */
package com.valbelix.lib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.valbelix.lib.net.HttpClient;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片加载：先读缓存目录中的文件（文件名为 url 的 md5），没有则在后台线程下载到缓存目录，再在主线程显示。
 */
public abstract class ImageLoader {
	private final Handler handler;

	public ImageLoader(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	/**
	 * 缓存目录，为空时不缓存
	 */
	protected abstract String getCacheDirPath();

	public void loadImage(final String url, final ImageView imageView) {
		// 记下该 ImageView 最后要显示的 url，复用的视图不会显示旧的图片
		imageView.setTag(url);
		final String cacheDir = getCacheDirPath();
		// With no cache directory, cacheFile stays null, so both the cache read and the save are
		// skipped.
		final File cacheFile = TextUtils.isEmpty(cacheDir) ? null : new File(cacheDir, AppUtils.md5(url));
		if (cacheFile != null && cacheFile.isFile()) {
			Bitmap bitmap = BitmapFactory.decodeFile(cacheFile.getPath());
			// A cached file that fails to decode falls through to a fresh download.
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
				return;
			}
		}
		// Clearing first keeps a reused view from showing its previous image while the download
		// runs.
		imageView.setImageDrawable(null);
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url, cacheFile);
				if (bitmap == null) {
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A view reused for url B before url A finishes carries tag B, so A's
						// bitmap is dropped here.
						if (url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		}.start();
	}

	private static Bitmap download(String url, File cacheFile) {
		byte[] data = HttpClient.fetch(url);
		if (data == null) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		// 只缓存能解码的图片；先写临时文件再改名，缓存中不会留下不完整的文件
		if (bitmap != null && cacheFile != null) {
			saveToCache(data, cacheFile);
		}
		return bitmap;
	}

	private static void saveToCache(byte[] data, File cacheFile) {
		// The temporary file sits next to the target, so the rename stays within one directory.
		File tmp = new File(cacheFile.getPath() + ".tmp");
		try {
			FileOutputStream fos = new FileOutputStream(tmp);
			fos.write(data);
			fos.close();
			tmp.renameTo(cacheFile);
		} catch (Exception e) {
			tmp.delete();
		}
	}
}
