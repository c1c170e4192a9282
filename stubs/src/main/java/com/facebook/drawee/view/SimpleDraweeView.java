package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for Fresco's SimpleDraweeView: an ImageView that keeps the image uri it is given
 * without loading it (no network image pipeline here). An aspect ratio, when set, fixes the
 * height from the measured width.
 */
public class SimpleDraweeView extends ImageView {
	private Uri uri;
	private float aspectRatio;

	public SimpleDraweeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setImageURI(Uri uri) {
		this.uri = uri;
	}

	public Uri getImageUri() {
		return uri;
	}

	public void setAspectRatio(float aspectRatio) {
		this.aspectRatio = aspectRatio;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (aspectRatio > 0) {
			int w = getMeasuredWidth();
			setMeasuredDimension(w, (int) (w / aspectRatio));
		}
	}
}
