/*
 * Subclasses the library image loader so its cache directory is FileConfig.APP_IMAGE_CACHE_FLODER.
 */
package com.valbelix.sleep.util;

import android.content.Context;

import com.valbelix.sleep.config.FileConfig;

/**
 * 图片加载
 *
 */
public class ImageLoader extends com.valbelix.lib.util.ImageLoader {
	
	public ImageLoader(Context mContext) {
		super(mContext);
	}

	@Override
	protected String getCacheDirPath() {
		return FileConfig.APP_IMAGE_CACHE_FLODER;
	}

}
