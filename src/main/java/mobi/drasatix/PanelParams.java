package mobi.drasatix;

public class PanelParams {
	public String siteId;
	public int pageCount;
	public int bannersPerPage;
	public String template;
}
