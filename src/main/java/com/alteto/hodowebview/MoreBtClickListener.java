package com.alteto.hodowebview;

import android.content.Intent;
import android.view.View;

final class MoreBtClickListener implements View.OnClickListener
{

	final MoreBtController controller;
	MoreBtClickListener(MoreBtController controller)
	{
		this.controller = controller;
	}

	

	@Override
	public final void onClick(View v)
	{
		switch( v.getId() )
		{
			// 7 is the id MoreBtController gives its first button.
			case 7:
				// share the current page address
				Intent intent = new Intent(android.content.Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(android.content.Intent.EXTRA_TEXT, "網址："+this.controller.webView.getUrl());
				// The flag on the chooser lets startActivity work when the stored context is not an
				// Activity.
				this.controller.context.startActivity(Intent.createChooser(intent, "分享").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));				
				// Closes the HodoWebView menu after sharing.
				HodoWebView.moreSelect.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}

}
