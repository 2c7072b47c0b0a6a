/*
 * Checks that opening the window before the activity resumes is dropped rather than replayed
 * later, because the count after resume is one, not two, and that once ready a call opens it at
 * once.
 */
package com.talmelio.mobile.run.google;

import static com.misalor.run3.TalmelioAPIAccess.openTalmelioWindow;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TalmelioWindowTest {
	/**
	 * Counts log lines under the tag that equal openTalmelioWindow exactly.
	 */
	private static long opened() {
		return ShadowLog.getLogsForTag("TalmelioAPI").stream().filter(i -> i.msg.equals("openTalmelioWindow")).count();
	}

	@Test
	public void talmelioWindowOpensOnlyOnceReady() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).create().start().postCreate(null);
		openTalmelioWindow();
		assertEquals(0, opened());
		c.resume();
		shadowOf(Looper.getMainLooper()).idle();
		openTalmelioWindow();
		assertEquals(1, opened());
	}
}
