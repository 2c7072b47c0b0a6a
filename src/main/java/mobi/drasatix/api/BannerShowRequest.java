package mobi.drasatix.api;

import java.util.List;

public class BannerShowRequest extends BaseRequest {
	public List<String> bannerIds;
}
