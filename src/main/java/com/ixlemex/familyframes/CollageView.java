/*
 * An ImageView for one collage picture. Both constructors, the one called from code and the one a
 * layout inflater calls, set the same scale type, so the picture looks the same however the view
 * was made.
 */
package com.ixlemex.familyframes;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Holds one picture of the collage, shown whole and fitted in the view at first;
 * FramePlusPicture's MultiTouchListener then moves it by its image matrix.
 */
public class CollageView extends ImageView {

	public CollageView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_CENTER);
	}

	public CollageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
	}
}
