/*
 * Completion callback that processXML calls right after it stores a level's action.
 */
package com.alteto;

/** Told when ActionController.processXML has queued its action. */
public interface XmlProcessListener {
	void onFinish();
}
