package com.misalor.run3;

/**
 * Contains keys and other private data.
 */
public class KeenIOData {
	public static final String PROJECT_NAME = "live_run_mobile";
	
	/**
	 * TalmelioAPIAccess passes PROJECT_ID and WRITE_KEY to the Talmelio API as options.
	 */
	public static final String PROJECT_ID = "YOUR_KEEN_PROJECT_ID";
	
	public static final String WRITE_KEY = "YOUR_KEEN_WRITE_KEY";
}
