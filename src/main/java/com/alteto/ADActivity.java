/*
 * Shows a full-screen ad chosen by the "type" extra. The "video" and "xml_video" types play a
 * landscape video. The "web_video" type puts a video in the top half of a portrait screen with a
 * web page below it. Any other type shows only the web page at "path". The video modes share a
 * mute button whose state lives in PublicBean.isMute, and a MediaPlayer captured in onPrepared.
 * onPause stores a position that onResume seeks back to. For "xml_video" and "web_video", finish()
 * reports the watched seconds to the ActionController, and non-web banner links in "web_video" go
 * through it and HodoCmd.
 */
package com.alteto;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.alteto.cmd.HodoCmd;
import com.alteto.unit.Parameter;
import com.alteto.unit.PublicBean;
import com.alteto.unit.ReLog;
import com.alteto.unit.VideoSrc;
import com.alteto.xmlAction.ActionController;

import java.io.InputStream;

public class ADActivity extends Activity {
	String path="";
	/**
	 * Launch mode from the "type" extra; finish() reads it to decide whether to report the
	 * playback position.
	 */
	String type="";
	VideoView videoView;
	boolean playing=false;
	boolean finished=false;
	/**
	 * Level from the "nowLevel" extra (default 0), passed to processXML and video_finish.
	 */
	int nowLevel=0;
	HodoCmd hodoCmd;
 	ActionController actionController;
	DisplayMetrics metrics;
	ProgressBar progressBar;
	RelativeLayout.LayoutParams videoParams;
	RelativeLayout.LayoutParams progressParams;
	/**
	 * Playback position in milliseconds, saved in onPause and used to seek back by onResume and by
	 * the web page reload.
	 */
	int videoPosition;
	String video_type="";
	ImageButton muteButton;
	BaseWebView webView;
	/**
	 * Null until the VideoView reports prepared; the mute buttons and finish() act on it.
	 */
	MediaPlayer mediaPlayer;
	RelativeLayout rootLayout;
	/**
	 * Empty means no banner action is pending; while it holds a URL, further non-web banner clicks
	 * in web_video mode are ignored.
	 */
	String pendingUrl="";
	
