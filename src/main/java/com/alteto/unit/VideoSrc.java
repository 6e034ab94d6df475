/*
 * Resolves a stream address in two steps: start spawns a thread that runs resolve, then posts the
 * answer to the main looper for the listener. A failure in any step is only logged, and the
 * listener then hears nothing.
 */
package com.alteto.unit;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.alteto.VideoSrcListener;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Turns a YouTube path (a watch link, or the video id itself) into a playable stream address.
 * The look-up runs off the main thread; the listener gets the address on the main thread.
 */
public class VideoSrc {
	String path;
	VideoSrcListener listener;

	public VideoSrc(String path) {
		this.path = path;
	}

	public void setListener(VideoSrcListener listener) {
		this.listener = listener;
	}

	public void start() {
		// The handler is bound to the main looper, so the callback runs on the UI thread whatever
		// thread called start.
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				try {
					final String stream = resolve();
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onTaskCompleted(stream);
						}
					});
				} catch (Exception e) {
					ReLog.e("VideoSrc", "start e=" + e);
				}
			}
		}.start();
	}

	/** The url of the first stream in the video's url_encoded_fmt_stream_map. */
	String resolve() throws Exception {
		// A watch link yields its v parameter. A bare id has no query, so getQueryParameter
		// returns null and the path itself is used.
		String id = Uri.parse(path).getQueryParameter("v");
		if (id == null) {
			id = path;
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(
				"http://www.youtube.com/get_video_info?video_id=" + Uri.encode(id)).openConnection();
		try {
			InputStream in = connection.getInputStream();
			// The \A delimiter makes the whole body one token. An empty body makes next throw, and
			// start logs that.
			String info = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			// The answer is a query string; getQueryParameter URL-decodes each value.
			String streamMap = Uri.parse("?" + info).getQueryParameter("url_encoded_fmt_stream_map");
			// The map lists streams separated by commas, and each is its own encoded query string.
			// Only the first is used; the second parse decodes its url value, so an & inside that
			// url survives.
			String firstStream = streamMap.split(",")[0];
			return Uri.parse("?" + firstStream).getQueryParameter("url");
		} finally {
			connection.disconnect();
		}
	}
}
