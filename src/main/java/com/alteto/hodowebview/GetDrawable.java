/*
 * Wraps a class-path image stream in a BitmapDrawable scaled by the context's resources.
 */
package com.alteto.hodowebview;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/** Loads the library's images, which ship on the class path. */
public class GetDrawable {
	private Context context;

	public GetDrawable(Context context) {
		this.context = context;
	}

	/** path is taken from the class-path root, e.g. "img/webview_share.png". */
	public Drawable getDrawable(String path) {
		// The stream is closed when the try ends, after BitmapDrawable has decoded it. The only
		// checked failure here comes from closing the stream, and that returns null.
		try (InputStream image = getClass().getClassLoader().getResourceAsStream(path)) {
			return new BitmapDrawable(context.getResources(), image);
		} catch (IOException e) {
			return null;
		}
	}
}
