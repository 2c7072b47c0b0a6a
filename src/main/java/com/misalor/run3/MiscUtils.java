package com.misalor.run3;

import java.util.UUID;

/**
 * Functionality that otherwise wouldn't be accessible from Haxe.
 */
public class MiscUtils {
	/**
	 * errorCode reaches only System.exit, which is called after killProcess has been asked to end
	 * this process.
	 */
	public static void killProcess(int errorCode) {
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(errorCode);
	}
	
	/**
	 * Generates a UUID (universally unique identifier).
	 */
	public static String generateUUID() {
		// A random UUID as a 36-character hyphenated string.
		return UUID.randomUUID().toString();
	}
}
