/*
 * Builds a HodoWebView and checks that its menu's share control sends the page address through a
 * chooser and then hides the menu bar.
 */
package com.alteto.hodowebview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MoreBtControllerTest {
	@Test
	public void shareButtonSharesPageAddressAndClosesMenu() {
		// Built with the application context, which needs the new-task flag on the chooser.
		Application application = RuntimeEnvironment.getApplication();
		HodoWebView page = new HodoWebView(application, "http://127.0.0.1/news.html");
		// The view with id 7 belongs to the bar that MoreBtController built. Clicking it must
		// start the chooser and hide HodoWebView.moreSelect.
		page.findViewById(7).performClick();

		Intent chooser = shadowOf(application).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text is a fixed label followed by the address the page was built with.
		assertEquals("網址：http://127.0.0.1/news.html", share.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(View.GONE, HodoWebView.moreSelect.getVisibility());
	}
}
