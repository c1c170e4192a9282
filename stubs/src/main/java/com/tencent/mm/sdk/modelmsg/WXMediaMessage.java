// Stand-in for the WeChat SDK (com.tencent.mm.sdk, libammsdk.jar): the shared message (title, text, object);
// the thumbnail is not kept.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXMediaMessage {
	public interface IMediaObject {
	}

	public String title;
	public String description;
	public IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject object) {
		mediaObject = object;
	}

	public final void setThumbImage(Bitmap bitmap) {
	}
}
