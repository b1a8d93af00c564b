/*
 * Shows a placeholder at once, downloads the bitmap on one of three pool threads, caches it by URL
 * and posts it back to the main thread. The views map records the last URL asked for each view. A
 * result that arrives after the view was given another URL is therefore dropped.
 */
package ba.CrackCat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images off the main thread into ImageViews, keeping those it has loaded. A view
 * that has been given another URL since is left alone.
 */
public class ImageLoader {

	private final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private final Map<ImageView, String> views = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		// Recorded before the cache check, so a slower download for an older URL finds this newer
		// URL in the map and does not overwrite the view.
		views.put(imageView, url);
		Bitmap cached = cache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageResource(R.drawable.noimage);
		executor.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = download(url);
				// A failed download leaves the placeholder and caches nothing, so the next request
				// for this URL tries again.
				if (bitmap == null)
					return;
				cache.put(url, bitmap);
				handler.post(new Runnable() {
					public void run() {
						if (url.equals(views.get(imageView)))
							imageView.setImageBitmap(bitmap);
					}
				});
			}
		});
	}

	/**
	 * Returns null when the URL cannot be opened or read. decodeStream also yields null for data
	 * it cannot decode, and the caller treats both cases alike.
	 */
	private static Bitmap download(String url) {
		try {
			InputStream in = new URL(url).openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.e("ImageLoader", "no image at " + url, e);
			return null;
		}
	}
}
