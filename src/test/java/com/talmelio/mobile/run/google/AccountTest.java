/*
 * Checks, under Robolectric, that resuming the main activity makes the account bridge report ready
 * with guest details, and that a later sign-in queues a user-changed event and exposes the new
 * user's name, id and token. The main looper is idled after each step because these results arrive
 * as posted work.
 */
package com.talmelio.mobile.run.google;

import static com.misalor.run3.JNIEventDispatcher.getNextQueuedEvent;
import static com.misalor.run3.TalmelioAPIAccess.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.talmelio.android.api.APIBootstrap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	@Test
	public void readyIsPassedOnAndSignedInUserDetailsComeThrough() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).create().start().postCreate(null);
		// Before resume the bridge reports not ready (0); readiness comes from the resume, not
		// from create or start.
		assertEquals(0, isReady());
		c.resume();
		shadowOf(Looper.getMainLooper()).idle();
		// The resume itself is queued ahead of the ready event, so they are read in that order.
		assertEquals(asList(1, "resume", "KONG_API_EVENT_READY"), asList(isReady(), getNextQueuedEvent(), getNextQueuedEvent()));
		assertEquals(asList("Guest", 0L, "Guest_Game_Auth_Token", 1, 1, 0),
				asList(getGuestUsername(), getGuestUserId(), getGuestGameAuthToken(), isGuest(), isConnected(), hasKongPlus()));
		// The bootstrap call is used only to reach the services object for this activity; signing
		// in with the last argument true is followed by hasKongPlus returning 1.
		APIBootstrap.initializeNativeAPI(c.get(), 0, "", null).services().signIn("ann", 7, "tok", true);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(asList("KONG_API_EVENT_USER_CHANGED", "ann", 7L, "tok", 0, 1, 1),
				asList(getNextQueuedEvent(), getUsername(), getUserId(), getGameAuthToken(), isGuest(), isConnected(), hasKongPlus()));
	}
}
