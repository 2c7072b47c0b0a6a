// Stand-in for the account service's event listener: receives the service's event names.
package com.talmelio.android.api;

public interface TalmelioEventListener {
	void onEvent(String event);
}
