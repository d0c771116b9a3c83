package com.zenlenix.nationsatwar.preferences;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.melviren.roleplayinggame.bl.ImageLoader;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Shows a server image in an ImageView without blocking the caller: the image is fetched on one
 * background thread (through ImageLoader and its memory cache) and set on the main thread. A view
 * that was given another URL meanwhile (a recycled list row) keeps the newer one; an empty URL or
 * a failed download leaves the view as it is.
 */
public class UrlImageLoader {

	private static final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "UrlImageLoader");
			t.setDaemon(true);
			return t;
		}
	});

	/** The URL each view was last given. */
	private final Map<ImageView, String> requested = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	private final Handler handler = new Handler(Looper.getMainLooper());

	public UrlImageLoader(Context context) {
	}

	public void DisplayImage(final String url, final ImageView view) {
		requested.put(view, url);
		worker.execute(new Runnable() {
			public void run() {
				final Drawable d = ImageLoader.load(url);
				if (d == null)
					return;
				handler.post(new Runnable() {
					public void run() {
						if (url.equals(requested.get(view)))
							view.setImageDrawable(d);
					}
				});
			}
		});
	}
}
