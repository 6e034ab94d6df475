/*
 * One-shot result callback for VideoSrc; it is not called when the look-up fails.
 */
package com.alteto;

/** Gets the playable stream address that VideoSrc resolved, on the main thread. */
public interface VideoSrcListener {
	void onTaskCompleted(String result);
}
