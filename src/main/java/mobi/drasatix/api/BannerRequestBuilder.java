/*
 * Builds the request objects sent to the ad server. Every builder creates its request subtype and
 * first fills the shared fields through prepareBaseRequest: site id, device id, client version
 * info, and both device info objects. After that it adds the fields of its own type. The
 * show-request overloads all end in the list form: a single id or BannerData is wrapped in a
 * one-element list, and a BannerData list is mapped to its guid values. Panel requests take the
 * site id from PanelParams rather than from Ads, and add the current display width.
 */
package mobi.drasatix.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.drasatix.PanelParams;
import mobi.drasatix.device.DeviceInfoBuilder;
import mobi.drasatix.utils.DeviceUtils;

public class BannerRequestBuilder {
	/**
	 * Device id and both device info objects are gathered anew on every call, so two requests
	 * built in sequence each carry their own snapshot.
	 */
	public static void prepareBaseRequest(final BaseRequest request, final String siteId, final Context context) {
		request.siteId = siteId;
		request.uid = DeviceUtils.getDeviceId(context);
		request.clientInfo = ClientInfo.build();
		request.deviceInfo = DeviceInfoBuilder.build(context);
		request.dynamicDeviceInfo = DeviceInfoBuilder.buildDynamic(context);
	}

	public static BannerRequest buildBasic(final String siteId, final Context context) {
		BannerRequest request = new BannerRequest();
		prepareBaseRequest(request, siteId, context);
		return request;
	}

	public static BannerShowRequest buildBannerShow(final String siteId, final Context context, final List<String> bannerIds) {
		BannerShowRequest request = new BannerShowRequest();
		prepareBaseRequest(request, siteId, context);
		// The caller's list is stored by reference, not copied, so later changes to it show up in
		// the request.
		request.bannerIds = bannerIds;
		return request;
	}

	public static BannerShowRequest buildBannerShow(final String siteId, final Context context, final String bannerId) {
		List<String> bannerIds = new ArrayList<String>();
		bannerIds.add(bannerId);
		return buildBannerShow(siteId, context, bannerIds);
	}

	/**
	 * Ids keep the order of the input list; duplicates are kept, and an empty list gives an empty
	 * id list.
	 */
	public static BannerShowRequest buildBannerShowFromData(final String siteId, final Context context, final List<BannerData> banners) {
		List<String> bannerIds = new ArrayList<String>();
		for (BannerData banner : banners)
			bannerIds.add(banner.guid);
		return buildBannerShow(siteId, context, bannerIds);
	}

	public static BannerShowRequest buildBannerShowFromData(final String siteId, final Context context, final BannerData banner) {
		List<String> bannerIds = new ArrayList<String>();
		bannerIds.add(banner.guid);
		return buildBannerShow(siteId, context, bannerIds);
	}

	public static BannerCloseRequest buildBannerClose(final String siteId, final Context context, final String bannerId, final String reason) {
		BannerCloseRequest request = new BannerCloseRequest();
		prepareBaseRequest(request, siteId, context);
		request.bannerId = bannerId;
		request.reason = reason;
		return request;
	}

	public static PanelRequest buildPanelRequest(final Context context, final PanelParams params) {
		PanelRequest request = new PanelRequest();
		prepareBaseRequest(request, params.siteId, context);
		request.width = DeviceUtils.getDisplayWidth(context);
		request.pageCount = params.pageCount;
		request.bannerCountPerpage = params.bannersPerPage;
		request.template = params.template;
		return request;
	}
}
