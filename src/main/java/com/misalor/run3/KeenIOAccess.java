/*
 * Sends analytics events through the AnalyticsServices client passed to init, with a shared map of
 * common properties attached to each one. Events take three forms: basic events carrying a single
 * placeholder property, sale events carrying amount and currency, and advanced events built up
 * across separate start, add and submit calls. Every route ends in submitEvent, which calls the
 * client, so init has to have run first.
 */
package com.misalor.run3;

import com.talmelio.android.api.AnalyticsServices;
import com.talmelio.android.api.CommonPropertiesEvaluator;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.haxe.extension.Extension;

/**
 * Handles all Keen IO calls.
 */
public class KeenIOAccess {
	private static final String TAG = "Run 3/Keen IO";
	
	private static AnalyticsServices analytics;
	
	/**
	 * Sent with every event.
	 */
	private static Map<String, Object> commonProperties;
	
	/**
	 * Used by the "start", "add", and "submit" advanced event commands.
	 */
	private static Map<String, Object> workingEvent;
	
	public static void init(final AnalyticsServices keenClient) {
		File keenDir = new File(Extension.mainContext.getCacheDir(), "keen");
		
		//Make sure Keen's cache directory exists.
		if(!keenDir.exists()) {
			keenDir.mkdir();
		}
		
		analytics = keenClient;
		
		ensureCommonPropertiesExists();
		// Adds the ab_test key with a null value, which setCommonProperty can later replace.
		commonProperties.put("ab_test", null);
		
		analytics.setCommonPropertiesEvaluator(
				new CommonPropertiesEvaluator() {
					// Returns the map itself, so values set after init show up on the events that
					// follow.
					public Map<String, Object> getCommonProperties() {
						return commonProperties;
					}
				}
		);
	}
	
	/**
	 * Called by init and by each setter, so setters can run before init, and their values stay in
	 * the same map that init then hands to the client.
	 */
	private static void ensureCommonPropertiesExists() {
		if(commonProperties == null) {
			commonProperties = new HashMap<String, Object>();
		}
	}
	
	public static void submitBasicEvent(String category) {
		//Upload immediately by default.
		submitBasicEvent(category, true);
	}
	
	public static void submitBasicEvent(String category,
			boolean uploadImmediately) {
		Map<String, Object> event = new HashMap<String, Object>();
		
		// Each basic event carries only this placeholder property.
		event.put("dummyData", "");
		
		submitEvent(category, event, uploadImmediately);
	}
	
	/**
	 * Only one advanced event can be open at a time; a second start before submitAdvancedEvent
	 * throws IllegalStateException.
	 */
	public static void startAdvancedEvent() {
		if(workingEvent == null) {
			workingEvent = new HashMap<String, Object>();
		} else {
			throw new IllegalStateException("An advanced event has " +
					"already been started.");
		}
	}
	
	public static void addToAdvancedEvent(String propertyName, String value) {
		if(workingEvent != null) {
			workingEvent.put(propertyName, value);
		} else {
			throw new IllegalStateException("There is no advanced event " +
					"to add to.");
		}
	}
	
	public static void addToAdvancedEvent(String propertyName, float value) {
		if(workingEvent != null) {
			workingEvent.put(propertyName, new Float(value));
		} else {
			throw new IllegalStateException("There is no advanced event " +
					"to add to.");
		}
	}
	
	public static void addToAdvancedEvent(String propertyName, int value) {
		if(workingEvent != null) {
			workingEvent.put(propertyName, new Integer(value));
		} else {
			throw new IllegalStateException("There is no advanced event " +
					"to add to.");
		}
	}
	
	/**
	 * Intended for translating booleans from Haxe.
	 */
	public static void addToAdvancedEventB(String propertyName, int booleanVal) {
		if(workingEvent != null) {
			// Only 1 becomes true; 0, 2 or -1 all become false.
			workingEvent.put(propertyName, new Boolean(booleanVal == 1));
		} else {
			throw new IllegalStateException("There is no advanced event " +
					"to add to.");
		}
	}
	
	public static void submitAdvancedEvent(String category) {
		if(workingEvent != null) {
			// The map is passed as it is and then dropped, so the next startAdvancedEvent makes a
			// new one; add or submit with no open event throws IllegalStateException.
			submitEvent(category, workingEvent, true);
			
			workingEvent = null;
		} else {
			throw new IllegalStateException("There is no advanced event " +
					"to submit.");
		}
	}
	
	public static void setCommonProperty(String propertyName, String value) {
		ensureCommonPropertiesExists();
		commonProperties.put(propertyName, value);
	}
	
	public static void setCommonProperty(String propertyName, float value) {
		ensureCommonPropertiesExists();
		commonProperties.put(propertyName, new Float(value));
	}
	
	public static void setCommonProperty(String propertyName, int value) {
		ensureCommonPropertiesExists();
		commonProperties.put(propertyName, new Integer(value));
	}
	
	public static void setCommonPropertyB(String propertyName, int booleanVal) {
		ensureCommonPropertiesExists();
		commonProperties.put(propertyName, new Boolean(booleanVal == 1));
	}
	
	public static void onSale(double price, String currency) {
		Map<String, Object> event = new HashMap<String, Object>();
		
		event.put("amount", price);
		event.put("currency", currency);
		
		submitEvent("sale", event, true);
	}
	
	/**
	 * Handles everything common to all Keen IO events.
	 */
	private static void submitEvent(String category,
			Map<String, Object> event, boolean uploadImmediately) {
		// analytics is null until init sets it.
		analytics.addEvent(category, event);
	}
}
