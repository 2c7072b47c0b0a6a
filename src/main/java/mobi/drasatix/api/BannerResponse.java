package mobi.drasatix.api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BannerResponse {
	public List<BannerData> banners = new ArrayList<BannerData>();
	/**
	 * Stays null unless the response object carries "configUpdates".
	 */
	public JSONObject bootstrapConfigUpdates;
}
