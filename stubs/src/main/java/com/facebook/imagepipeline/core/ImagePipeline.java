package com.facebook.imagepipeline.core;

/**
 * Stand-in for Fresco's image pipeline: SimpleDraweeView loads nothing here, so there are no
 * cached images to clear.
 */
public class ImagePipeline {
	public void clearCaches() {
	}
}
