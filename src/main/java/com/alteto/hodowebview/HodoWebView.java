/*
 * Stacks a full-size WebView and the button bar that MoreBtController builds for it, then starts
 * loading the page. The bar is added second so that it draws over the page, and its layout rules
 * pin it to the bottom right.
 */
package com.alteto.hodowebview;

import android.content.Context;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * A web page with MoreBtController's button bar over it at the bottom right, as its menu.
 */
public class HodoWebView extends RelativeLayout {
	/** The menu bar of the last HodoWebView built. */
	public static LinearLayout moreSelect;

	public HodoWebView(Context context, String url) {
		super(context);
		WebView webView = new WebView(context);
		addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		moreSelect = new MoreBtController(context, webView).getController();
		LayoutParams barParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		barParams.addRule(ALIGN_PARENT_BOTTOM);
		barParams.addRule(ALIGN_PARENT_RIGHT);
		addView(moreSelect, barParams);
		// Loading comes last, once the view tree and its menu exist.
		webView.loadUrl(url);
	}
}
