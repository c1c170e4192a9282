/*
 * Compound LinearLayout that inflates an image-and-label layout into itself and fills it from the
 * styled attributes text and imgsrc. Only the two-argument constructor, which XML inflation uses,
 * inflates the layout and reads the attributes. onFinishInflate then runs and pushes the saved
 * values into the child views.
 */
package com.alritix.kunyi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alritix.kunyi.R;

public class FunctionButton extends LinearLayout {

	private String text;
	private int imgSrc;
	
	public FunctionButton(Context context) {
		super(context);
	}

	public FunctionButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FunctionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(getContext(), R.layout.view_function_button, this);
		TypedArray a = getContext().obtainStyledAttributes(attrs,R.styleable.order_button);
		text = a.getString(R.styleable.order_button_text);
		// When imgsrc is absent, -1 is kept and later passed as is to setImageResource.
		imgSrc = a.getResourceId(R.styleable.order_button_imgsrc, -1);
		a.recycle();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		ImageView iv = (ImageView) findViewById(R.id.iv);
		TextView tv = (TextView) findViewById(R.id.tv);

		iv.setImageResource(imgSrc);
		tv.setText(text);
	}
}
