package com.misalor.run3;

import android.util.Log;

import com.AdX.tag.AdXConnect;

import java.util.Locale;

import org.haxe.extension.Extension;

public class AdXAccess {
	private static final String TAG = "Run 3/Ad-X";
	
	/**
	 * Which days to send retention events on.
	 */
	private static final int[] retentionEventDays = {1, 3, 7, 14, 30};
	
	public static void init(boolean firstRun, int logLevel) {
		// firstRun comes from APIManager and is true only when no previous launch time was saved.
		AdXConnect.getAdXConnectInstance(Extension.mainContext, !firstRun,
				logLevel);
	}
	
	public static void onLaunch() {
		submitBasicEvent("launch");
	}
	
	/**
	 * Submits an Ad-X event and mirrors it to Keen IO.
	 */
	public static void submitBasicEvent(String event) {
		Log.i(TAG, "Basic event: " + event);
		
		// The two empty strings are the extra fields that onSale fills with price and currency.
		AdXConnect.getAdXConnectEventInstance(Extension.mainContext, event,
				"", "");
		
		KeenIOAccess.submitBasicEvent(event);
	}
	
	/**
	 * Submits an Ad-X event but does not mirror it to Keen IO. Use this for
	 * events that have unique names, e.g. "day3".
	 */
	public static void submitAdXOnlyEvent(String event) {
		Log.i(TAG, "AdX-only basic event: " + event);
		
		AdXConnect.getAdXConnectEventInstance(Extension.mainContext, event,
				"", "");
	}
	
	public static void onRetentionEvent(int daysBetween) {
		// Only exact day counts send an event, so days 2 or 31 send nothing. At most one event is
		// sent per call.
		for(int i:retentionEventDays) {
			if(daysBetween == i) {
				submitAdXOnlyEvent("day" + i);
				return;
			}
		}
	}
	
	/**
	 * Should be submitted whenever players make a purchase.
	 * @param price The price of the purchase.
	 * @param currency The currency the price is given in.
	 */
	public static void onSale(double price, String currency) {
		Log.i(TAG, "Sale: " + price + " " + currency);
		
		// Formats the price with two decimals and a point whatever the device's locale, e.g. 1.5
		// becomes "1.50".
		AdXConnect.getAdXConnectEventInstance(Extension.mainContext, "sale",
				String.format(Locale.US, "%.2f", price), currency);
		
		KeenIOAccess.onSale(price, currency);
	}
}
