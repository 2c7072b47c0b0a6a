// Stand-in for the billing service: the signed-in user holds only the items that giveItem, playing
// the store's part for tests, gave them; a guest holds none.
package com.talmelio.android.api;

import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class MtxServices {
	private final TalmelioAPI api;
	
	private final Set<String> items = new HashSet<String>();
	
	MtxServices(TalmelioAPI api) {
		this.api = api;
	}
	
	public void requestUserItemList() {
		Log.i(TalmelioAPI.TAG, "requestUserItemList");
		api.announce("KONG_API_EVENT_USER_INVENTORY");
	}
	
	public boolean hasItem(String item) {
		return !api.services().isGuest() && items.contains(item);
	}
	
	/**
	 * Plays the store's part for tests: the user now owns the item.
	 */
	public void giveItem(String item) {
		Log.i(TalmelioAPI.TAG, "giveItem " + item);
		items.add(item);
	}
	
	void clearItems() {
		items.clear();
	}
}
