/*
 * One callback; BaseWebView calls it in place of navigating, so the implementation decides where
 * each link goes.
 */
package com.alteto;

/** Gets every link that a BaseWebView's page opens, with the view's type. */
public interface BannerListener {
	void onClickBanner(String url, int type);
}
