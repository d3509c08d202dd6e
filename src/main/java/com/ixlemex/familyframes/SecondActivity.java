/*
 * The app's first screen. A tap on pick opens the system picker for gallery images. When a photo
 * comes back, the activity turns its Uri into a file path, starts FramePlusPicture with that path
 * and closes itself.
 */
package com.ixlemex.familyframes;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.ixlemex.familyframes.imageview.StorageUtils;

/** The launcher: picks a photo and opens it in the editor. */
public class SecondActivity extends Activity implements View.OnClickListener {
	private static final int PICK_PHOTO = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_second);
		findViewById(R.id.pick).setOnClickListener(this);
	}

	public void onClick(View v) {
		Intent intentPick = new Intent(Intent.ACTION_PICK,
				Uri.parse("content://media/external/images/media"));
		startActivityForResult(intentPick, PICK_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or one with another request code, leaves the launcher open to try
		// again.
		if (requestCode == PICK_PHOTO && resultCode == RESULT_OK) {
			Intent editor = new Intent(this, FramePlusPicture.class);
			// The editor gets a path string, not the Uri. getPathFromUri can give null when the
			// provider has no file column row.
			editor.putExtra("SELECTED_PHOTO", StorageUtils.getPathFromUri(data.getData(), this));
			startActivity(editor);
			// Finishing here means Back in the editor does not land on this screen; the editor
			// starts it again itself.
			finish();
		}
	}
}
