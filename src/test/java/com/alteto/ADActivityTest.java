/*
 * Drives ADActivity through Robolectric for each ad type. It steers the activity by calling the
 * listeners registered on its VideoView, WebView and MediaPlayer directly, since no media actually
 * plays. The start helper builds the launch intent and prepare fires the prepared callback by
 * hand. The checks read back the orientation, the loaded addresses, the started intents, the
 * static flags in PublicBean and Parameter, and the xmlAction log. The YouTube case answers the
 * info look-up from a local server.
 */
package com.alteto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.alteto.unit.Parameter;
import com.alteto.unit.PublicBean;
import com.alteto.xmlAction.ActionController;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ADActivityTest {
	/**
	 * Static fields outlive each test in the same process, so they are reset before every test.
	 */
	@Before
	public void starter() {
		// What the ad library sets before it starts the screen.
		PublicBean.isMute = false;
		PublicBean.tmpAction = new ActionController();
	}

	private ADActivity start(String type, String videoType, String path) {
		// nowLevel 2 is the level that later shows up in the xmlAction log. web_path is the page
		// the web_video type loads; path is the media or page for the other types.
		Intent intent = new Intent().putExtra("type", type).putExtra("video_type", videoType).putExtra("path", path)
				.putExtra("web_path", "http://127.0.0.1/ad.html").putExtra("nowLevel", 2);
		// setup runs create through resume and makes the activity visible, so the screen is live
		// when it is returned.
		return Robolectric.buildActivity(ADActivity.class, intent).setup().get();
	}

	private MediaPlayer prepare(ADActivity activity) {
		MediaPlayer player = new MediaPlayer();
		player.setVolume(1, 1); // a new player plays at full volume
		// Robolectric never prepares media, so the test invokes the VideoView's prepared listener
		// itself, with a player whose volume it knows.
		shadowOf(activity.videoView).getOnPreparedListener().onPrepared(player);
		return player;
	}

	@Test
	public void videoPlaysLandscapeAndCompletionCloses() {
		ADActivity activity = start("video", null, "http://127.0.0.1/ad.mp4");
		// The plain video type asks for landscape and plays path directly.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		assertEquals("http://127.0.0.1/ad.mp4", shadowOf(activity.videoView).getVideoURIString());
		assertTrue(Parameter.isAdActivity);
		prepare(activity);
		// Completion, reported through the listener the VideoView holds, must finish the screen
		// and clear the on-screen flag.
		shadowOf(activity.videoView).getOnCompletionListener().onCompletion(activity.mediaPlayer);
		assertTrue(activity.isFinishing());
		assertFalse(Parameter.isAdActivity);
	}

	@Test
	public void muteButtonTogglesMuteAndVolume() {
		ADActivity activity = start("video", null, "http://127.0.0.1/ad.mp4");
		MediaPlayer player = prepare(activity);
		// Preparing mutes the player even though starter cleared isMute: both channels drop to 0.
		assertTrue(PublicBean.isMute);
		assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
		// Each click flips isMute, sets the player's volume to match (1 when unmuted, 0 when
		// muted) and records that player in PublicBean.
		activity.muteButton.performClick();
		assertFalse(PublicBean.isMute);
		assertEquals(1f, shadowOf(player).getLeftVolume(), 0f);
		assertEquals(player, PublicBean.mediaPlayer);
		activity.muteButton.performClick();
		assertTrue(PublicBean.isMute);
		assertEquals(0f, shadowOf(player).getRightVolume(), 0f);
		// The next screen's player, prepared while the shared state is already muted, plays muted.
		MediaPlayer next = prepare(start("video", null, "http://127.0.0.1/ad.mp4"));
		assertTrue(PublicBean.isMute);
		assertEquals(0f, shadowOf(next).getLeftVolume(), 0f);
	}

	@Test
	public void webPageClosesOnWebLinkOnly() {
		ADActivity activity = start("web", null, "http://127.0.0.1/page.html");
		assertEquals("http://127.0.0.1/page.html", shadowOf(activity.webView).getLastLoadedUrl());
		WebViewClient client = shadowOf(activity.webView).getWebViewClient();
		// A market link is taken over, which returns true, but the screen stays open. A web link
		// then finishes it.
		assertTrue(client.shouldOverrideUrlLoading(activity.webView, "market://details?id=x"));
		assertFalse(activity.isFinishing());
		client.shouldOverrideUrlLoading(activity.webView, "https://127.0.0.1/more");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void webVideoOpensWebLinksAndSendsOthersThroughXml() {
		ADActivity activity = start("web_video", "url", "http://127.0.0.1/ad.mp4");
		// For web_video the WebView shows web_path; path goes to the video.
		assertEquals("http://127.0.0.1/ad.html", shadowOf(activity.webView).getLastLoadedUrl());
		WebViewClient client = shadowOf(activity.webView).getWebViewClient();
		client.shouldOverrideUrlLoading(activity.webView, "https://127.0.0.1/shop");
		// A web link opens as a view intent that carries its address.
		assertEquals("https://127.0.0.1/shop", shadowOf(activity).getNextStartedActivity().getDataString());
		// A tel link goes through processXML and the pending queue and ends as a view intent. An
		// sms link starts nothing.
		client.shouldOverrideUrlLoading(activity.webView, "tel:0800123456");
		Intent action = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, action.getAction());
		assertEquals("tel:0800123456", action.getDataString());
		client.shouldOverrideUrlLoading(activity.webView, "sms:0800");
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void webVideoStartsOnceBothAreReadyAndHandsSecondsPlayedToVideoFinish() throws Exception {
		ADActivity activity = start("web_video", "url", "http://127.0.0.1/ad.mp4");
		WebChromeClient chrome = shadowOf(activity.webView).getWebChromeClient();
		chrome.onProgressChanged(activity.webView, 100); // the page loads before the video is prepared
		MediaPlayer player = prepare(activity);
		// A media info provider, plus a real setDataSource and prepare, move the shadow player
		// into the prepared state. That makes start legal once the page reaches 100.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		player.setDataSource("http://127.0.0.1/ad.mp4");
		player.prepare();
		shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT); // throws as a real player
		chrome.onProgressChanged(activity.webView, 100); // onPrepared loads the page again
		assertTrue(player.isPlaying());
		// 7400 ms of playback is logged as 7 whole seconds for level 2.
		shadowOf(player).setCurrentPosition(7400);
		shadowOf(activity.videoView).getOnCompletionListener().onCompletion(player);
		assertTrue(activity.isFinishing());
		assertTrue(ShadowLog.getLogsForTag("xmlAction").stream().anyMatch(log -> log.msg.equals("level 2 played 7 s")));
	}

	@Test
	public void xmlVideoHandsSecondsPlayedToVideoFinish() {
		ADActivity activity = start("xml_video", "url", "http://127.0.0.1/ad.mp4");
		MediaPlayer player = prepare(activity);
		// xml_video also reports the seconds played on completion, with no page involved.
		shadowOf(player).setCurrentPosition(7400);
		shadowOf(activity.videoView).getOnCompletionListener().onCompletion(player);
		assertTrue(activity.isFinishing());
		assertTrue(ShadowLog.getLogsForTag("xmlAction").stream().anyMatch(log -> log.msg.equals("level 2 played 7 s")));
	}

	@Test
	public void youtubeVideoPlaysTheResolvedStream() throws Exception {
		// The server answers the get_video_info path on port 80. It returns 404 unless video_id is
		// exactly the id taken from the watch link.
		HttpServer youtube = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		youtube.createContext("/get_video_info", exchange -> {
			// Each stream is a query string with its url encoded inside it, and the whole map is
			// encoded again into the body. VideoSrc must therefore decode twice, and the first url
			// keeps its own & after both passes.
			String streams = "itag=22&url=" + URLEncoder.encode("http://127.0.0.1/v/abc.mp4?sig=1&x=2", "UTF-8")
					+ ",itag=18&url=" + URLEncoder.encode("http://127.0.0.1/v/small.mp4", "UTF-8");
			byte[] body = ("status=ok&url_encoded_fmt_stream_map=" + URLEncoder.encode(streams, "UTF-8"))
					.getBytes(StandardCharsets.UTF_8);
			int status = exchange.getRequestURI().getQuery().equals("video_id=abc123") ? 200 : 404;
			exchange.sendResponseHeaders(status, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		youtube.start();
		try {
			ADActivity activity = start("xml_video", "youtube", "https://www.youtube.com/watch?v=abc123");
			// The look-up runs on its own thread and posts back to the main looper. The loop idles
			// that looper for up to 500 rounds of 10 ms, until the video view exists.
			for (int i = 0; i < 500 && activity.videoView == null; i++) {
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
			}
			// The first stream is played, not the second.
			assertEquals("http://127.0.0.1/v/abc.mp4?sig=1&x=2", shadowOf(activity.videoView).getVideoURIString());
			assertTrue(activity.videoView.isPlaying());
		} finally {
			youtube.stop(0);
		}
	}
}
