/*
 * Lets the user place a photo under a frame overlay, apply pixel effects to it, move, zoom and
 * turn it by touch, add more photos, and save or share the composed layout as a JPEG. onCreate
 * finds the photo path from the launching intent, decodes it into the shared bitmap btm and shows
 * it in the CollageView. Effect tasks read btm on a background thread, replace it and push the
 * result back into that view. Three button panels swap through a slide-out animation whose end
 * handler shows whichever panel current_pannel names, so current_pannel must be set before a panel
 * is hidden. Saving draws the whole FrameLayout, photos and frame together, into one bitmap.
 */
package com.ixlemex.familyframes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.ixlemex.familyframes.imageview.AppConfigs;
import com.ixlemex.familyframes.imageview.StorageUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

import ru.photoeditor.ConvolutionMatrix;
import ru.photoeditor.filtres.EmbossFilter;
import ru.photoeditor.filtres.SolarizeFilter;

/**
 * Every button registered in initialize reports to the single onClick switch below.
 */
public class FramePlusPicture extends Activity implements View.OnClickListener {
	Button btn_frame, btn_effect, btn_save, btn_sepia, btn_share,
			btn_sktech, btn_bright, btn_blure, btn_frame1, btn_frame3,
			btn_frame2, btn_frame4, btn_frame5, btn_frame6, btn_frame7,
			btn_frame8, btn_frame9, btn_frame10, btn_frame11, btn_frame12,
			btn_frame13, btn_frame14, btn_frame15, btn_frame17, btn_frame18,
			btn_frame20, btn_normal, btn_emboss, btn_solorize,addmore,internetframes;
	ImageView title, frame_view;
	CollageView view;
	FrameLayout framelayout;
	private String edited_photo ,selected_photo;
	/**
	 * matrix is the one applied to the image being touched; savedMatrix holds it as of the
	 * gesture's last down event, and each move rebuilds matrix from savedMatrix.
	 */
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	/**
	 * Gesture states for MultiTouchListener: NONE between gestures, DRAG with one finger, ZOOM
	 * once a second finger is down.
	 */
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	private int mode = NONE;
	/**
	 * start is the first finger's down position; mid, oldDist and oldRot are the midpoint, spacing
	 * and angle of the two fingers when the second one went down.
	 */
	private PointF start = new PointF();
	private PointF mid = new PointF();
	private float oldDist = 1f;
	private float oldRot = 0f;
	private float newRot = 0f;
	private float[] lastEvent = null;
	/**
	 * btm is the working picture that every effect reads and replaces; nor_btm is the snapshot
	 * taken when the Effect button is pressed, which the Normal button restores.
	 */
	Bitmap btm, nor_btm;
	String[] sep;
	boolean canDone;
	RelativeLayout frame_panel, effect_panel;
	LinearLayout main_panel,currentPanel;
	Animation slideDown, slideUp;
	/**
	 * Panel to show when the current slide-out animation ends; onBackPressed also reads it to know
	 * where the user is.
	 */
	private PANEL current_pannel;
	private enum PANEL {
		 MAIN, FRAME, EFFECT
	}
	private ProgressDialog progress;
	private Uri selected_uri,output_uri;
	private OpenBitmapAsyncTask openTask;
	/**
	 * Target of the last save; share sends this file, and it is assigned only in the save case.
	 */
	private File saveLocation;
int contextMode;
	ProgressBar progress_bar;
	Adsmanager ads;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frame_plus_picture);

		Adsmanager ads = new Adsmanager(getBaseContext(), this);
		ads.showAdmobIntertitial();
		ads.requestNewInterstitial();
		
		// initialize must run after setContentView because it looks up the buttons in this layout.
		initialize();
		progress_bar = (ProgressBar) findViewById(R.id.progressBar);
		 Intent i = getIntent();
		  String action = i.getAction();
		  String type = i.getType();

		  if (action != null && action.equals(Intent.ACTION_SEND)) {
		   if (type.startsWith("image/") || type.startsWith("*/*") ) {
		    Bundle i_data = i.getExtras();
		    if (i_data != null && i_data.containsKey(Intent.EXTRA_STREAM)) {
		     Uri imageuri = (Uri) i_data.get(Intent.EXTRA_STREAM);
		     this.selected_photo=StorageUtils.getPathFromUri(imageuri,this);
		    }
		}
		  }
		  else if (action!=null&&(action.equals(Intent.ACTION_VIEW)||action.equals(Intent.ACTION_EDIT)||action.equals(Intent.ACTION_PICK))){
		  // VIEW, EDIT and PICK intents carry the image as the intent's data URI.
		  Uri dataUri = i.getData();
	       if (dataUri != null) {
	    	   selected_photo = StorageUtils.getPathFromUri(dataUri, this);
		   }
		  }
		  else{
		// Launches from within the app pass a file path directly under the SELECTED_PHOTO extra.
		this.selected_photo = getIntent().getExtras().getString(
				"SELECTED_PHOTO");
		  }
		// A null or empty path skips decoding, so btm keeps its default and the view gets no
		// picture.
		if (!(selected_photo == null || selected_photo.equals(""))) {
			File select_f = new File(selected_photo);
			selected_uri = Uri.fromFile(select_f);
			// edited_photo and output_uri name a file with the same name inside the cache
			// directory.
			edited_photo=StorageUtils.getCacheDirectory()
	                  .getPath() + "/" + select_f.getName() ;
			 File edited_f = new File(edited_photo);
			 output_uri=Uri.fromFile(edited_f);
			// The decode is sized to the device screen dimensions held by AppConfigs.
			openTask = new OpenBitmapAsyncTask.Builder(this, selected_photo)
					.setImageView(view)
					.setRequestSize(AppConfigs.getInstance().deviceWidth,
							AppConfigs.getInstance().deviceHeight)
					.setProgress(progress).build();
			
			try {
				// get() waits for the task's result, so onCreate goes on only after decoding ends;
				// on interruption or failure the trace is logged and btm keeps its earlier value.
				btm = openTask.execute().get();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
			Log.v("Selected", selected_photo);

		}
		// Sepia variant names, matching the strings that sepiaTask compares params[0] against; the
		// sepia case in onClick passes only the simple one.
		sep = new String[5];
		sep[0] = getString(R.string.simplesepia);
		sep[1] = getString(R.string.brightsepia);
		sep[2] = getString(R.string.greensepia);
		sep[3] = getString(R.string.bluesepia);
		sep[4] = getString(R.string.redsepia);
		
		slideDown = AnimationUtils.loadAnimation(this, R.anim.disappear);
		slideUp = AnimationUtils.loadAnimation(this, R.anim.appear);
		// once the old panel has slid out, slide in the selected one
		slideDown.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				// current_pannel is read when the animation ends, so callers must assign it before
				// calling HidePannel; the frame, effect and back handlers all do so.
				ShowPannel(current_pannel);
			}
		});
		frame_panel = (RelativeLayout) findViewById(R.id.frame_pannellll);
		main_panel = (LinearLayout) findViewById(R.id.mpanel);
		effect_panel = (RelativeLayout) findViewById(R.id.effect_pannel);

		// The screen starts on the main button panel.
		currentPanel = main_panel;
		current_pannel=PANEL.MAIN;
		view = (CollageView) findViewById(R.id.imageview1);
		frame_view = (ImageView) findViewById(R.id.frame_imageview);
		// Default frame overlay, shown until a frame button or a grid pick replaces it.
		frame_view.setBackgroundResource(R.drawable.ff8);

		view.setImageBitmap(btm);
		// The main picture shares the activity's touch matrices with photos added later; see
		// MultiTouchListener.
		view.setOnTouchListener(new MultiTouchListener());
		framelayout = (FrameLayout) findViewById(R.id.fram_linear_layout);
		

	}

	/**
	 * Distance between the first two pointers, so points (0,0) and (30,40) give 50. It needs two
	 * pointers, and it is called only in the two-finger cases.
	 */
	private float spacing(MotionEvent event) {
		double x = event.getX(0) - event.getX(1);
		double y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Writes the midpoint of the first two pointers into the given point, so (0,0) and (100,40)
	 * give (50,20).
	 */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * Angle in degrees, from -180 to 180, of the line from pointer 1 to pointer 0; pointer 0 at
	 * (100,100) and pointer 1 at (0,0) give 45. Only differences between two calls are used.
	 */
	private float rotation(MotionEvent event) {
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

	/**
	 * Looks up the buttons and routes their clicks to onClick; each btn_frameN maps to drawable
	 * ffN in onClick.
	 */
	private void initialize() {
		btn_frame = (Button) findViewById(R.id.frame);
		btn_effect = (Button) findViewById(R.id.effect);
		addmore=(Button)findViewById(R.id.addmore);
		addmore.setOnClickListener(this);
		btn_blure = (Button) findViewById(R.id.blure);
		btn_bright = (Button) findViewById(R.id.bright);
		btn_normal = (Button) findViewById(R.id.btn_normal);
		btn_emboss = (Button) findViewById(R.id.btn_embose);
		btn_emboss.setOnClickListener(this);
		btn_normal.setOnClickListener(this);
		btn_sktech = (Button) findViewById(R.id.sktch);
		btn_solorize = (Button) findViewById(R.id.solaries);
		internetframes=(Button)findViewById(R.id.addmoreframes);
		internetframes.setOnClickListener(this);
		btn_solorize.setOnClickListener(this);
		btn_sepia = (Button) findViewById(R.id.sepia);
		btn_save = (Button) findViewById(R.id.save);
		btn_share = (Button) findViewById(R.id.share);
		btn_frame1 = (Button) findViewById(R.id.frame1);
		btn_frame2 = (Button) findViewById(R.id.frame2);
		btn_frame3 = (Button) findViewById(R.id.frame3);
		btn_frame4 = (Button) findViewById(R.id.frame4);
		btn_frame5 = (Button) findViewById(R.id.frame5);
		btn_frame6 = (Button) findViewById(R.id.frame6);
		btn_frame7 = (Button) findViewById(R.id.frame7);
		btn_frame8 = (Button) findViewById(R.id.frame8);
		btn_frame9 = (Button) findViewById(R.id.frame9);
		btn_frame10 = (Button) findViewById(R.id.frame10);
		btn_frame11 = (Button) findViewById(R.id.frame11);
		btn_frame12 = (Button) findViewById(R.id.frame12);
		btn_frame13 = (Button) findViewById(R.id.frame13);
		btn_frame14 = (Button) findViewById(R.id.frame14);
		btn_frame15 = (Button) findViewById(R.id.frame15);
		btn_frame17 = (Button) findViewById(R.id.frame17);
		btn_frame18 = (Button) findViewById(R.id.frame18);
		btn_frame20 = (Button) findViewById(R.id.frame20);

		
		btn_frame.setOnClickListener(this);
		btn_effect.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		btn_sepia.setOnClickListener(this);
		btn_bright.setOnClickListener(this);
		btn_sktech.setOnClickListener(this);
		btn_share.setOnClickListener(this);
		btn_blure.setOnClickListener(this);
		btn_frame1.setOnClickListener(this);
		btn_frame2.setOnClickListener(this);
		btn_frame3.setOnClickListener(this);
		btn_frame4.setOnClickListener(this);
		btn_frame5.setOnClickListener(this);
		btn_frame6.setOnClickListener(this);
		btn_frame7.setOnClickListener(this);
		btn_frame8.setOnClickListener(this);
		btn_frame9.setOnClickListener(this);
		btn_frame10.setOnClickListener(this);
		btn_frame11.setOnClickListener(this);
		btn_frame12.setOnClickListener(this);
		btn_frame13.setOnClickListener(this);
		btn_frame14.setOnClickListener(this);
		
		btn_frame15.setOnClickListener(this);
		btn_frame17.setOnClickListener(this);
		btn_frame18.setOnClickListener(this);
		btn_frame20.setOnClickListener(this);
	}

	/**
	 * currBright holds the offset that BrightnessTask applied last.
	 */
	int currBright = 0;
	int currBoost = 0;

	/**
	 * Adds value to R, G and B of every pixel, clamps each to 0..255 and keeps alpha, so value 50
	 * turns (220, 100, 0) into (255, 150, 50). It writes to a mutable copy, so src is left
	 * unchanged. Pixels are read and written one by one, so the cost grows with width times
	 * height.
	 */
	public static Bitmap doBrightness(Bitmap src, int value) {
		// image size
		int width = src.getWidth();
		int height = src.getHeight();
		// create output bitmap
		Bitmap bmOut = src.copy(src.getConfig(), true);
		// color information
		int R, G, B;
		int pixel;

		// scan through all pixels
		for (int x = 0; x < width; ++x) {
			for (int y = 0; y < height; ++y) {
				// get pixel color
				pixel = src.getPixel(x, y);
				R = Color.red(pixel);
				R += value;
				if (R > 255) {
					R = 255;
				}
				if (R < 0)
					R = 0;

				G = Color.green(pixel);
				G += value;
				if (G > 255) {
					G = 255;
				}
				if (G < 0)
					G = 0;
				B = Color.blue(pixel);
				B += value;
				if (B > 255) {
					B = 255;
				}
				if (B < 0)
					B = 0;

				// apply new pixel color to output bitmap
				bmOut.setPixel(x, y, Color.argb(Color.alpha(pixel), R, G, B));
			}
		}

		return bmOut;
	}

	/**
	 * Multiplies one channel by 1 + percent: type 1 is red, 2 is green and 3 is blue, and any
	 * other type returns an unchanged copy. Only the top is clamped, so with percent 0.5 a red of
	 * 100 becomes 150 and a red of 200 becomes 255.
	 */
	public static Bitmap boost(Bitmap src, int type, float percent) {
		int width = src.getWidth();
		int height = src.getHeight();
		Bitmap bmOut = src.copy(src.getConfig(), true);
		// pixel information
		int A, R, G, B;
		int pixel;

		// scan through all pixels
		for (int x = 0; x < width; ++x) {
			int y;
			for (y = 0; y < height; ++y) {
				// get pixel color
				pixel = src.getPixel(x, y);
				A = Color.alpha(pixel);
				R = Color.red(pixel);
				G = Color.green(pixel);
				B = Color.blue(pixel);

				if (type == 1) {
					R = (int) (R * (1 + percent));
					if (R > 255)
						R = 255;
				} else if (type == 2) {
					G = (int) (G * (1 + percent));
					if (G > 255)
						G = 255;
				} else if (type == 3) {
					B = (int) (B * (1 + percent));
					if (B > 255)
						B = 255;
				}
				// apply new pixel color to output image
				bmOut.setPixel(x, y, Color.argb(A, R, G, B));
			}
		}
		// return the resultant image
		return bmOut;
	}

	/**
	 * Colour-dodge of one channel. An in2 of 255 gives 255; otherwise the result is in1 times 256
	 * divided by 255 - in2, capped at 255. For example, in1 100 and in2 155 give 25600 / 100 =
	 * 256, which is capped to 255. The division is done in float and then truncated.
	 */
	private int colordodge(int in1, int in2) {
		float image = in2;
		return (int) ((image == 255) ? image : Math.min(255,
				(in1 << 8) / (255 - image)));
	}

	/** Converting a bitmap image into a Grayscale image */
	public static Bitmap doGreyscale(Bitmap bmpOriginal) {
		// The luma weights 0.299, 0.587 and 0.114 sum to 1, so gray stays within 0..255;
		// (200,100,50) gives 124, and alpha is kept.
		Bitmap bmpGreyscale = bmpOriginal.copy(bmpOriginal.getConfig(), true);
		int width, height;
		height = bmpOriginal.getHeight();
		width = bmpOriginal.getWidth();

		for (int x = 0; x < width; x++) {

			for (int y = 0; y < height; y++) {
				int pixel = bmpOriginal.getPixel(x, y);
				int a = Color.alpha(pixel);
				int r = Color.red(pixel);
				int g = Color.green(pixel);
				int b = Color.blue(pixel);
				int gray = (int) (0.299 * r + 0.587 * g + 0.114 * b);

				bmpGreyscale.setPixel(x, y, Color.argb(a, gray, gray, gray));
			}
		}
		return bmpGreyscale;
	}

	/*
	 * Creates a sepia effect: each pixel is turned to grey, then depth times
	 * the given channel weight is added to each channel.
	 */
	public static Bitmap createSepiaToningEffect(Bitmap src, int depth,
			double red, double green, double blue) {
		int width = src.getWidth();
		// get image height
		int height = src.getHeight();
		// create output bitmap
		Bitmap bmOut = src.copy(src.getConfig(), true);
 
		// constant grayscale
		final double GS_RED = 0.3;
		final double GS_GREEN = 0.59;
		final double GS_BLUE = 0.11;
		// color information
		int A, R, G, B;

		// pixel information
		int pixel;

		// scan through all pixels
		for (int x = 0; x < width; ++x) {
			for (int y = 0; y < height; ++y) {
				// get pixel color

				pixel = src.getPixel(x, y);
				// get color on each channel
				A = Color.alpha(pixel);
				// Each pixel first becomes grey with weights 0.3, 0.59 and 0.11, then each channel
				// gets depth times its weight added. With the simple variant (50, 0.5, 0.5, 0), a
				// grey of 100 becomes (125, 125, 100).
				R = Color.red(pixel);
				G = Color.green(pixel);
				B = Color.blue(pixel);
				// apply grayscale sample
				B = G = R = (int) (GS_RED * R + GS_GREEN * G + GS_BLUE * B);

				// add depth effect
				R += (depth * red);
				// Each += is a compound assignment, so the double sum is truncated to int (50 *
				// 0.8 adds 40); only the upper bound is clamped.
				if (R > 255) {
					R = 255;
				}

				G += (depth * green);
				if (G > 255) {
					G = 255;
				}

				B += (depth * blue);
				if (B > 255) {
					B = 255;
				}

				// apply new pixel color to output bitmap
				bmOut.setPixel(x, y, Color.argb(A, R, G, B));
			}
		}

		// Asks the VM to collect garbage after the per-pixel pass, which leaves many temporary
		// values behind.
		System.gc();

		// return final sepia image
		return bmOut;

	}

	/**
	 * The 3x3 kernel weights the centre four times and edge neighbours twice as much as corners.
	 * Its weights sum to 16, the value set as Factor.
	 */
	public static Bitmap applyGaussianBlur(Bitmap src) {
		double[][] GaussianBlurConfig = new double[][] { { 1, 2, 1 },
				{ 2, 4, 2 }, { 1, 2, 1 } };
		ConvolutionMatrix convMatrix = new ConvolutionMatrix(3);
		convMatrix.applyConfig(GaussianBlurConfig);
		convMatrix.Factor = 16;
		convMatrix.Offset = 0;
		return ConvolutionMatrix.computeConvolution3x3(src, convMatrix);
	}

	/**
	 * Convolves a copy of the picture with a kernel whose weights sum to zero (four corners of -1
	 * and a centre of 4), using Offset 255; sketchTask passes it a greyscale picture.
	 */
	public static Bitmap blackSketh(Bitmap bmpOriginal) {
		Bitmap sketchImage = bmpOriginal.copy(bmpOriginal.getConfig(), true);
		double[][] EdgeDetectionHorizontal = new double[][] { { -1, 0, -1 },
				{ 0, 4, 0 }, { -1, 0, -1 } };
		ConvolutionMatrix convMatrix = new ConvolutionMatrix(3);
		convMatrix.applyConfig(EdgeDetectionHorizontal);
		convMatrix.Factor = 1;
		convMatrix.Offset = 255;

		return ConvolutionMatrix.computeConvolution3x3(sketchImage, convMatrix);

	}

	@Override
	public void onBackPressed() {
		// From the main panel, Back leaves for SecondActivity; from a sub-panel it returns to the
		// main panel.
		if (current_pannel==PANEL.MAIN) {
			Intent i = new Intent(FramePlusPicture.this,
					SecondActivity.class);
			startActivity(i);
			finish();
			super.finish();
		} else if (current_pannel==PANEL.FRAME) {
			// current_pannel is set to MAIN before hiding, so the slide-out's end handler brings
			// the main panel back.
			current_pannel =PANEL.MAIN;
			HidePannel(PANEL.FRAME);
		} else if (current_pannel==PANEL.EFFECT) {
			current_pannel=PANEL.MAIN;
			HidePannel(PANEL.EFFECT);
		}
	}

	/**
	 * Renders what framelayout shows, photos and frame together, to saveLocation, which callers
	 * set first. The layout must already be measured, since its width and height size the bitmap.
	 */
	private void saveToFile() {
		try {

			// RGB_565 has no alpha channel, which matches JPEG output, since JPEG stores no
			// transparency.
			Bitmap images = Bitmap.createBitmap(framelayout.getWidth(),
					framelayout.getHeight(), Bitmap.Config.RGB_565);
			Canvas can = new Canvas(images);
			framelayout.draw(can);
			// Every save is stretched to 1280 x 760 whatever the layout's shape; false turns off
			// bilinear filtering.
			images = Bitmap.createScaledBitmap(images, 1280, 760, false);
			FileOutputStream fileOutputStream = new FileOutputStream(
					saveLocation);
			// Quality 100 is the highest JPEG setting.
			images.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
			// close runs in finally, so the stream is released even if flush throws; the outer
			// catch then shows the error toast.
			try {
				fileOutputStream.flush();
			} finally {
				fileOutputStream.close();
			}
			Log.v("File Saved to", saveLocation.getPath());
			Toast.makeText(getBaseContext(), "Image Save: " + saveLocation, Toast.LENGTH_LONG)
					.show();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(getBaseContext(), "Error Saving Image Check SD card!", Toast.LENGTH_LONG)
			.show();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(getBaseContext(), "Error Saving Image Check SD card!", Toast.LENGTH_LONG)
			.show();
		}
	}

	/**
	 * Dispatches on view id: frame buttons change the overlay, and effect buttons start background
	 * tasks that work on btm.
	 */
	public void onClick(View v) {

		switch (v.getId()) {
		
		case R.id.addmore:
			
			// Picks one image from the external media store; the result comes back to
			// onActivityResult under request code 156.
			Intent intentPick = new Intent();
			intentPick.setData(Uri.parse("content://media/external/images/media"));
			intentPick.setAction(Intent.ACTION_PICK);
			startActivityForResult(intentPick, 156);
			
			break;
		case R.id.frame:
			// The target panel is assigned before MAIN is hidden, because the slide-out end
			// handler reads it.
			current_pannel =PANEL.FRAME;
			HidePannel(PANEL.MAIN);

			break;

		case R.id.effect:
			current_pannel =PANEL.EFFECT;
			HidePannel(PANEL.MAIN);
			// Snapshot taken before any effect runs; the Normal button restores it.
			nor_btm = btm;
			break;

		case R.id.save:			
			// The name is "Image" followed by digits, so the suffix test always adds .jpeg, giving
			// Image<milliseconds>.jpeg.
			String fileName="Image" + System.currentTimeMillis();
	        if (!fileName.toLowerCase().endsWith(".jpeg")) { 
	        	fileName += ".jpeg";
	        }
			File folder=StorageUtils.getPublicDirectiry();
			saveLocation =  new File(folder, fileName);
			// An existing file is overwritten only after the user confirms; No closes the dialog
			// without saving.
			if (saveLocation.exists()){
			     new AlertDialog.Builder(this)
			     .setMessage("The file name : "+ fileName + " is exist. Do you want overwrite it?")
			     .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			    	    
			         public void onClick(DialogInterface dialog, int which) { 
			             dialog.dismiss();
			             saveToFile();
			         }
			     }).setNegativeButton("No", new DialogInterface.OnClickListener() {

			         public void onClick(DialogInterface dialog, int which) { 
			             dialog.dismiss();
			         }
			     }).create().show();
			}
			else{
			
			
			saveToFile();
			}			
			break;
		case R.id.share:
			try {

				// Shares the file from the last save; any exception shows a toast asking the user
				// to save first.
				Uri imageUri = Uri.fromFile(saveLocation);
				Intent shareIntent = new Intent();
				shareIntent.setAction(Intent.ACTION_SEND);
				shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
				shareIntent.setType("image/jpeg");
				startActivity(Intent.createChooser(shareIntent, "Share Image"));

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getBaseContext(), "Save Image First!", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.addmoreframes:
			// Opens the frame grid; the chosen index comes back to onActivityResult under request
			// code 103.
			Intent i=new Intent(this, GridViewActivity.class);
			startActivityForResult(i, 103);
			break;	
		case R.id.frame1:
			// Each frame button sets a drawable as the background and clears the image, which
			// could otherwise hold a Picasso-loaded frame drawn over it.
			frame_view.setBackgroundResource(R.drawable.ff1);
			frame_view.setImageBitmap(null);
			frame_view.invalidate();

			break;

		case R.id.frame2:
			frame_view.setBackgroundResource(R.drawable.ff2);
			frame_view.setImageBitmap(null);
			frame_view.invalidate();
			break;

		case R.id.frame3:
			frame_view.setBackgroundResource(R.drawable.ff3);
			frame_view.setImageBitmap(null);
			frame_view.invalidate();
			break;

		case R.id.frame4:
			frame_view.setBackgroundResource(R.drawable.ff4);
			frame_view.setImageBitmap(null);
			frame_view.invalidate();
			break;

		case R.id.frame5:
			frame_view.setBackgroundResource(R.drawable.ff5);
			frame_view.setImageBitmap(null);
			frame_view.invalidate();
			break;

		case R.id.frame6:
			frame_view.setBackgroundResource(R.drawable.ff6);
			frame_view.setImageBitmap(null);
			frame_view.invalidate();
			break;

		case R.id.frame7:
			frame_view.setBackgroundResource(R.drawable.ff7);
			frame_view.setImageBitmap(null);
			frame_view.invalidate();
			break;

		case R.id.frame8:
			frame_view.setBackgroundResource(R.drawable.ff8);
			frame_view.setImageBitmap(null);
			frame_view.invalidate();
			break;

		case R.id.frame9:
			frame_view.setBackgroundResource(R.drawable.ff9);
			frame_view.setImageBitmap(null);
			frame_view.invalidate();
			break;

		case R.id.frame10:
			frame_view.setBackgroundResource(R.drawable.ff10);
			frame_view.setImageBitmap(null);
			frame_view.invalidate();
			break;

		case R.id.frame11:
			frame_view.setBackgroundResource(R.drawable.ff11);
			frame_view.setImageBitmap(null);
			frame_view.invalidate();
			break;

		case R.id.frame12:
			frame_view.setBackgroundResource(R.drawable.ff12);
			frame_view.setImageBitmap(null);
			frame_view.invalidate();
			break;

		case R.id.frame13:
			frame_view.setBackgroundResource(R.drawable.ff13);
			frame_view.setImageBitmap(null);
			frame_view.invalidate();
			break;

		case R.id.frame14:
			frame_view.setBackgroundResource(R.drawable.ff14);
			frame_view.setImageBitmap(null);
			frame_view.invalidate();
			break;

		case R.id.frame15:
			frame_view.setBackgroundResource(R.drawable.ff15);
			frame_view.setImageBitmap(null);
			frame_view.invalidate();
			break;

		case R.id.frame17:
			frame_view.setBackgroundResource(R.drawable.ff17);
			frame_view.setImageBitmap(null);
			frame_view.invalidate();
			break;

		case R.id.frame18:
			frame_view.setBackgroundResource(R.drawable.ff18);
			frame_view.setImageBitmap(null);
			frame_view.invalidate();
			break;

		case R.id.frame20:
			frame_view.setBackgroundResource(R.drawable.ff20);
			frame_view.setImageBitmap(null);
			frame_view.invalidate();
			break;

		
		// Restores the snapshot that the Effect button took, undoing every effect applied since
		// then.
		case R.id.btn_normal:
			btm = nor_btm;
			view.setImageBitmap(btm);
			view.invalidate();
			break;

		case R.id.sepia:
			// Only the simple sepia variant is requested here.
			new sepiaTask().execute(getResources().getString(R.string.simplesepia));

			break;

		case R.id.sktch:
			new sketchTask().execute();

			break;
		case R.id.bright:
			// The seek bar runs 0..100 and starts at 50. BrightnessTask maps it to an offset of
			// -100..100, so leaving it at 50 keeps the picture as it is.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.setbr));

			// Create layout
			final LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);

			// Add seekbar items
			final SeekBar seekBar = new SeekBar(this);
			seekBar.setProgress(50);
			layout.addView(seekBar);

			// Set layout view
			builder.setView(layout);

			builder.setPositiveButton("save",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(final DialogInterface dialog,
								final int which) {
							// The task reads the current btm, so repeated saves stack brightness
							// changes.
							new BrightnessTask().execute(String.valueOf(seekBar
									.getProgress()));

						}
					});
			builder.setNegativeButton("cancel",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog,
								final int which) {
							dialog.dismiss();
						}
					});

			builder.show();

			break;
		case R.id.blure:
			new blurTask().execute();

			break;
		case R.id.btn_embose:
			new embossTask().execute();

			break;
		case R.id.solaries:
			new solarizeTask().execute();

			break;
		}
	}

	/**
	 * Makes the named panel visible and slides it in; slideDown's end handler calls it with
	 * current_pannel.
	 */
	private void ShowPannel(PANEL num) {
		switch (num) {
		case MAIN:
			main_panel.setVisibility(View.VISIBLE);
			main_panel.startAnimation(slideUp);
			break;
		case EFFECT:
			effect_panel.setVisibility(View.VISIBLE);
			effect_panel.startAnimation(slideUp);
			break;
		case FRAME:
			frame_panel.setVisibility(View.VISIBLE);
			frame_panel.startAnimation(slideUp);
			break;

		default:
			break;
		}
	}

	/**
	 * Starts the slide-out and hides the panel right away; slideDown's end handler then shows
	 * current_pannel.
	 */
	private void HidePannel(PANEL num) {

		switch (num) {
		case MAIN:
			main_panel.startAnimation(slideDown);
			main_panel.setVisibility(View.GONE);
			break;
		case EFFECT:

			effect_panel.startAnimation(slideDown);
			effect_panel.setVisibility(View.GONE);
			break;
		case FRAME:

			frame_panel.startAnimation(slideDown);
			frame_panel.setVisibility(View.GONE);
			break;

		default:
			break;
		}

	}
	/**
	 * Code 156 adds a picked photo as a new movable layer; code 103 replaces the frame overlay
	 * with an item from GridViewActivity.mGridData. Other codes and results other than RESULT_OK
	 * are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			
			switch (requestCode) {
			
			case 156:
				
				Uri selectedPhoto = data.getData();
				String filePath=StorageUtils.getPathFromUri(selectedPhoto, this);
				// Each pick creates its own view, decoded at screen size and given its own touch
				// listener, so every added photo moves separately.
				CollageView newimage=new CollageView(getBaseContext());
				final OpenBitmapAsyncTask task = new OpenBitmapAsyncTask.Builder(this,
						filePath)
						.setImageView(newimage)
						.setRequestSize(
								AppConfigs.getInstance().deviceWidth,
								AppConfigs.getInstance().deviceHeight)
						.setProgress(progress).build();
				try {
					// get() waits for the decode before the view is added.
					newimage.setImageBitmap(task.execute().get());
					newimage.setOnTouchListener(new MultiTouchListener());
					// Index childCount - 1 places the new photo just below the last child, so that
					// child keeps drawing over every added photo.
					framelayout.addView(newimage,framelayout.getChildCount()-1);
					
				} catch (InterruptedException e) {
					
					e.printStackTrace();
				} catch (ExecutionException e) {
				
					e.printStackTrace();
				}
				
				break;
			
			case 103:
			// Index into mGridData; a missing extra gives 0.
			int frameType=data.getIntExtra("FRAM", 0);
			GridItem temp=GridViewActivity.mGridData.get(frameType);
			
			Log.d("#####",""+frameType);
			
			// Clears the drawable frame so that only the loaded image shows.
			frame_view.setBackgroundResource(0);
			frame_view.invalidate();
			
			Picasso.with(this).load(temp.getImage()).into(frame_view);
	}
	
	}
	}

	/**
	 * Applies one sepia variant chosen by the name in params[0]. onPreExecute and onPostExecute
	 * run on the UI thread and show and hide the progress bar, while doInBackground replaces btm.
	 * The simple variant works from btm; the others start from the static baseBmp.
	 */
	class sepiaTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			if (params[0].equals(getString(R.string.simplesepia))) {
				btm = createSepiaToningEffect(btm, 50, 0.50, 0.50, 0);
			} else if (params[0].equals(getString(R.string.brightsepia))) {
				btm = createSepiaToningEffect(baseBmp, 50, 0.80, 0.50, 0);
			} else if (params[0].equals(getString(R.string.greensepia))) {
				btm = createSepiaToningEffect(baseBmp, 50, 0.50, 1, 0);
			} else if (params[0].equals(getString(R.string.redsepia))) {
				btm = createSepiaToningEffect(baseBmp, 50, 1.50, 0.60, 0.12);
			} else if (params[0].equals(getString(R.string.bluesepia))) {
				btm = createSepiaToningEffect(baseBmp, 50, 0.50, 0.87, 2.10);
			}

			return null;
		}

		protected void onPostExecute(String result) {
			view.setImageBitmap(btm);
			view.invalidate();
			progress_bar.setVisibility(View.INVISIBLE);
		}

		protected void onPreExecute() {
			progress_bar.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Static source bitmap for the non-simple sepia variants, shared by all instances of the
	 * activity.
	 */
	public static Bitmap baseBmp;

	class BrightnessTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			int i = Integer.parseInt(params[0]);
			// Seek value 0..100 becomes an offset of -100..100: 75 gives 50, and 0 gives -100.
			currBright = (i - 50) * 2;
			btm = doBrightness(btm, currBright);

			return null;
		}

		protected void onPostExecute(String result) {
			view.setImageBitmap(btm);
			view.invalidate();
			progress_bar.setVisibility(View.INVISIBLE);
		}

		protected void onPreExecute() {
			progress_bar.setVisibility(View.VISIBLE);
		}

	}

	class sketchTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// Greys btm first, then runs the edge kernel on the grey copy.
			Bitmap color = doGreyscale(btm);
			btm = blackSketh(color);

			return null;
		}

		protected void onPostExecute(String result) {
			view.setImageBitmap(btm);
			view.invalidate();
			progress_bar.setVisibility(View.INVISIBLE);
		}

		protected void onPreExecute() {
			progress_bar.setVisibility(View.VISIBLE);
		}
	}
	
	class blurTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			
			// Each tap blurs the already blurred result again.
			btm = applyGaussianBlur(btm);
			return null;
		}

		protected void onPostExecute(String result) {
			view.setImageBitmap(btm);
			view.invalidate();
			progress_bar.setVisibility(View.INVISIBLE);
		}

		protected void onPreExecute() {
			progress_bar.setVisibility(View.VISIBLE);
		}

	}
	

	class solarizeTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			
			
			SolarizeFilter filter = new SolarizeFilter();
			// Pixels are read row by row into one int array of width times height ARGB values.
			// Opaque pure red becomes yellow before the filter runs, and the result is rebuilt as
			// an ARGB_8888 bitmap of the same size.
			int[] bitmapArray = new int[btm.getWidth()
			        * btm.getHeight()];
			btm.getPixels(bitmapArray, 0, btm.getWidth(), 0, 0,
			        btm.getWidth(), btm.getHeight());
			
			 for (int i = 0; i < bitmapArray.length; i++)
	            {
	                if (bitmapArray[i] == Color.RED)
	                {
	                    bitmapArray[i] = Color.YELLOW;
	                }
	            }
			
			 bitmapArray = filter.filter(bitmapArray, btm.getWidth(),
		                btm.getHeight());
		        btm = Bitmap.createBitmap(bitmapArray, btm.getWidth(),
		                btm.getHeight(), Bitmap.Config.ARGB_8888);
		        
			return null;
		}

		protected void onPostExecute(String result) {
			view.setImageBitmap(btm);
			view.invalidate();
			progress_bar.setVisibility(View.INVISIBLE);
		}

		protected void onPreExecute() {
			progress_bar.setVisibility(View.VISIBLE);
		}

	}

	
	
	class embossTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			
			
			// Same pixel pipeline as solarizeTask, but with EmbossFilter; this task's pre and post
			// hooks leave the progress bar alone.
			EmbossFilter filter = new EmbossFilter();
			int[] bitmapArray = new int[btm.getWidth()
			        * btm.getHeight()];
			btm.getPixels(bitmapArray, 0, btm.getWidth(), 0, 0,
			        btm.getWidth(), btm.getHeight());
			
			 for (int i = 0; i < bitmapArray.length; i++)
	            {
	                if (bitmapArray[i] == Color.RED)
	                {
	                    bitmapArray[i] = Color.YELLOW;
	                }
	            }
			
			 bitmapArray = filter.filter(bitmapArray, btm.getWidth(),
		                btm.getHeight());
		        btm = Bitmap.createBitmap(bitmapArray, btm.getWidth(),
		                btm.getHeight(), Bitmap.Config.ARGB_8888);
		        
			return null;
		}

		protected void onPostExecute(String result) {
			view.setImageBitmap(btm);
			view.invalidate();
		}

		protected void onPreExecute() {
			
		}

	}


	/**
	 * Moves the touched picture from where it shows: one finger drags it; a second finger zooms
	 * it about the two fingers' midpoint and turns it by the change of their angle.
	 */
	class MultiTouchListener implements View.OnTouchListener {

		/**
		 * matrix and the other gesture fields belong to the activity, so every image with this
		 * listener shares them. ACTION_DOWN reloads matrix from the touched image, so each gesture
		 * starts from that image's own placement.
		 */
		public boolean onTouch(View v, MotionEvent event) {
			ImageView image = (ImageView) v;
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// matrix starts as the image's current matrix, so switching to MATRIX does not
				// make the picture jump.
				matrix.set(image.getImageMatrix());
				image.setScaleType(ImageView.ScaleType.MATRIX);
				savedMatrix.set(matrix);
				start.set(event.getX(), event.getY());
				mode = DRAG;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// Rebases on the current matrix, so zooming continues from where dragging left
				// off.
				savedMatrix.set(matrix);
				oldDist = spacing(event);
				midPoint(mid, event);
				oldRot = rotation(event);
				lastEvent = new float[] { event.getX(0), event.getY(0), event.getX(1), event.getY(1) };
				mode = ZOOM;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				// Lifting any finger ends the gesture; a finger still down does not drag again
				// until the next ACTION_DOWN.
				mode = NONE;
				lastEvent = null;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == DRAG) {
					// Each move restarts from savedMatrix and applies the whole offset since the
					// down event, so errors do not build up; moving from (10,10) to (40,30)
					// translates by (30,20).
					matrix.set(savedMatrix);
					matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
				} else if (mode == ZOOM) {
					matrix.set(savedMatrix);
					// A spacing of 200 when the second finger went down and 300 now gives scale
					// 1.5, about the midpoint saved at that time.
					float scale = spacing(event) / oldDist;
					matrix.postScale(scale, scale, mid.x, mid.y);
					newRot = rotation(event);
					// Turns by the change in finger angle since the second finger went down; going
					// from 30 to 45 degrees turns by 15.
					matrix.postRotate(newRot - oldRot, mid.x, mid.y);
				}
				break;
			}
			// Runs on every event, including up events, where matrix is unchanged.
			image.setImageMatrix(matrix);
			return true;
		}
	}
}
