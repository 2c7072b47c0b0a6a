package mobi.drasatix.api;

import org.json.JSONObject;

/**
 * One banner as Serialization.parseBannerResponse reads it.
 */
public class BannerData {
	public int id;
	public String status;
	public int campaignId;
	public String guid;
	public int imageWidth;
	public int imageHeight;
	public String image;
	public String title;
	public String url;
	public String html;
	public boolean openUrlsFromHtml;
	public String description;
	public String buttonOkText;
	public String buttonCancelText;
	public String sdk;
	public JSONObject sdkOptions;
	public int showBannerMaxTimes;
	public boolean blockBannerIfClicked;
	public long resetTimeForClickedBanner;
	public long resetTimeForShowedBanner;
}
