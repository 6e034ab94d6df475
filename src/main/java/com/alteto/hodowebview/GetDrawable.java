package com.alteto.hodowebview;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/** Loads the library's images, which ship on the class path. */
public class GetDrawable {
	private Context context;

	public GetDrawable(Context context) {
		this.context = context;
	}

	/** path is taken from the class-path root, e.g. "img/webview_share.png". */
	public Drawable getDrawable(String path) {
		return new BitmapDrawable(context.getResources(), getClass().getClassLoader().getResourceAsStream(path));
	}
}
