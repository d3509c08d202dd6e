/*
 * Checks each photo effect of the editor against a value worked out by hand on a 40x30 photo. The
 * photo is one flat colour with a single white pixel, so flat areas and the white pixel's
 * neighbours show each rule. After every effect the normal button must bring the original colour
 * back. Effects run as background tasks, so every tap is followed by finishTasks. A second test
 * calls FramePlusPicture.boost directly on two pixels.
 */
package com.ixlemex.familyframes;

import static com.ixlemex.familyframes.Photos.finishTasks;
import static com.ixlemex.familyframes.Photos.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class EffectsTest {
	static final int PHOTO = Color.rgb(200, 100, 50);

	@Test
	public void eachEffectChangesThePhotoByItsRuleAndNormalUndoesIt() throws Exception {
		// A flat photo with one white pixel at (20, 15).
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		photo.eraseColor(PHOTO);
		photo.setPixel(20, 15, Color.WHITE);
		FramePlusPicture editor = Photos.open(Photos.save("effects", photo));
		editor.findViewById(R.id.effect).performClick();

		// Luminance of (200, 100, 50): 60 + 59 + 5.5 = 124.5, truncated to 124. The sepia pixel is
		// then (149, 149, 124).
		int grey = (int) (0.3 * 200 + 0.59 * 100 + 0.11 * 50);
		apply(editor, R.id.sepia);
		assertEquals(Color.rgb(grey + 25, grey + 25, grey), shown(editor.view, 5, 5));
		apply(editor, R.id.btn_normal);
		assertEquals(PHOTO, shown(editor.view, 5, 5));

		editor.findViewById(R.id.bright).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The seek bar is the first child of the dialog's custom view.
		SeekBar seekBar = (SeekBar) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
		seekBar.setProgress(75);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		finishTasks();
		// At progress 75 each channel is expected to rise by 50: 200, 100 and 50 become 250, 150
		// and 100.
		assertEquals(Color.rgb(250, 150, 100), shown(editor.view, 5, 5));
		apply(editor, R.id.btn_normal);

		apply(editor, R.id.blure);
		// Averaging equal neighbours leaves the flat area unchanged, while pixels next to the
		// white one turn lighter.
		assertEquals(PHOTO, shown(editor.view, 5, 5));
		assertTrue(Color.red(shown(editor.view, 21, 15)) > 200);
		assertTrue(Color.blue(shown(editor.view, 19, 14)) > 50);
		apply(editor, R.id.btn_normal);

		apply(editor, R.id.sktch);
		assertEquals(Color.WHITE, shown(editor.view, 5, 5));
		apply(editor, R.id.btn_normal);

		apply(editor, R.id.btn_embose);
		// Flat areas go to mid grey. The white pixel stays white and its lower-right neighbour
		// turns black.
		assertEquals(Color.rgb(128, 128, 128), shown(editor.view, 5, 5));
		assertEquals(Color.WHITE, shown(editor.view, 20, 15));
		assertEquals(Color.BLACK, shown(editor.view, 21, 16));
		apply(editor, R.id.btn_normal);

		apply(editor, R.id.solaries);
		// Red 200 becomes 255 - 200 = 55, while green 100 and blue 50 are kept; the white pixel
		// turns black.
		assertEquals(Color.rgb(55, 100, 50), shown(editor.view, 5, 5));
		assertEquals(Color.BLACK, shown(editor.view, 20, 15));
		apply(editor, R.id.btn_normal);
		assertEquals(PHOTO, shown(editor.view, 5, 5));
	}

	private static void apply(FramePlusPicture editor, int button) throws InterruptedException {
		editor.findViewById(button).performClick();
		finishTasks();
	}

	@Test
	public void boostScalesOneChannelAndCapsIt() {
		Bitmap src = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
		src.setPixel(0, 0, Color.rgb(100, 100, 100));
		src.setPixel(1, 0, Color.rgb(250, 100, 100));
		Bitmap boosted = FramePlusPicture.boost(src, 1, 0.2f);
		// Channel 1 is red here: 100 * 1.2 = 120, and 250 * 1.2 = 300 is capped at 255.
		assertEquals(Color.rgb(120, 100, 100), boosted.getPixel(0, 0));
		assertEquals(Color.rgb(255, 100, 100), boosted.getPixel(1, 0));
	}
}
