/*
 * Turns Uris into file paths and gives the folders where the editor keeps its working copy and its
 * saved pictures. Each folder getter creates the folder when it is missing and returns it.
 */
package com.ixlemex.familyframes.imageview;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

public class StorageUtils {

	/** A file: Uri gives its path, a content: Uri the MediaStore file it stands for; else null. */
	public static String getPathFromUri(Uri uri, Context context) {
		// A file: Uri is answered from its own path, without asking a content provider or checking
		// that the file exists.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String[] projection = { MediaStore.Images.Media.DATA };
		// Only the DATA column is asked for, so it is column 0 of the cursor.
		Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			// An empty cursor gives null; finally closes the cursor on every path.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/** The app's cache folder on external storage, where the editor keeps its edited copy. */
	public static File getCacheDirectory() {
		return made(new File(Environment.getExternalStorageDirectory(),
				"Android/data/com.ixlemex.familyframes/cache"));
	}

	/** The app's folder in the public Pictures directory, where saved images go. */
	public static File getPublicDirectiry() {
		return made(new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES), "FamilyFrames"));
	}

	private static File made(File folder) {
		// mkdirs also returns false when the folder already exists, so its result is not checked
		// and the folder is returned either way.
		folder.mkdirs();
		return folder;
	}
}
