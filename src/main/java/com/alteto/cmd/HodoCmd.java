/*
 * Opens every action that its ActionController has queued, each as a view intent.
 * setActionController must be called before processPendingQueue.
 */
package com.alteto.cmd;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alteto.unit.ReLog;
import com.alteto.xmlAction.ActionController;

/**
 * Carries out the actions that its controller has pending: each opens in the app that takes its
 * address (a browser, the dialer for tel:, the store for market: and the like).
 */
public class HodoCmd {
	Activity activity;
	ActionController actionController;

	public HodoCmd(Activity activity) {
		this.activity = activity;
	}

	public void setActionController(ActionController actionController) {
		this.actionController = actionController;
	}

	public void processPendingQueue(Activity activity, String url) {
		ReLog.d("HodoCmd", "processPendingQueue from " + url);
		// takePending empties the queue, so each action opens only once, and an empty queue starts
		// nothing. The url argument only goes to the log.
		for (String action : actionController.takePending()) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(action)));
		}
	}
}
