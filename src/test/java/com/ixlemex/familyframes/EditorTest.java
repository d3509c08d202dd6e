/*
 * Robolectric tests that drive the app the way a user would and check what gets shown or written.
 * They cover the launcher handing a picked photo to the editor, SEND and VIEW intents opening a
 * photo, frame buttons, the sliding panels and Back, adding a gallery photo, dragging, pinching
 * and turning a picture, and saving and sharing a JPEG. Every photo is a small single-colour PNG
 * from Photos, so one pixel is enough to tell which image a view holds.
 */
package com.ixlemex.familyframes;

import static com.ixlemex.familyframes.Photos.open;
import static com.ixlemex.familyframes.Photos.photo;
import static com.ixlemex.familyframes.Photos.shown;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.ixlemex.familyframes.imageview.StorageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

	@Test
	public void launcherPicksAPhotoAndTheEditorShowsIt() throws Exception {
		// A file: Uri lets StorageUtils return the path directly, with no content provider
		// involved.
		Uri picked = Uri.fromFile(photo("picked", Color.RED));
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		SecondActivity launcher = Robolectric.buildActivity(SecondActivity.class, launch).setup().get();
		launcher.findViewById(R.id.pick).performClick();
		ShadowActivity shadow = shadowOf(launcher);
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The result goes to onActivityResult with the request code of the pick that was started.
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		assertTrue(launcher.isFinishing());
		Intent editor = shadow.getNextStartedActivity();
		FramePlusPicture opened = Robolectric.buildActivity(FramePlusPicture.class, editor).setup().get();
		// The pixel is read from the bitmap the view holds, not from the screen.
		assertEquals(Color.RED, shown(opened.view, 5, 5));
	}

	@Test
	public void aPhotoHandedInBySendOrViewOpens() throws Exception {
		Uri sent = Uri.fromFile(photo("sent", Color.YELLOW));
		Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, sent);
		assertEquals(Color.YELLOW, shown(editor(send).view, 5, 5));
		Uri viewed = Uri.fromFile(photo("viewed", Color.CYAN));
		Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(viewed, "image/png");
		assertEquals(Color.CYAN, shown(editor(view).view, 5, 5));
		// A SEND with no EXTRA_STREAM still opens the editor, but with no bitmap.
		assertNull(editor(new Intent(Intent.ACTION_SEND).setType("image/png")).btm);
	}

	private static FramePlusPicture editor(Intent intent) {
		return Robolectric.buildActivity(FramePlusPicture.class, intent).setup().get();
	}

	@Test
	public void builtInFramesGoOnTheFrameView() throws Exception {
		FramePlusPicture editor = open(photo("framed", Color.BLUE));
		editor.findViewById(R.id.frame1).performClick();
		// The two calls give different Drawable objects; the same constant state means the same
		// resource.
		assertEquals(editor.getDrawable(R.drawable.ff1).getConstantState(),
				editor.frame_view.getBackground().getConstantState());
		editor.findViewById(R.id.frame20).performClick();
		assertEquals(editor.getDrawable(R.drawable.ff20).getConstantState(),
				editor.frame_view.getBackground().getConstantState());
	}

	@Test
	public void panelsSlideInAndBackReturnsThenLeaves() throws Exception {
		FramePlusPicture editor = open(photo("panels", Color.GREEN));
		editor.findViewById(R.id.frame).performClick();
		// Lets the slide animations run to the end before visibility is checked.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(View.VISIBLE, editor.frame_panel.getVisibility());
		assertEquals(View.GONE, editor.main_panel.getVisibility());
		// The first Back only swaps the panels back. The second Back starts SecondActivity and
		// finishes the editor.
		editor.onBackPressed();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(View.VISIBLE, editor.main_panel.getVisibility());
		assertEquals(View.GONE, editor.frame_panel.getVisibility());
		editor.onBackPressed();
		assertEquals(SecondActivity.class.getName(),
				shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
		assertTrue(editor.isFinishing());
	}

	@Test
	public void addMorePutsTheGalleryPhotoUnderTheFrame() throws Exception {
		File second = photo("second", Color.MAGENTA);
		// Every query to the "media" authority gets one row holding the second photo's path. This
		// drives StorageUtils' content: branch without a real MediaStore.
		ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
			public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
				MatrixCursor cursor = new MatrixCursor(columns);
				cursor.addRow(new Object[] { second.getPath() });
				return cursor;
			}
			public boolean onCreate() { return true; }
			public String getType(Uri uri) { return null; }
			public Uri insert(Uri uri, ContentValues values) { return null; }
			public int delete(Uri uri, String where, String[] args) { return 0; }
			public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
		});
		FramePlusPicture editor = open(photo("first", Color.BLUE));
		editor.findViewById(R.id.addmore).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
		// The request code the editor uses for its gallery pick.
		assertEquals(156, pick.requestCode);
		// The provider ignores the Uri, so any id gives the same row.
		Uri chosen = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
		shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(chosen));
		// The added picture sits at index 1 and the frame view last, so the frame draws over both
		// pictures.
		assertEquals(3, editor.framelayout.getChildCount());
		assertEquals(Color.MAGENTA, shown((CollageView) editor.framelayout.getChildAt(1), 5, 5));
		assertSame(editor.frame_view, editor.framelayout.getChildAt(2));

		// A touch moves each picture from where it shows, not from where the other was left.
		ShadowLooper.idleMainLooper();
		ImageView added = (ImageView) editor.framelayout.getChildAt(1);
		// A copy, because the view's own matrix changes as touches move it.
		Matrix expected = new Matrix(added.getImageMatrix());
		drag(editor.view, 50, 60);
		drag(added, 10, 20);
		// Only the second drag counts: dragging the first picture must not carry over to the one
		// added later.
		expected.postTranslate(10, 20);
		assertMatrix(expected, added);
	}

	@Test
	public void touchDragsZoomsAndTurnsThePicture() throws Exception {
		FramePlusPicture editor = open(photo("touched", Color.BLUE));
		CollageView picture = editor.view;
		Matrix expected = new Matrix(picture.getImageMatrix());
		drag(picture, 30, 40);
		expected.postTranslate(30, 40);
		assertMatrix(expected, picture);

		touch(picture, MotionEvent.ACTION_DOWN, 100, 100);
		// A second finger lands at (200, 100), 100 pixels to the right of the first finger.
		touch(picture, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 100, 200, 100);
		touch(picture, MotionEvent.ACTION_MOVE, 100, 100, 300, 100);
		// The spread grows from 100 to 200, so the zoom is 2. Its pivot is (150, 100), the
		// midpoint when the second finger came down, with no shift for the midpoint moving.
		expected.postScale(2, 2, 150, 100);
		assertMatrix(expected, picture);
		// Lifting both fingers ends the gesture, so the turn below starts from fresh finger
		// positions.
		touch(picture, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 100, 300, 100);
		touch(picture, MotionEvent.ACTION_UP, 100, 100);

		touch(picture, MotionEvent.ACTION_DOWN, 100, 100);
		touch(picture, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 100, 200, 100);
		// The line between the fingers turns from +x to +y at the same 100-pixel spread, so there
		// is a 90-degree turn about (150, 100) and no zoom.
		touch(picture, MotionEvent.ACTION_MOVE, 100, 100, 100, 200);
		expected.postRotate(90, 150, 100);
		assertMatrix(expected, picture);
	}

	private static void drag(View view, float dx, float dy) {
		touch(view, MotionEvent.ACTION_DOWN, 100, 100);
		touch(view, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy);
		touch(view, MotionEvent.ACTION_UP, 100 + dx, 100 + dy);
	}

	/**
	 * Builds one event with a pointer for each (x, y) pair and pointer ids 0, 1 and so on. A
	 * pointer action carries its index in the bits above ACTION_POINTER_INDEX_SHIFT.
	 */
	private static void touch(View view, int action, float... xy) {
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// dispatchTouchEvent makes the view's touch listener see the event as if it came from the
		// screen.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	private static void assertMatrix(Matrix expected, ImageView picture) {
		float[] want = new float[9], got = new float[9];
		expected.getValues(want);
		picture.getImageMatrix().getValues(got);
		// Float tolerance for rounding in the composed matrices.
		assertArrayEquals(want, got, 1e-3f);
	}

	@Test
	public void saveWritesTheFramedPhotoAsA1280x760Jpeg() throws Exception {
		FramePlusPicture editor = open(photo("saved", Color.BLUE));
		editor.findViewById(R.id.frame1).performClick();
		editor.findViewById(R.id.save).performClick();
		File saved = saved();
		// The toast names the full path of the saved file.
		assertEquals("Image Save: " + saved, ShadowToast.getTextOfLatestToast());
		Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
		// The output is 1280x760 even though the photo is 40x30.
		assertEquals(1280, jpeg.getWidth());
		assertEquals(760, jpeg.getHeight());
		// A pixel near the corner comes from frame1, the centre one from the blue photo.
		assertClose(Color.RED, jpeg.getPixel(3, 3));
		assertClose(Color.BLUE, jpeg.getPixel(640, 380));
	}

	private static File saved() {
		// Exactly one file is expected, so the folder must hold only this test's save.
		File[] files = StorageUtils.getPublicDirectiry().listFiles();
		assertEquals(1, files.length);
		return files[0];
	}

	private static void assertClose(int expected, int actual) {
		// Shifts 0, 8 and 16 compare blue, green and red, each within 12 because JPEG is lossy;
		// alpha is not compared.
		for (int shift = 0; shift < 24; shift += 8) {
			assertEquals(expected >> shift & 0xFF, actual >> shift & 0xFF, 12);
		}
	}

	@Test
	public void shareAsksForASaveFirstThenSendsTheSavedJpeg() throws Exception {
		FramePlusPicture editor = open(photo("shared", Color.BLUE));
		editor.findViewById(R.id.share).performClick();
		// Share before any save only shows this toast.
		assertEquals("Save Image First!", ShadowToast.getTextOfLatestToast());
		editor.findViewById(R.id.save).performClick();
		editor.findViewById(R.id.share).performClick();
		Intent chooser = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/jpeg", send.getType());
		// The SEND inside the chooser carries the file: Uri of the very file that was saved.
		assertEquals(Uri.fromFile(saved()), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
