package mobi.drasatix.api;

public class BannerCloseRequest extends BaseRequest {
	public String bannerId;
	public String reason;
}
