/*
 * Checks that stats submitted before the activity resumes are held back, that for a repeated name
 * only the last value goes out once ready, and that after that each submit is logged at once.
 */
package com.talmelio.mobile.run.google;

import static com.misalor.run3.TalmelioAPIAccess.submit;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StatsTest {
	/**
	 * A set of stat lines logged so far, so neither order nor duplicates affect the comparison.
	 */
	private static Set<String> sent() {
		Set<String> s = new HashSet<>();
		for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("TalmelioAPI")) if (i.msg.startsWith("stat")) s.add(i.msg);
		return s;
	}

	@Test
	public void statsBeforeReadyWaitForReadyThenGoAtOnce() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).create().start().postCreate(null);
		submit("distance", 42);
		submit("distance", 50);
		submit("coins", 3);
		assertEquals(Set.of(), sent());
		c.resume();
		shadowOf(Looper.getMainLooper()).idle();
		// distance=42 is absent: the later value 50 replaced it while waiting.
		assertEquals(Set.of("stat submit distance=50", "stat submit coins=3"), sent());
		// Clears the captured log so only the next submit is seen.
		ShadowLog.clear();
		submit("coins", 4);
		assertEquals(Set.of("stat submit coins=4"), sent());
	}
}
