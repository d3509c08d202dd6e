/*
 * Runs the online frames flow end to end against a local HTTP server that serves the feed and the
 * frame images. The editor opens the frames grid, the grid loads the feed and a tap returns a
 * position. The editor then loads that frame with Picasso into frame_view. A second test opens the
 * grid with nothing listening on the feed's port and expects an empty grid and the error toast.
 */
package com.ixlemex.familyframes;

import static com.ixlemex.familyframes.Photos.photo;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.Socket;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OnlineFramesTest {

	@Test
	public void aTappedOnlineFrameGoesOnThePhoto() throws Exception {
		FramePlusPicture editor = Photos.open(photo("online", Color.BLUE));
		// The port comes from frames_url itself, so the app's feed URL and the server always
		// agree.
		int port = Uri.parse(editor.getString(R.string.frames_url)).getPort();
		// Starts the server source with this JVM's java launcher. The relative path means the
		// tests must run from the project's root.
		Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"stubs/frames-server/FramesServer.java", String.valueOf(port)).inheritIO().start();
		try {
			// Waits up to 100 x 100 ms = 10 s until a connection succeeds.
			for (int i = 0; i < 100 && !listening(port); i++) {
				Thread.sleep(100);
			}
			editor.findViewById(R.id.addmoreframes).performClick();
			ShadowActivity.IntentForResult start = shadowOf(editor).getNextStartedActivityForResult();
			// The request code the editor uses for the frames grid.
			assertEquals(103, start.requestCode);
			GridViewActivity frames = Robolectric.buildActivity(GridViewActivity.class, start.intent).setup().get();
			// Waits for FeedTask and runs its onPostExecute.
			Photos.finishTasks();
			GridView grid = (GridView) frames.findViewById(R.id.gridView);
			// The feed lists the three PNGs of the server's frames folder in name order.
			assertEquals(3, grid.getAdapter().getCount());
			grid.performItemClick(null, 1, 1);
			assertEquals(Activity.RESULT_OK, shadowOf(frames).getResultCode());
			// The grid's own result intent is handed back to the editor, as the system would.
			shadowOf(editor).receiveResult(start.intent, Activity.RESULT_OK, shadowOf(frames).getResultIntent());
			for (int i = 0; i < 100 && editor.frame_view.getDrawable() == null; i++) {
				// Picasso batches its results on the clock that the main looper advances.
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			}
			// The second frame of the feed is the grey one.
			assertEquals(Color.rgb(128, 128, 128), ((BitmapDrawable) editor.frame_view.getDrawable()).getBitmap().getPixel(2, 2));
		} finally {
			// waitFor frees the port before the next test runs.
			server.destroy();
			server.waitFor();
		}
	}

	private static boolean listening(int port) {
		// A connection that opens means the server is up; any failure counts as not yet listening.
		try (Socket socket = new Socket("localhost", port)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Test
	public void anUnreadableFeedLeavesTheGridEmptyWithAToast() throws Exception {
		GridViewActivity frames = Robolectric.setupActivity(GridViewActivity.class);
		Photos.finishTasks();
		assertEquals(0, ((GridView) frames.findViewById(R.id.gridView)).getAdapter().getCount());
		assertEquals(frames.getString(R.string.frames_error), ShadowToast.getTextOfLatestToast());
	}
}
