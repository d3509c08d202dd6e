/*
 * Loads a picture file as a bitmap small enough for its view without decoding it at full size.
 * Callers fill a Builder with the path, an optional target view, the requested size and an
 * optional progress dialog, then build and execute the task. onPreExecute shows the dialog on the
 * main thread. doInBackground decodes in two passes. onPostExecute dismisses the dialog and puts
 * the result into the view.
 */
package com.ixlemex.familyframes;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

/** Decodes a picture file in the background, subsampled to no more than the requested size. */
public class OpenBitmapAsyncTask extends AsyncTask<Void, Void, Bitmap> {
	private final Builder config;

	private OpenBitmapAsyncTask(Builder config) {
		this.config = config;
	}

	@Override
	protected void onPreExecute() {
		if (config.progress != null) {
			config.progress.show();
		}
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This pass only fills outWidth and outHeight and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(config.path, options);
		int sample = 1;
		// Doubles the sample while both halved sides still reach the request. Example: a 4000x3000
		// file with a 1000x750 request gives 2, then 4 (1000 and 750 still reach it), then stops
		// because 500 is below 1000. The decode is 1000x750, never smaller than the request on
		// either side.
		while (options.outWidth / (sample * 2) >= config.requestWidth
				&& options.outHeight / (sample * 2) >= config.requestHeight) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		// BitmapFactory gives null when the file cannot be decoded.
		return BitmapFactory.decodeFile(config.path, options);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		if (config.progress != null) {
			config.progress.dismiss();
		}
		if (config.imageView != null) {
			// A null result clears whatever the view showed before.
			config.imageView.setImageBitmap(result);
		}
	}

	public static class Builder {
		private final String path;
		private ImageView imageView;
		private ProgressDialog progress;
		private int requestWidth, requestHeight;

		public Builder(Context context, String path) {
			this.path = path;
		}

		public Builder setImageView(ImageView imageView) {
			this.imageView = imageView;
			return this;
		}

		public Builder setRequestSize(int width, int height) {
			requestWidth = width;
			requestHeight = height;
			return this;
		}

		public Builder setProgress(ProgressDialog progress) {
			this.progress = progress;
			return this;
		}

		public OpenBitmapAsyncTask build() {
			return new OpenBitmapAsyncTask(this);
		}
	}
}
