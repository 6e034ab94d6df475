/*
 * Static fields shared between ad screens. They live as long as the process, so every screen reads
 * and writes the same values.
 */
package com.alteto.unit;

import android.media.MediaPlayer;

import com.alteto.xmlAction.ActionController;

/** State shared across the ad screens. */
public class PublicBean {
	public static boolean isMute = false;
	/** The player that the mute button last acted on. */
	public static MediaPlayer mediaPlayer;
	/** Set by whoever starts an ADActivity; each screen takes its own copy. */
	public static ActionController tmpAction;
}
