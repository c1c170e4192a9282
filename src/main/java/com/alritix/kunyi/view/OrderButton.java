/*
 * Compound LinearLayout showing an image, a label and a count bubble, filled from the text and
 * imgsrc styled attributes in the same way as the plain function button. Only the two-argument
 * constructor inflates the layout and reads the attributes. onFinishInflate looks up the bubble
 * view that setBubbleNum later updates.
 */
package com.alritix.kunyi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alritix.kunyi.R;

public class OrderButton extends LinearLayout {

	private String text;
	private int imgSrc;
	private TextView tv_num;
	
	public OrderButton(Context context) {
		super(context);
	}

	public OrderButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public OrderButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(getContext(), R.layout.view_my_order_button, this);
		TypedArray a = getContext().obtainStyledAttributes(attrs,R.styleable.order_button);
		text = a.getString(R.styleable.order_button_text);
		imgSrc = a.getResourceId(R.styleable.order_button_imgsrc, -1);
		a.recycle();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		ImageView iv = (ImageView) findViewById(R.id.iv);
		TextView tv = (TextView) findViewById(R.id.tv);
		// setBubbleNum uses this reference, so it works only after onFinishInflate has run.
		tv_num = (TextView) findViewById(R.id.tv_num);

		iv.setImageResource(imgSrc);
		tv.setText(text);
	}
	
	/**
	 * Zero or less hides the bubble with INVISIBLE, so it keeps its space; 3 shows "3".
	 */
	public void setBubbleNum(int num){
		if(num <= 0){
			tv_num.setVisibility(View.INVISIBLE);
		}else{
			tv_num.setVisibility(View.VISIBLE);
			tv_num.setText(String.valueOf(num));
		}
	}
}
