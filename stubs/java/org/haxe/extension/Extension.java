// Stand-in for the game engine's extension base: where extensions find the running activity.
package org.haxe.extension;

import android.app.Activity;
import android.content.Context;

public class Extension {
	public static Activity mainActivity;
	public static Context mainContext;
}
