/*
 * Turns server JSON text into response objects. parseBannerResponse accepts either an object that
 * holds a banners array, with an optional configUpdates object kept as raw JSON, or a bare array
 * of banners. Each element becomes a BannerData, and missing keys are left at the opt defaults.
 * parsePanelResponse reads an optional panels array, where each panel has html and a list of
 * banner id strings. Both methods log and return null when the text or an element cannot be
 * parsed.
 */
package mobi.drasatix.api;

import mobi.drasatix.log.AdsLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Serialization {
	public static BannerResponse parseBannerResponse(final String s) {
		try {
			BannerResponse response = new BannerResponse();
			JSONArray arr = null;
			// Response is either an object with a "banners" array or a bare array
			try {
				JSONObject json = new JSONObject(s);
				arr = json.getJSONArray("banners");
				JSONObject updatesJson = json.optJSONObject("configUpdates");
				if (updatesJson != null)
					response.bootstrapConfigUpdates = updatesJson;
			} catch (JSONException e) {
			}
			if (arr == null)
				arr = new JSONArray(s);
			for (int i = 0; i < arr.length(); i++) {
				JSONObject jsonBanner = arr.getJSONObject(i);
				BannerData banner = new BannerData();
				banner.id = jsonBanner.optInt("id");
				banner.status = jsonBanner.optString("status");
				banner.campaignId = jsonBanner.optInt("campaignId");
				banner.guid = jsonBanner.optString("guid");
				banner.imageWidth = jsonBanner.optInt("imageWidth");
				banner.imageHeight = jsonBanner.optInt("imageHeight");
				// optString gives "" for a missing key and the text "null" for a JSON null. This
				// check and the matching ones below turn that text, in any letter case, into Java
				// null, while an empty string is kept.
				banner.image = jsonBanner.optString("image");
				if (banner.image != null && banner.image.equalsIgnoreCase("null"))
					banner.image = null;
				banner.title = jsonBanner.optString("title");
				if (banner.title != null && banner.title.equalsIgnoreCase("null"))
					banner.title = null;
				banner.url = jsonBanner.optString("url");
				if (banner.url != null && banner.url.equalsIgnoreCase("null"))
					banner.url = null;
				banner.html = jsonBanner.optString("html");
				if (banner.html != null && banner.html.equalsIgnoreCase("null"))
					banner.html = null;
				// optBoolean already yields false for a missing key; blockBannerIfClicked below
				// relies on that implicit default.
				banner.openUrlsFromHtml = jsonBanner.optBoolean("openUrlsFromHtml", false);
				banner.description = jsonBanner.optString("description");
				if (banner.description != null && banner.description.equalsIgnoreCase("null"))
					banner.description = null;
				banner.buttonOkText = jsonBanner.optString("buttonOkText");
				if (banner.buttonOkText != null && banner.buttonOkText.equalsIgnoreCase("null"))
					banner.buttonOkText = null;
				banner.buttonCancelText = jsonBanner.optString("buttonCancelText");
				if (banner.buttonCancelText != null && banner.buttonCancelText.equalsIgnoreCase("null"))
					banner.buttonCancelText = null;
				banner.sdk = jsonBanner.optString("sdk");
				if (banner.sdk != null && banner.sdk.equalsIgnoreCase("null"))
					banner.sdk = null;
				// The field is set only when the key exists; a value that is not an object still
				// leaves it null through optJSONObject.
				if (jsonBanner.has("sdkOptions")) {
					banner.sdkOptions = jsonBanner.optJSONObject("sdkOptions");
				}
				// Missing or non-numeric counts and reset times come out as 0.
				banner.showBannerMaxTimes = jsonBanner.optInt("showBannerMaxTimes");
				banner.blockBannerIfClicked = jsonBanner.optBoolean("blockBannerIfClicked");
				banner.resetTimeForClickedBanner = jsonBanner.optLong("resetTimeForClickedBanner");
				banner.resetTimeForShowedBanner = jsonBanner.optLong("resetTimeForShowedBanner");
				response.banners.add(banner);
			}
			return response;
		} catch (JSONException e) {
			AdsLog.printStackTrace(e);
			return null;
		}
	}

	public static PanelResponse parsePanelResponse(final String s) {
		try {
			PanelResponse response = new PanelResponse();
			JSONObject json = new JSONObject(s);
			// A missing panels array gives an empty response rather than null, unlike the banner
			// parser.
			JSONArray arr = json.optJSONArray("panels");
			if (arr != null)
				for (int i = 0; i < arr.length(); i++) {
					JSONObject jsonPanel = arr.getJSONObject(i);
					PanelData panel = new PanelData();
					panel.html = jsonPanel.optString("html");
					// A panel without a banners array keeps an empty id list.
					JSONArray ids = jsonPanel.optJSONArray("banners");
					if (ids != null)
						for (int j = 0; j < ids.length(); j++)
							panel.bannerIds.add(ids.getString(j));
					response.panels.add(panel);
				}
			return response;
		} catch (JSONException e) {
			AdsLog.printStackTrace(e);
			return null;
		}
	}
}
