package mobi.drasatix.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mobi.drasatix.log.AdsLog;

/**
 * Downloads images and keeps them by url for the life of this object.
 */
public class ImageCache {
	public interface Callback {
		void onLoaded(Bitmap image);
	}

	private final Map<String, Bitmap> images = new ConcurrentHashMap<String, Bitmap>();

	/**
	 * May be called from any thread. A kept image skips the download, but the callback still runs
	 * on the main thread, after the background step; it gets null when the download or the
	 * decoding failed. Failures are not kept, so a later load tries again.
	 */
	public void load(final String url, final Callback callback) {
		AsyncTask<String, Void, Bitmap> task = new AsyncTask<String, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(String... urls) {
				Bitmap image = images.get(urls[0]);
				if (image != null)
					return image;
				try {
					InputStream in = new URL(urls[0]).openStream();
					try {
						image = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
				} catch (IOException e) {
					AdsLog.printStackTrace(e);
				}
				if (image != null)
					images.put(urls[0], image);
				return image;
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				callback.onLoaded(result);
			}
		};
		task.execute(url);
	}
}
