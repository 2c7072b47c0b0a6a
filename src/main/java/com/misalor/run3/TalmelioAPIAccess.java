package com.misalor.run3;

import android.content.SharedPreferences;

import com.talmelio.android.api.APIBootstrap;
import com.talmelio.android.api.TalmelioAPI;
import com.talmelio.android.api.TalmelioEventListener;

import java.util.HashMap;
import java.util.Map;

import org.haxe.extension.Extension;

/**
 * Handles all Talmelio API calls.
 */
public class TalmelioAPIAccess {
	private static TalmelioAPI api;
	
	private static final String DUPLICATOR_UNLOCKED = "duplicator_unlocked";
	
	private static SharedPreferences preferences;
	
	/**
	 * Stats submitted before the API is ready.
	 */
	private static Map<String, Long> queuedStats;
	
	/**
	 * ready becomes true only on KONG_API_EVENT_READY and never resets. duplicator starts from the
	 * saved flag.
	 */
	private static boolean ready = false, duplicator = false;
	
	public static void init(SharedPreferences pref,
			final long gameID, final String apiKey) {
		preferences = pref;
		
		// Only the first call creates the API, listener and stat queue. Later calls just replace
		// the preferences.
		if(api == null) {
			// The saved unlock applies before the API reports ready.
			duplicator = pref.getBoolean(DUPLICATOR_UNLOCKED, false);
			queuedStats = new HashMap<String, Long>();
			
			//Initialize the TalmelioAPI.
			Map<String, Object> options = new HashMap<String, Object>();
			
			options.put("KONG_OPTION_PROJECT_ID", KeenIOData.PROJECT_ID);
			options.put("KONG_OPTION_WRITE_KEY", KeenIOData.WRITE_KEY);
			
			api = APIBootstrap.initializeNativeAPI(Extension.mainContext,
					gameID, apiKey, options);
			
			//Set up the TalmelioEventListener.
			api.addEventListener(new TalmelioEventListener() {
				public void onEvent(String event) {
					if(event.equals("KONG_API_EVENT_READY")) {
						// ready must be set first, since checkForDuplicator does nothing while it
						// is false. Queued stats are flushed after the check.
						ready = true;
						checkForDuplicator();
						submitQueuedStats();
					} else if(event.equals("KONG_API_EVENT_USER_CHANGED")) {
						// Switching to a guest clears the unlock in memory and in preferences.
						if(api.services().isGuest()) {
							duplicator = false;
							preferences.edit().putBoolean(DUPLICATOR_UNLOCKED,
									false).apply();
						} else {
							checkForDuplicator();
						}
					} else if(event.equals("KONG_API_EVENT_USER_INVENTORY")) {
						// A missing item clears only the in-memory flag. A saved true stays until
						// a guest switch.
						duplicator = api.mtx().hasItem("duplicator-promo");
						
						if(duplicator) {
							preferences.edit().putBoolean(DUPLICATOR_UNLOCKED,
									true).apply();
						}
					}
					
					
					// Every event, handled or not, is forwarded to Haxe after local state is
					// updated, so hasDuplicator already reflects it.
					JNIEventDispatcher.dispatchEvent(event);
				}
			});
			
			KeenIOAccess.init(api.analytics());
		}
	}
	
	public static void checkForDuplicator() {
		// Requests the item list only when ready, not yet unlocked and signed in. The answer
		// arrives as KONG_API_EVENT_USER_INVENTORY.
		if(ready && !duplicator && !api.services().isGuest()) {
			api.mtx().requestUserItemList();
		}
	}
	
	public static int isReady() {
		return ready ? 1 : 0;
	}
	
	public static String getGuestUsername() {
		return "Guest";
	}
	
	public static long getGuestUserId() {
		return 0;
	}
	
	public static String getGuestGameAuthToken() {
		return "Guest_Game_Auth_Token";
	}
	
	public static String getUsername() {
		// This and the other api.services() getters throw NullPointerException before init creates
		// api.
		return api.services().getUsername();
	}
	
	public static long getUserId() {
		return api.services().getUserId();
	}
	
	/**
	 * The result is translated to an int with true => 1 and false => 0.
	 */
	public static int isGuest() {
		return api.services().isGuest() ? 1 : 0;
	}
	
	/**
	 * @return 1 if true and 0 if false.
	 */
	public static int isConnected() {
		return api.services().isConnected() ? 1 : 0;
	}
	
	public static String getGameAuthToken() {
		return api.services().getGameAuthToken();
	}
	
	public static int hasDuplicator() {
		return duplicator ? 1 : 0;
	}
	
	public static int hasKongPlus() {
		return api.services().hasKongPlus() ? 1 : 0;
	}
	
	/**
	 * If the API is already set up, submits the stat immediately. Otherwise,
	 * queues the stat in preparation for an API call.
	 * 
	 * @param stat The name (<b>not</b> the numeric ID) of the stat to update.
	 * @param value The new value of the stat.
	 */
	public static void submit(String stat, long value) {
		if(ready) {
			api.stats().submit(stat, value);
		} else {
			//Save it for later.
			queuedStats.put(stat, new Long(value));
		}
	}
	
	//Attempts to complete all pending stat updates.
	private static void submitQueuedStats() {
		for(Map.Entry<String, Long> stat:queuedStats.entrySet()) {
			api.stats().submit(stat.getKey(), stat.getValue());
		}
		
		// Cleared after the loop so the map is not changed while being iterated.
		queuedStats.clear();
	}
	
	public static void openTalmelioWindow() {
		// Does nothing before ready.
		if(ready) {
			api.mobile().openTalmelioWindow(Extension.mainContext);
		}
	}
}
