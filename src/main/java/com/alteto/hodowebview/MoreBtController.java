/*
 * Builds a vertical bar, aligned bottom-right, that holds one share button for a web view. Clicks
 * go to MoreBtClickListener, which acts on the button's id. The context and web view are kept so
 * the listener can open the share chooser and read the page address.
 */
package com.alteto.hodowebview;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class MoreBtController
{
	private LinearLayout controllerLayout;
	Context context;
	WebView webView;
	public ImageView imgExtraIconShare;
	private GetDrawable drawableLoader;
	private DisplayMetrics metrics;
	/**
	 * Ids start at 7, the id the click listener matches for sharing.
	 */
	private int nextViewId = 7;
	View.OnClickListener clickListener = new MoreBtClickListener(this);
	
	public MoreBtController(Context context, WebView webView)
	{
		this.context = context;
		this.webView = webView;
		metrics=context.getResources().getDisplayMetrics();
		drawableLoader = new GetDrawable(context);
		
		this.controllerLayout = new LinearLayout( context );
		this.controllerLayout.setGravity(Gravity.BOTTOM| Gravity.RIGHT);
		this.controllerLayout.setOrientation(LinearLayout.VERTICAL);
		
		
		 {
		 	// 55dp tall and a fifth of the screen wide, with the bottom third padded; at density
		 	// 3.0 on a 1080 px wide screen that is 216x165 px with 55 px padding.
		 	int btHeight = (int)(55*metrics.density);
		 	// the share button lives only in the layout; imgExtraIconShare is left unset
		 	ImageView shareButton =new ImageView( this.context );
			shareButton.setId(nextViewId++);
			shareButton.setLayoutParams(new RelativeLayout.LayoutParams(metrics.widthPixels/5,btHeight) );
			shareButton.setImageDrawable(drawableLoader.getDrawable("img/webview_share.png"));
			shareButton.setPadding(0, 0, 0, btHeight/3);
			shareButton.setOnClickListener(clickListener);
			this.controllerLayout.addView(shareButton);
		 }
		
		
	}
	

	public LinearLayout getController()
	{
		return this.controllerLayout;
	}

}
