/*
 * Runs the whole app start once and prints what it produced instead of asserting. The activity is
 * resumed, the test waits for the push sender request, then for the registration intent started as
 * a service, and hands it to AdsPushService itself. After the store request it calls the
 * engine-facing static methods, submits a stat, pauses, and prints the queued events and every
 * request the server recorded.
 */
package com.talmelio.mobile.run.google;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import adserver.StubAdServer;

import com.misalor.run3.JNIEventDispatcher;
import com.misalor.run3.MiscUtils;
import com.misalor.run3.TalmelioAPIAccess;
import com.misalor.run3.VolumeListener;

import mobi.drasatix.push.AdsPushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as Android does, then plays the game engine's part (its JNI calls) and the ad
 * server's part (the stub server where the manifest points), printing what came back.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        // Port 8731 is where the manifest points the app; the second argument is the sender id the
        // server hands out.
        StubAdServer server = StubAdServer.start(8731, "run3-sender");
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class)
                .create().start().postCreate(null).resume();

        // Android's part for push: the registration that GCM delivers runs in the app's service.
        while (server.await("/v2/gcm/sender", 10) == null) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent registration = null;
        while (registration == null) {
            shadowOf(Looper.getMainLooper()).idle();
            // The registration arrives as a started service intent, which can only show up after
            // the sender request above.
            registration = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        // The started service does not run by itself here, so it is built with the intent and its
        // handler called directly.
        Robolectric.buildService(AdsPushService.class, registration).create().get().onHandleIntent(registration);
        // Waits longer for the store request that follows the registration; its result is not
        // checked.
        server.await("/v2/gcm/store", 5000);

        // The engine's part.
        System.out.println("isReady=" + TalmelioAPIAccess.isReady() + " isGuest=" + TalmelioAPIAccess.isGuest()
                + " username=" + TalmelioAPIAccess.getUsername() + " hasDuplicator=" + TalmelioAPIAccess.hasDuplicator());
        System.out.println("volume=" + VolumeListener.getVolume() + " pixelDensity=" + MainActivity.pixelDensity()
                + " lockScreenActive=" + MainActivity.lockScreenActive() + " uuid=" + MiscUtils.generateUUID());
        TalmelioAPIAccess.submit("distance", 1200);
        // Pausing adds a pause event to the queue before it is drained below.
        app.pause();
        // Drains until the queue returns null.
        for (String event = JNIEventDispatcher.getNextQueuedEvent(); event != null; event = JNIEventDispatcher.getNextQueuedEvent()) {
            System.out.println("event: " + event);
        }
        for (StubAdServer.Received received : server.received()) {
            System.out.println("ad server received: " + received);
        }
        // Stopping the server frees port 8731.
        server.stop();
    }
}
