/*
 * ImageView that passes each non-null bitmap through BitmapProvider.getFullCornerBitmap before
 * displaying it. A null bitmap is ignored, so it cannot clear the current image.
 */
package com.garrozo.round_trip.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.garrozo.round_trip.util.BitmapProvider;

public class FullCornerImageView extends ImageView {

	public static final String TAG = "CornerImageView";
	
	public FullCornerImageView(Context context) {
		super(context);
		
	}
	public FullCornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void setImageBitmap(Bitmap bm) {
		// Null is skipped entirely, leaving the previously shown image in place.
		if(null != bm){
			bm = BitmapProvider.getFullCornerBitmap(bm);
			super.setImageBitmap(bm);
		}
	}
}
