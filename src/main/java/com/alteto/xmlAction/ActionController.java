/*
 * Holds at most one action per level, in insertion order. processXML fills the queue and
 * takePending drains it for HodoCmd; video_finish only writes a log line.
 */
package com.alteto.xmlAction;

import com.alteto.XmlProcessListener;
import com.alteto.unit.ReLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps each ad level's pending action, and logs the seconds of video played for it.
 */
public class ActionController {
	/**
	 * The map is keyed by level. A second processXML for the same level replaces the url but keeps
	 * its first position, as LinkedHashMap does on re-insertion.
	 */
	private Map<Integer, String> pending = new LinkedHashMap<Integer, String>();
	private XmlProcessListener xmlProcessListener;

	/** A controller of its own for one screen, holding what this one holds now. */
	public ActionController copy() {
		// The copy gets no XmlProcessListener, so it needs setXmlProcessListener before
		// processXML.
		ActionController copy = new ActionController();
		copy.pending.putAll(pending);
		return copy;
	}

	public void setXmlProcessListener(XmlProcessListener xmlProcessListener) {
		this.xmlProcessListener = xmlProcessListener;
	}

	/** Queues url as the level's pending action, then tells the listener. */
	public void processXML(int level, String url) {
		pending.put(level, url);
		xmlProcessListener.onFinish();
	}

	/** Takes the pending actions out of the queue, oldest first. */
	public List<String> takePending() {
		List<String> actions = new ArrayList<String>(pending.values());
		pending.clear();
		return actions;
	}

	public void video_finish(int level, int seconds) {
		ReLog.d("xmlAction", "level " + level + " played " + seconds + " s");
	}
}
