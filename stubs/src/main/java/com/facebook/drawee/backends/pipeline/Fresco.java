package com.facebook.drawee.backends.pipeline;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipeline;

/**
 * Stand-in for Fresco's entry point: initialize creates the single image pipeline.
 */
public class Fresco {
	private static ImagePipeline imagePipeline;

	public static void initialize(Context context) {
		imagePipeline = new ImagePipeline();
	}

	/**
	 * Gives null until initialize has run, unlike Fresco, which throws when it was not
	 * initialized.
	 */
	public static ImagePipeline getImagePipeline() {
		return imagePipeline;
	}
}
