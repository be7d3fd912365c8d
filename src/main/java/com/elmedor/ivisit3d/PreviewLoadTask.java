/*
 * Decodes one preview image stream on a background thread, shows it in a row's image view, then
 * closes the zip file that owns the stream. The image view is held through a weak reference, so a
 * pending decode does not keep it alive.
 */
package com.elmedor.ivisit3d;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.zip.ZipFile;

public class PreviewLoadTask extends
		AsyncTask<InputStream, Object, Bitmap> {
	final PanoramaFileAdapter adapter;
	ZipFile zipFile;

	protected Bitmap doInBackground(InputStream... streams) {
		return decodeBitmap(streams);
	}

	protected void onPostExecute(Bitmap bitmap) {
		showPreview(bitmap);
	}

	private final WeakReference<ImageView> imageRef;

	public PreviewLoadTask(PanoramaFileAdapter adapter, ImageView imageView, ZipFile zipFile) {
		this.adapter = adapter;
		imageRef = new WeakReference<ImageView>(imageView);
		this.zipFile = zipFile;
	}

	protected Bitmap decodeBitmap(InputStream... streams) {

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = true;
		// A sample size of 2 halves each dimension; for example a 1024x512 preview decodes to
		// 512x256, a quarter of the pixels.
		options.inSampleSize = 2;

		return BitmapFactory.decodeStream(streams[0], null, options);
	}

	protected void showPreview(Bitmap bitmap) {
		ImageView imageView = imageRef.get();
		if (null != imageView) {
			imageView.setImageBitmap(bitmap);
		}
		// The zip is closed only after decoding, because the stream came from it and had to stay
		// readable until decodeStream finished.
		if (zipFile != null) {
			try {
				zipFile.close();

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
