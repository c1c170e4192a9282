package com.alritix.kunyi.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.alritix.kunyi.R;

/**
 * Shows the emoji codes of R.array.emoji_code (e.g. "[微笑]") as the pictures at the same index of
 * R.array.emoji_res. Each code keeps its characters under an ImageSpan, so the text length does not
 * change.
 */
public class EmojiUtil {
	private static Context sContext;
	private static String[] sCodes = new String[0];
	private static int[] sRes = new int[0];

	public static void init(Context context) {
		sContext = context.getApplicationContext();
		String[] codes = context.getResources().getStringArray(R.array.emoji_code);
		TypedArray res = context.getResources().obtainTypedArray(R.array.emoji_res);
		// The array is sized by the codes, so emoji_res needs an entry at every code's index. An
		// entry that is not a resource stores id 0.
		int[] ids = new int[codes.length];
		for (int i = 0; i < codes.length; i++) {
			ids[i] = res.getResourceId(i, 0);
		}
		// Recycle comes only after every id is read, because the TypedArray must not be used after
		// it.
		res.recycle();
		// The arrays are set only once both are built. Until init runs, ensure finds no codes and
		// returns the text without spans.
		sCodes = codes;
		sRes = ids;
	}

	public static CharSequence ensure(String text) {
		// A null text comes back as null.
		if (text == null) {
			return text;
		}
		SpannableString spannable = new SpannableString(text);
		for (int i = 0; i < sCodes.length; i++) {
			String code = sCodes[i];
			int start = text.indexOf(code);
			while (start >= 0) {
				spannable.setSpan(new ImageSpan(sContext, sRes[i], ImageSpan.ALIGN_BOTTOM), start,
						start + code.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// The search goes on from the end of this match, so matches of one code never
				// overlap.
				start = text.indexOf(code, start + code.length());
			}
		}
		return spannable;
	}
}
