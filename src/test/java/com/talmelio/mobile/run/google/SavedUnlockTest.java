/*
 * Checks that a duplicator unlock saved in preferences is already in effect right after create,
 * before any sign-in, and that an inventory reply lacking the item turns off the running flag
 * while the saved preference stays true. The preference is committed on the built activity before
 * create so onCreate can read it.
 */
package com.talmelio.mobile.run.google;

import static com.misalor.run3.TalmelioAPIAccess.hasDuplicator;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import com.talmelio.android.api.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SavedUnlockTest {
	@Test
	public void savedUnlockHoldsFromLaunchAndMissingItemClearsOnlyTheRunningFlag() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class);
		SharedPreferences p = c.get().getPreferences(0);
		p.edit().putBoolean("duplicator_unlocked", true).commit();
		c.create();
		// Read before start, showing the saved value is applied during create.
		assertEquals(1, hasDuplicator());
		c.start().postCreate(null).resume();
		TalmelioAPI api = APIBootstrap.initializeNativeAPI(c.get(), 0, "", null);
		api.services().signIn("ann", 7, "tok", false);
		shadowOf(Looper.getMainLooper()).idle();
		// Signing in alone does not clear the saved unlock; only the inventory reply below does.
		assertEquals(1, hasDuplicator());
		// The service reports the inventory, which lacks the item.
		api.mtx().requestUserItemList();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, hasDuplicator());
		assertTrue(p.getBoolean("duplicator_unlocked", false));
	}
}
