/*
 * Shared helpers for the Robolectric tests. They write single-colour or given bitmaps as PNG
 * files, open the editor on a file by the same extra the launcher sends, and wait for background
 * tasks. shown reads a pixel of the bitmap a view holds, so tests check images without drawing the
 * screen.
 */
package com.ixlemex.familyframes;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Test helpers: photo files, the editor opened on one, and waiting for its background work. */
class Photos {

	/** A 40x30 PNG photo filled with one colour. */
	static File photo(String name, int color) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return save(name, bitmap);
	}

	static File save(String name, Bitmap bitmap) throws Exception {
		// Files live in the app's cache folder under the given name, so tests that reuse a name
		// overwrite each other's photo.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so every pixel keeps its exact colour for the assertions.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	static FramePlusPicture open(File photo) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FramePlusPicture.class)
				.putExtra("SELECTED_PHOTO", photo.getPath());
		return Robolectric.buildActivity(FramePlusPicture.class, intent).setup().get();
	}

	/** Waits for the AsyncTasks started so far, then runs their results on the main thread. */
	static void finishTasks() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		// The serial executor runs tasks one at a time in order, so the latch opens only after
		// every task queued before it. Idling the main looper then runs their onPostExecute. Tasks
		// started during that idle are not waited for.
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		done.await(10, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static int shown(ImageView view, int x, int y) {
		// Throws ClassCastException unless the view holds a BitmapDrawable.
		return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(x, y);
	}
}
