package com.valbelix.sleep.util;

import android.content.Context;

import com.valbelix.lib.utils.BaseImageLoader;
import com.valbelix.sleep.config.FileConfig;

/**
 * 图片加载
 *
 */
public class ImageLoader extends BaseImageLoader {
	
	public ImageLoader(Context mContext) {
		super(mContext);
	}

	@Override
	protected String getCachePath() {
		return FileConfig.APP_IMAGE_CACHE_FLODER;
	}

}
