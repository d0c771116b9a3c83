package com.melviren.roleplayinggame.bl;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Fetches the item images whose URLs come from the server, keeping the last ones in memory.
 */
public class ImageLoader {

	/** Up to 4 MB of images, so a screen opened again downloads nothing twice. */
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
		@Override
		protected int sizeOf(String url, Bitmap bitmap) {
			return bitmap.getRowBytes() * bitmap.getHeight();
		}
	};

	/**
	 * Blocks until the image is there, so callers run it on a worker thread. Returns null (the
	 * caller keeps its placeholder) for an empty URL and for a failed download.
	 */
	public static Drawable load(String url) {
		if (url == null || url.trim().equals(""))
			return null;
		Bitmap bitmap = cache.get(url);
		if (bitmap == null) {
			try {
				URLConnection conn = new URL(url).openConnection();
				conn.setConnectTimeout(8000);
				conn.setReadTimeout(15000);
				InputStream in = conn.getInputStream();
				try {
					bitmap = BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} catch (Exception e) {
			}
			if (bitmap != null)
				cache.put(url, bitmap);
		}
		return bitmap == null ? null : new BitmapDrawable(Resources.getSystem(), bitmap);
	}
}
