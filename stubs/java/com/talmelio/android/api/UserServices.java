// Stand-in for the account service's user part: a guest until signIn, which plays the service's
// part for tests and the start example.
package com.talmelio.android.api;

import android.util.Log;

public class UserServices {
	private static final String GUEST_USERNAME = "Guest",
			GUEST_GAME_AUTH_TOKEN = "Guest_Game_Auth_Token";
	
	private final TalmelioAPI api;
	
	private String username = GUEST_USERNAME;
	private long userId = 0;
	private String gameAuthToken = GUEST_GAME_AUTH_TOKEN;
	private boolean guest = true, kongPlus = false, connected = false;
	
	UserServices(TalmelioAPI api) {
		this.api = api;
	}
	
	public String getUsername() {
		return username;
	}
	
	public long getUserId() {
		return userId;
	}
	
	public boolean isGuest() {
		return guest;
	}
	
	/**
	 * True once the service has come up (announced ready).
	 */
	public boolean isConnected() {
		return connected;
	}
	
	public String getGameAuthToken() {
		return gameAuthToken;
	}
	
	public boolean hasKongPlus() {
		return kongPlus;
	}
	
	void connect() {
		connected = true;
	}
	
	/**
	 * Plays the service's part for tests and the start example: a user signs in.
	 */
	public void signIn(String username, long userId, String gameAuthToken,
			boolean kongPlus) {
		Log.i(TalmelioAPI.TAG, "signIn username=" + username + " userId="
				+ userId + " kongPlus=" + kongPlus);
		
		this.username = username;
		this.userId = userId;
		this.gameAuthToken = gameAuthToken;
		this.kongPlus = kongPlus;
		guest = false;
		
		api.announce("KONG_API_EVENT_USER_CHANGED");
	}
	
	/**
	 * Plays the service's part for tests and the start example: the user signs out, becoming a
	 * guest who holds no items.
	 */
	public void signOut() {
		Log.i(TalmelioAPI.TAG, "signOut");
		
		username = GUEST_USERNAME;
		userId = 0;
		gameAuthToken = GUEST_GAME_AUTH_TOKEN;
		kongPlus = false;
		guest = true;
		api.mtx().clearItems();
		
		api.announce("KONG_API_EVENT_USER_CHANGED");
	}
}
