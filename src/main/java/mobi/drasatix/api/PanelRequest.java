package mobi.drasatix.api;

public class PanelRequest extends BaseRequest {
	public int width;
	public int pageCount;
	public int bannerCountPerpage;
	public String template;
}
