package mobi.drasatix.api;

import java.util.ArrayList;
import java.util.List;

public class PanelData {
	public String html;
	public List<String> bannerIds = new ArrayList<String>();
}
