/*
 * Sends navigation to a listener instead of loading it. The client installed in the constructor
 * cancels every link the page opens and hands it on, together with the view's current type.
 */
package com.alteto;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A web view whose page does not navigate by itself: every link it opens goes to the banner
 * listener, with the view's type.
 */
public class BaseWebView extends WebView {
	int type;
	Activity activity;
	BannerListener bannerListener;

	public BaseWebView(Context context, int type) {
		super(context);
		this.type = type;
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// type is read at click time, so a later setType changes what later clicks report.
				// bannerListener must be set before the page opens any link.
				bannerListener.onClickBanner(url, BaseWebView.this.type);
				// Returning true cancels the load, so the view never leaves its page.
				return true;
			}
		});
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setBannerListener(BannerListener bannerListener) {
		this.bannerListener = bannerListener;
	}
}
