package com.alteto.hodowebview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreBtControllerTest {
	@Test
	public void shareButtonSharesPageAddressAndClosesMenu() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		HodoWebView page = new HodoWebView(activity, "http://127.0.0.1/news.html");
		activity.setContentView(page);
		page.findViewById(7).performClick();

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("網址：http://127.0.0.1/news.html", share.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(View.GONE, HodoWebView.moreSelect.getVisibility());
	}
}
