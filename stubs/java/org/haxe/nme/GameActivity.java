// Stand-in for the game engine's activity: an Activity that, once created, hands itself to the
// engine's extensions through Extension.
package org.haxe.nme;

import android.app.Activity;
import android.os.Bundle;

import org.haxe.extension.Extension;

public class GameActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Extension.mainActivity = this;
		Extension.mainContext = this;
	}
}
