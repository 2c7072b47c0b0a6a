package com.misalor.run3;

import static com.misalor.run3.KeenIOAccess.*;
import static java.util.Arrays.asList;
import static java.util.stream.Collectors.toList;
import static org.junit.Assert.*;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import java.util.List;
import java.util.Locale;
import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private static MainActivity launch(int... firstAndPrevDaysAgo) {
		ActivityController<MainActivity> c = buildActivity(MainActivity.class);
		SharedPreferences.Editor e = c.get().getPreferences(0).edit();
		String[] keys = {"first_launch", "prev_launch"};
		for (int i = 0; i < firstAndPrevDaysAgo.length; i++)
			e.putLong(keys[i], new LocalDate().minusDays(firstAndPrevDaysAgo[i]).toDateTimeAtStartOfDay().getMillis());
		e.commit();
		c.create().start().postCreate(null).resume();
		shadowOf(Looper.getMainLooper()).idle();
		return c.get();
	}

	private static List<String> logs(String tag, String prefix) {
		return ShadowLog.getLogsForTag(tag).stream().map(i -> i.msg).filter(m -> m.startsWith(prefix)).collect(toList());
	}

	private static List<String> retentionEvents(int... firstAndPrevDaysAgo) {
		ShadowLog.clear();
		launch(firstAndPrevDaysAgo);
		return logs("AdXConnect", "event");
	}

	private static void fails(ThrowingRunnable... calls) {
		for (ThrowingRunnable c : calls) assertThrows(IllegalStateException.class, c);
	}

	private static void has(String msg, String... parts) {
		for (String p : parts) assertTrue(msg, msg.contains(p));
	}

	@Test
	public void launchSavesTimesTellsAdXFirstRunAndStartsServices() {
		MainActivity a = launch();
		SharedPreferences p = a.getPreferences(0);
		long first = p.getLong("first_launch", -1);
		assertEquals(first, p.getLong("prev_launch", 0));
		assertEquals(AudioManager.STREAM_MUSIC, a.getVolumeControlStream());
		assertEquals(asList("initializeSdk"), logs("AppLovin", ""));
		assertEquals(1, TalmelioAPIAccess.isConnected());
		launch();
		assertEquals(asList("launch update=false logLevel=0", "launch update=true logLevel=0"), logs("AdXConnect", ""));
		assertEquals(first, p.getLong("first_launch", 0));
	}

	@Test
	public void retentionEventOnlyOnExactDaysAndNotOnFirstOrSameDayLaunch() {
		assertEquals(asList(), retentionEvents());
		for (int d : new int[] {1, 3, 7, 14, 30})
			assertEquals(asList("event day" + d + " data= currency="), retentionEvents(d, 1));
		for (int d : new int[] {2, 4, 31}) assertEquals(asList(), retentionEvents(d, 1));
		assertEquals(asList(), retentionEvents(3, 0));
	}

	@Test
	public void analyticsSendsBasicAdvancedAndSaleEventsWithCommonProperties() {
		launch();
		setCommonProperty("level", 4);
		submitBasicEvent("jump");
		startAdvancedEvent();
		addToAdvancedEvent("name", "ann");
		addToAdvancedEvent("time", 1.5f);
		addToAdvancedEvent("coins", 3);
		addToAdvancedEventB("won", 1);
		submitAdvancedEvent("run");
		onSale(0.99, "USD");
		List<String> l = logs("TalmelioAPI", "event");
		assertEquals(3, l.size());
		has(l.get(0), "event jump {", "dummyData=", "level=4");
		has(l.get(1), "event run {", "name=ann", "time=1.5", "coins=3", "won=true", "level=4");
		has(l.get(2), "event sale {", "amount=0.99", "currency=USD", "level=4");
	}

	@Test
	public void advancedEventMisuseThrowsAndSendsNothing() {
		launch();
		fails(() -> addToAdvancedEvent("a", "x"), () -> addToAdvancedEvent("a", 1f), () -> addToAdvancedEvent("a", 1),
				() -> addToAdvancedEventB("a", 1), () -> submitAdvancedEvent("run"));
		startAdvancedEvent();
		fails(KeenIOAccess::startAdvancedEvent);
		assertEquals(asList(), logs("TalmelioAPI", "event"));
		submitAdvancedEvent("run");
		assertEquals(1, logs("TalmelioAPI", "event run").size());
	}

	@Test
	public void adXEventsGoToAdXAndBasicOnesAreMirroredToAnalytics() {
		launch();
		ShadowLog.clear();
		AdXAccess.onLaunch();
		AdXAccess.submitBasicEvent("jump");
		AdXAccess.submitAdXOnlyEvent("bonus");
		Locale.setDefault(Locale.GERMANY);
		AdXAccess.onSale(1.5, "USD");
		Locale.setDefault(Locale.US);
		assertEquals(asList("event launch data= currency=", "event jump data= currency=",
				"event bonus data= currency=", "event sale data=1.50 currency=USD"), logs("AdXConnect", ""));
		assertEquals(asList("launch", "jump", "sale"),
				logs("TalmelioAPI", "event").stream().map(m -> m.split(" ")[1]).collect(toList()));
	}
}
