/*
 * Points the ImageLoader base class at this app's image cache directory, taken from StoragePaths,
 * which passes it through ensureDir on each call.
 */
package com.valbelix.sleep.scheduler;

import android.content.Context;

import com.valbelix.lib.util.ImageLoader;
import com.valbelix.sleep.config.StoragePaths;

/**
 * 图片加载器，缓存目录为 StoragePaths.getImageCacheDir()。
 */
public final class ImageCacheLoader extends ImageLoader {
    public ImageCacheLoader(Context context) {
        super(context);
    }

    @Override
    protected final String getCacheDirPath() {
        return StoragePaths.getImageCacheDir();
    }
}