	/**
	 * Builds the web_video layout: a container with id 1 holding the video and mute button, pinned
	 * to the top at full width and half the screen height, with the web view placed below it. On a
	 * 1080x1920 screen the video area is 1080x960. The page is loaded once here and again in
	 * onPrepared, and the progress callback of that reload is where the player is started.
	 */
	void playVideoWithWeb(String v){
		RelativeLayout videoLayout = new RelativeLayout(this);
		// The id lets the web view's BELOW rule refer to this container.
		videoLayout.setId(1);
		RelativeLayout.LayoutParams videoLayoutParams = 
				new RelativeLayout.LayoutParams(metrics.widthPixels,metrics.heightPixels/2);
		videoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		videoView = new VideoView(this);
		videoView.setVideoURI(Uri.parse(v));
		videoView.requestFocus();
		videoView.setMediaController(new MediaController(this));
		videoParams = new RelativeLayout.LayoutParams(
				metrics.widthPixels,metrics.heightPixels/2);
		videoParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		videoLayout.addView(videoView,videoParams);
		videoView.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				ADActivity.this.mediaPlayer=mediaPlayer;
				playing=true;
				// Reloads the page now that mediaPlayer is set, so the progress callback reaching
				// 100 can start playback.
				webView.loadUrl(ADActivity.this.getIntent().getStringExtra("web_path"));
				// Either branch leaves the video silent with PublicBean.isMute true: when the flag
				// is false, the click flips it to true and sets the volume to 0.
				if(!PublicBean.isMute){
					muteButton.performClick();
				}else{
					mediaPlayer.setVolume(0,0);
				}
			}
		});
		videoView.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				// The player stays with the video view, so finish() can read its position and
				// onDestroy's stopPlayback releases it.
				playing=false;
				ADActivity.this.finish();
			}
		});
		muteButton = new ImageButton(this);
		muteButton.setBackgroundDrawable(getDrawable("/mute.png"));
		// 35dp square with a 5dp top-left margin; at density 2.0 that is 70x70 px with 10 px
		// margins.
		RelativeLayout.LayoutParams muteButtonParams = 
				new RelativeLayout.LayoutParams(
						(int)(35*metrics.density),(int)(35*metrics.density));
		muteButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		muteButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
		muteButtonParams.setMargins(
				(int)(5*metrics.density),(int)(5*metrics.density), 0, 0);
		videoLayout.addView(muteButton,muteButtonParams);
		muteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the shared flag, swaps the icon and applies the volume;
				// PublicBean.mediaPlayer gets the current player, or null before onPrepared.
				PublicBean.isMute=!PublicBean.isMute;
				if(PublicBean.isMute){
					muteButton.setBackgroundDrawable(ADActivity.this.getDrawable("/mute.png"));
					if(mediaPlayer!=null){
						PublicBean.mediaPlayer=mediaPlayer;
						mediaPlayer.setVolume(0,0);
					}else{
						PublicBean.mediaPlayer=null;
					}
				}else{
					muteButton.setBackgroundDrawable(ADActivity.this.getDrawable("/nomute.png"));
					if(mediaPlayer!=null){
						PublicBean.mediaPlayer=mediaPlayer;
						mediaPlayer.setVolume(1,1);
					}else{
						PublicBean.mediaPlayer=null;
					}
				}
			}
		});
		rootLayout.addView(videoLayout, videoLayoutParams);


		webView=new BaseWebView(this,2);
		webView.setType(2);
		webView.setActivity(this);
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// progressBar is created at the end of onCreate, after this method has run; this
				// callback fires later, once the page starts loading.
				progressBar.setProgress(newProgress);
				if(newProgress==100){
					progressBar.setVisibility(View.GONE);
					if(videoView==null){
						if(webView!=null){
							progressParams = new RelativeLayout.LayoutParams(0, 0);
							progressParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
							progressBar = new ProgressBar(ADActivity.this,null,android.R.attr.progressBarStyleHorizontal);
							progressBar.setMax(100);
							rootLayout.addView(progressBar,progressParams);
						}
					}
					if(mediaPlayer==null){
						// Not prepared yet: onPrepared loads the page again, which comes back here.
					}else if(videoView.getCurrentPosition()==0){
						mediaPlayer.start();
						if(!PublicBean.isMute){
							muteButton.performClick();
						}
					}else{
						mediaPlayer.seekTo(videoPosition);
					}
				}else{
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		webView.setBannerListener(new BannerListener() {
			@Override
			public void onClickBanner(String url, int type) {
				// Web addresses open in an external browser. Any other URL is handed to the action
				// controller, and once its XML is processed HodoCmd runs the pending queue for
				// that URL.
				if(url.startsWith("http://")||url.startsWith("https://")){
					ADActivity.this.startActivity(
							new Intent(Intent.ACTION_VIEW,Uri.parse(url)));
				}else{
					if(pendingUrl.equals("")){
						pendingUrl=url;
						actionController.setXmlProcessListener(new XmlProcessListener() {
							@Override
							public void onFinish() {
								hodoCmd.processPendingQueue(ADActivity.this,pendingUrl);
							}
						});
						actionController.processXML(nowLevel,url);
					}
				}
			}
		});
		RelativeLayout.LayoutParams webParams=new RelativeLayout.LayoutParams
				(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		webParams.addRule(RelativeLayout.BELOW, videoLayout.getId());
		// First load; the page is loaded again from onPrepared.
		webView.loadUrl(getIntent().getStringExtra("web_path"));
		rootLayout.addView(webView,webParams);
	}
	
	/**
	 * Message codes for handler; only STATE_ACTIVE does anything.
	 */
	final int STATE_IDLE=0;
	final int STATE_ACTIVE=1;
	
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STATE_IDLE:
				break;
			case STATE_ACTIVE:
				try {
					if(videoView.getCurrentPosition()>0){
						playing=true;
						webView.loadUrl(ADActivity.this.getIntent().getStringExtra("web_path"));
						if(!PublicBean.isMute){
							muteButton.performClick();
						}
					}
				} catch (Exception e) {
				}
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Full-screen video with the mute button over its top-left corner; reaching the end finishes
	 * the activity. The video is not started here: onResume starts it, or the caller does when
	 * this runs after onResume.
	 */
	void playVideo(String v){
		videoView = new VideoView(this);
		videoView.setVideoURI(Uri.parse(v));
		videoView.requestFocus();
		videoParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		videoParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		videoView.setMediaController(new MediaController(this));
		rootLayout.addView(videoView,videoParams);
		videoView.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer player) {
				ADActivity.this.mediaPlayer=player;
				// Same mute sync as in playVideoWithWeb: the video starts silent and
				// PublicBean.isMute ends up true.
				if(!PublicBean.isMute){
					muteButton.performClick();
				}else{
					player.setVolume(0,0);
				}
			}
		});
		videoView.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player) {
				ADActivity.this.finish();
			}
		});
		muteButton = new ImageButton(this);
		muteButton.setBackgroundDrawable(getDrawable("/mute.png"));
		RelativeLayout.LayoutParams muteButtonParams = 
				new RelativeLayout.LayoutParams(
						(int)(35*metrics.density),(int)(35*metrics.density));
		muteButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		muteButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
		muteButtonParams.setMargins(
				(int)(5*metrics.density),(int)(5*metrics.density), 0, 0);
		rootLayout.addView(muteButton,muteButtonParams);
		muteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PublicBean.isMute=!PublicBean.isMute;
				if(PublicBean.isMute){
					muteButton.setBackgroundDrawable(ADActivity.this.getDrawable("/mute.png"));
					if(mediaPlayer!=null){
						PublicBean.mediaPlayer=mediaPlayer;
						mediaPlayer.setVolume(0,0);
					}else{
						PublicBean.mediaPlayer=null;
					}
				}else{
					muteButton.setBackgroundDrawable(ADActivity.this.getDrawable("/nomute.png"));
					if(mediaPlayer!=null){
						PublicBean.mediaPlayer=mediaPlayer;
						mediaPlayer.setVolume(1,1);
					}else{
						PublicBean.mediaPlayer=null;
					}
				}
			}
		});
	}

	// Loads an image bundled on the class path.
	private Drawable getDrawable(String uri){
		// The leading slash in the callers' paths makes getResourceAsStream search from the class
		// path root instead of this class's package.
		InputStream tempInputStream = this.getClass().getResourceAsStream(uri);
		BitmapDrawable bd=new BitmapDrawable(tempInputStream);
		try {
			// The constructor has already decoded the bitmap, so the stream can be closed; a close
			// failure is ignored.
			tempInputStream.close();
		} catch (Exception e) {
		}
	 	return bd;
	}
	
	@Override
	public void finish() {
		// Cleared first so it is reset even if the report below throws.
		Parameter.isAdActivity=false;
		ReLog.d("xmlAction","fuck video finish!!!!");
		try {
			ReLog.d("xmlAction","type="+type);
			// Reports whole seconds: a position of 12,345 ms gives 12. If the video was never
			// prepared, mediaPlayer is null, the exception is logged and the activity still
			// closes.
			if(type.equals("xml_video")||type.equals("web_video")){
				int finPosition=mediaPlayer.getCurrentPosition()/1000;
				ReLog.d("xmlAction","finish posotion="+finPosition);
				actionController.video_finish(nowLevel,finPosition);
			}
		} catch (Exception e) {
			ReLog.e("Video","finish e="+e);
		}
		super.finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		Parameter.isAdActivity=true;
		ReLog.d("ADActivity","onCreate");
		// The type extra must be present, or the equals calls below throw; the video modes
		// likewise need video_type.
		type=getIntent().getStringExtra("type");
		path=getIntent().getStringExtra("path");
		video_type=getIntent().getStringExtra("video_type");
		
		rootLayout=new RelativeLayout(this);
		rootLayout.setBackgroundColor(Color.BLACK);
		rootLayout.setLayoutParams(
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		
		metrics=getResources().getDisplayMetrics();
		if(type.equals("video")){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			playVideo(path);
		}else if(type.equals("xml_video")){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			nowLevel=getIntent().getIntExtra("nowLevel",0);
			// The controller and HodoCmd are wired together here; banner clicks and finish() use
			// them.
			actionController=PublicBean.tmpAction.copy();
			hodoCmd=new HodoCmd(this);
			hodoCmd.setActionController(actionController);
			ReLog.d("ADActivity","video_type="+video_type);
			if(video_type.equals("youtube")){
				// The player is built only when VideoSrc reports a result string, which becomes
				// the video URI; errors while building are dropped.
				VideoSrc vs = new VideoSrc(path);
				vs.setListener(new VideoSrcListener() {
					@Override
					public void onTaskCompleted(String result) {
						try {
							playVideo(result);
							// onResume has already run, so start here.
							videoView.start();
						} catch (Exception e) {
						}
					}
				});
				vs.start();
			}else if(video_type.equals("url")){
				playVideo(path);
			}
		}else if(type.equals("web_video")){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			ReLog.d("ADActivity","web_video");
			nowLevel=getIntent().getIntExtra("nowLevel",0);
			actionController=PublicBean.tmpAction.copy();
			hodoCmd=new HodoCmd(this);
			hodoCmd.setActionController(actionController);
			if(video_type.equals("youtube")){
				ReLog.d("ADActivity","youtube");
				VideoSrc vs = new VideoSrc(path);
				vs.setListener(new VideoSrcListener() {
					@Override
					public void onTaskCompleted(String result) {
						try {
							playVideoWithWeb(result);
						} catch (Exception e) {
						}
					}
				});
				vs.start();
			}else if(video_type.equals("url")){
				playVideoWithWeb(path);
			}
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			// Web-only mode: the page at path fills the screen, and tapping an http or https
			// banner link closes the activity.
			webView=new BaseWebView(this,2);
			webView.setType(2);
			webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
			webView.setActivity(this);
			webView.setWebChromeClient(new WebChromeClient(){
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					progressBar.setProgress(newProgress);
					if(newProgress==100){
						progressBar.setVisibility(View.GONE);
					}else{
						progressBar.setVisibility(View.VISIBLE);
						progressBar.setProgress(newProgress);
					}
					super.onProgressChanged(view, newProgress);
				}
			});
			webView.setBannerListener(new BannerListener() {
				@Override
				public void onClickBanner(String url, int type) {
					if(url.startsWith("http://")||url.startsWith("https://")){
						ADActivity.this.finish();
					}
				}
			});
			webView.loadUrl(path);
			rootLayout.addView(webView);
		}
		// Added last so it draws above the video or web view; the progress callbacks hide it when
		// a page reaches 100.
		progressParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		progressParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
		progressBar = new ProgressBar(this);
		progressBar.setMax(100);
		rootLayout.addView(progressBar,progressParams);
		setContentView(rootLayout);
	}
	
	@Override
	protected void onDestroy() {
		if(videoView!=null){
			// Releases the player; this runs after finish() has read its position.
			videoView.stopPlayback();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		if(videoView!=null){
			// Position in milliseconds kept for onResume.
			videoPosition = videoView.getCurrentPosition();
			videoView.pause();
		}
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		if(videoView!=null){
			// This is also the first start for videos created in onCreate, since onResume follows
			// onCreate.
			videoView.seekTo(videoPosition);
			videoView.start();
		}
		super.onResume();
	}
}
