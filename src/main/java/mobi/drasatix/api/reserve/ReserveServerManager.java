package mobi.drasatix.api.reserve;

import android.content.Context;

/**
 * Held by Ads and handed to every ServerApi. Requests go to the configured server only.
 */
public class ReserveServerManager {
	public ReserveServerManager(final Context context) {
	}
}
