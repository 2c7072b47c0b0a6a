/*
 * Drives the main activity through its lifecycle and checks what it hands to the engine and to the
 * ad and analytics libraries, read back through the event queue and through log lines captured by
 * ShadowLog. Each test launches through launch(), which may seed the stored first and previous
 * launch times before create so the activity reads them. idle() runs posted main-looper work, and
 * events() drains the queue so later assertions see only new events.
 */
package com.talmelio.mobile.run.google;

import static android.content.Context.*;
import static android.media.AudioManager.STREAM_MUSIC;
import static android.os.Looper.getMainLooper;
import static com.misalor.run3.JNIEventDispatcher.getNextQueuedEvent;
import static com.misalor.run3.TalmelioAPIAccess.hasDuplicator;
import static java.util.Arrays.asList;
import static java.util.stream.Collectors.toList;
import static org.junit.Assert.*;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.provider.Settings;
import com.misalor.run3.*;
import com.talmelio.android.api.*;
import java.util.*;
import org.haxe.extension.Extension;
import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	/**
	 * Set by each launch(); api() and setMusicVolume() use the activity it built, so they must
	 * follow a launch.
	 */
	private ActivityController<MainActivity> app;

	/**
	 * Takes either no arguments or exactly two, first launch then previous launch in epoch
	 * milliseconds; a single argument would throw at firstAndPrev[1]. The preferences come from
	 * the built but not yet created activity, so seeded values are committed before onCreate reads
	 * them.
	 */
	private SharedPreferences launch(long... firstAndPrev) {
		app = buildActivity(MainActivity.class);
		SharedPreferences p = app.get().getPreferences(0);
		if (firstAndPrev.length > 0) p.edit().putLong("first_launch", firstAndPrev[0]).putLong("prev_launch", firstAndPrev[1]).commit();
		app.create().start().postCreate(null).resume();
		idle();
		return p;
	}

	private static void idle() { shadowOf(getMainLooper()).idle(); }

	private static List<String> events() {
		List<String> l = new ArrayList<>();
		// Stops at the first null, which the queue returns once it is empty.
		for (String e; (e = getNextQueuedEvent()) != null; ) l.add(e);
		return l;
	}

	/**
	 * Messages logged under the tag that start with prefix, oldest first; an empty prefix keeps
	 * every message.
	 */
	private static List<String> logs(String tag, String prefix) {
		return ShadowLog.getLogsForTag(tag).stream().map(i -> i.msg).filter(m -> m.startsWith(prefix)).collect(toList());
	}

	private TalmelioAPI api() { return APIBootstrap.initializeNativeAPI(app.get(), 0, "", null); }

	// Android's part: the music volume setting changes and its observers are told.
	private void setMusicVolume(int v) {
		((AudioManager) app.get().getSystemService(AUDIO_SERVICE)).setStreamVolume(STREAM_MUSIC, v, 0);
		// The change is announced on the music volume settings URI so observers registered for it
		// run, and the idle delivers that work.
		app.get().getContentResolver().notifyChange(Settings.System.getUriFor("volume_music"), null);
		idle();
	}

	@Test
	public void launchSavesTimesTellsAdXFirstRunAndStartsServices() {
		SharedPreferences p = launch();
		long first = p.getLong("first_launch", -1);
		// On a first launch both stored times hold the same value.
		assertEquals(first, p.getLong("prev_launch", 0));
		assertEquals(STREAM_MUSIC, app.get().getVolumeControlStream());
		assertEquals(asList("initializeSdk"), logs("AppLovin", ""));
		assertEquals(1, TalmelioAPIAccess.isConnected());
		KeenIOAccess.submitBasicEvent("tap");
		assertEquals(asList("event tap {dummyData=, ab_test=null}"), logs("TalmelioAPI", "event"));
		launch();
		// Only the second launch reports update=true, and first_launch keeps the value from the
		// first one.
		assertEquals(asList("launch update=false logLevel=0", "launch update=true logLevel=0"), logs("AdXConnect", ""));
		assertEquals(first, p.getLong("first_launch", 0));
	}

	@Test
	public void startSendsRetentionDayToAdXOnly() {
		LocalDate today = new LocalDate();
		// First launch three days ago and previous launch yesterday, both at start of day, make
		// this start report day3.
		launch(today.minusDays(3).toDateTimeAtStartOfDay().getMillis(), today.minusDays(1).toDateTimeAtStartOfDay().getMillis());
		assertEquals(asList("event day3 data= currency="), logs("AdXConnect", "event"));
		// The retention day goes to AdX only; nothing event-like is logged under the analytics
		// tag.
		assertEquals(asList(), logs("TalmelioAPI", "event"));
	}

	@Test
	public void pauseAndResumeAreHandedOutInOrderThenNull() {
		launch();
		events();
		app.pause().resume();
		idle();
		assertEquals(asList("pause", "resume"), events());
	}

	@Test
	public void musicVolumeChangeQueuesOneEventOnlyWhileResumed() {
		launch();
		events();
		// One above the current level so the first set is a real change; the second set repeats
		// the same value and must not queue a second event.
		int v = VolumeListener.getVolume() + 1;
		setMusicVolume(v);
		setMusicVolume(v);
		assertEquals(v, VolumeListener.getVolume());
		assertEquals(asList("volumeChange"), events());
		app.pause();
		events();
		// While paused, a volume change queues nothing.
		setMusicVolume(v + 1);
		assertEquals(asList(), events());
	}

	@Test
	public void duplicatorUnlocksOnlyWhenTheInventoryHoldsIt() {
		SharedPreferences p = launch();
		api().services().signIn("ann", 7, "tok", false);
		idle();
		assertEquals(0, hasDuplicator());
		// Giving the item does not unlock by itself; the purchase is only checked again on a later
		// resume.
		api().mtx().giveItem("duplicator-promo");
		app.pause().resume(); // the resume checks the purchase again
		idle();
		assertEquals(1, hasDuplicator());
		assertTrue(p.getBoolean("duplicator_unlocked", false));
	}

	@Test
	public void switchToGuestClearsTheUnlock() {
		SharedPreferences p = launch();
		api().services().signIn("ann", 7, "tok", false);
		api().mtx().giveItem("duplicator-promo");
		idle();
		assertEquals(1, hasDuplicator());
		api().services().signOut();
		idle();
		// Signing out clears both the running flag and the stored preference; reading with default
		// true shows the key now holds false.
		assertEquals(0, hasDuplicator());
		assertFalse(p.getBoolean("duplicator_unlocked", true));
	}

	@Test
	public void showAdQueuesDisplayedAndHiddenOrFailed() {
		launch();
		events();
		AppLovinAccess.showAd();
		// showAd queues its events without any idle, so they can be read straight away.
		assertEquals(asList("adDisplayed", "adHidden"), events());
		// An activity that AppLovin was never initialized for: the load fails.
		Extension.mainActivity = buildActivity(Activity.class).get();
		AppLovinAccess.showAd();
		assertEquals(asList("adFailed"), events());
	}

	@Test
	@Config(qualifiers = "xxhdpi")
	public void deviceQueriesReportLockScreenAndDensity() {
		launch();
		assertEquals(0, MainActivity.lockScreenActive());
		// The keyguard shadow's restricted input mode is what lockScreenActive reports as 1.
		shadowOf((KeyguardManager) app.get().getSystemService(KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
		assertEquals(1, MainActivity.lockScreenActive());
		// The xxhdpi qualifier gives a density of 480 dpi.
		assertEquals(480, MainActivity.pixelDensity());
	}

	@Test
	public void generateUUIDGivesDistinct36CharIds() {
		String a = MiscUtils.generateUUID();
		// 36 characters is the standard UUID text form: 32 hex digits and four hyphens.
		assertEquals(36, a.length());
		assertNotEquals(a, MiscUtils.generateUUID());
	}
}
