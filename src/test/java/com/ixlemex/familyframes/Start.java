/*
 * Runs the app's normal start under Robolectric and saves one screenshot of the editor.
 */
package com.ixlemex.familyframes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start under Robolectric, its host: mvn test -Dtest=Start -Dphoto=FILE. It launches
 * SecondActivity, answers its picker with FILE as a gallery would, opens the editor and writes
 * what the screen shows to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		// The package manager's launch intent is the one a home screen would send, so the
		// manifest's launcher entry is exercised.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		SecondActivity launcher = Robolectric.buildActivity(SecondActivity.class, launch).setup().get();
		launcher.findViewById(R.id.pick).performClick();
		ShadowActivity shadow = shadowOf(launcher);
		// The -Dphoto property is required. A relative path is made absolute because a file: Uri
		// needs a full path.
		Uri photo = Uri.fromFile(new File(System.getProperty("photo")).getAbsoluteFile());
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(photo));
		// The editor is built from the exact intent the launcher started, as in a real run.
		FramePlusPicture editor = Robolectric.buildActivity(FramePlusPicture.class,
				shadow.getNextStartedActivity()).setup().get();

		View screen = editor.getWindow().getDecorView();
		// Uses the decor view's size after setup; a zero size would make createBitmap throw.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		// The target folder must exist, as it does under Maven, or FileOutputStream throws.
		File png = new File("target/start.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("The editor's screen: " + png);
	}
}
