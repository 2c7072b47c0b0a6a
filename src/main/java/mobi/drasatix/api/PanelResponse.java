package mobi.drasatix.api;

import java.util.ArrayList;
import java.util.List;

public class PanelResponse {
	public List<PanelData> panels = new ArrayList<PanelData>();
}
