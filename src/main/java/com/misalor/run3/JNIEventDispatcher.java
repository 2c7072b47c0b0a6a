package com.misalor.run3;

import android.util.Log;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Responsible for queueing messages that have been received from JNI so they
 * can be dispatched into Haxe.
 */
public class JNIEventDispatcher {
	public static final String EVENT_RESUME = "resume", EVENT_PAUSE = "pause",
			EVENT_FOCUS_IN = "focusIn", EVENT_FOCUS_OUT = "focusOut",
			EVENT_VOLUME_CHANGE = "volumeChange";
	
	/**
	 * Created on the first dispatch, and events keep their dispatch order. Nothing limits its
	 * size, so events accumulate until polled.
	 */
	private static Queue<String> queuedEvents;
	
	/**
	 * Adds the specified event to the queue.
	 * @param event The event to add.
	 */
	public static void dispatchEvent(String event) {
		if(queuedEvents == null) {
			queuedEvents = new LinkedList<String>();
		}
		
		Log.d("Run 3/JNI", "Queueing \"" + event + "\" event.");
		queuedEvents.add(event);
	}
	
	/**
	 * Removes and returns the least-recently-added event.
	 * @return The first event in the queue, or <code>null</code> if the queue
	 * is empty.
	 */
	public static String getNextQueuedEvent() {
		// Returns null both before any dispatch and once the queue is drained. Callers poll until
		// null.
		return queuedEvents == null ? null: queuedEvents.poll();
	}
}
