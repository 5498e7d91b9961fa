/*
 * Keeps banner drawables in an LruCache bounded by estimated bitmap memory. Any missing key is
 * loaded through MarketLauncher.loadDrawable, and bitmaps the cache evicts are recycled.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

public class ImageCache {
	private final Resources resources;
	private final String imageFolder;
	
	/**
	 * 3 MiB, or 3,145,728, measured in the units that sizeOf returns.
	 */
	private int cacheSize = 1024*1024*3;
	
	private LruCache<String, Drawable> drawableCache = 
		new LruCache<String, Drawable>(cacheSize) {
			
			@Override
			protected int sizeOf(String key, Drawable value) {
				Bitmap map = ((BitmapDrawable)value).getBitmap();
				// Each pixel counts as four bytes, so a 320 by 50 banner costs 64,000 and about 49
				// such banners fit. Every cached value must be a BitmapDrawable, or the cast
				// throws.
				return map.getHeight()*map.getWidth()*4;
			}
			
			@Override
			protected void entryRemoved(boolean evicted, String key,
					Drawable oldValue, Drawable newValue) {
				// Only evictions recycle; a bitmap that is replaced or removed is left alone.
				if (evicted)
					((BitmapDrawable)oldValue).getBitmap().recycle();
			}
			
			@Override
			protected Drawable create(String key) {
				return MarketLauncher.loadDrawable(resources, imageFolder, key);
			}
	};
	
	public ImageCache(Context context, String imageFolder) {
		this.imageFolder = imageFolder;
		resources = context.getResources();
	}
	
	public Drawable getDrawable(String key) {
		return drawableCache.get(key);
	}
}
